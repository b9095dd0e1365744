// Stand-in for an outside bubble seek bar: small working replacement, members the app calls only.
package com.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.R;

/**
 * A horizontal seek bar from min to max (float; app:kbsb_min/kbsb_max/kbsb_progress in layouts).
 * While dragged a bubble above the thumb shows the value. Listeners hear every change (fromUser
 * false for setProgress), the value on release, and then the final value.
 */
public class KBubbleSeekBar extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        default void getProgressOnFinally(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    private float min, max, progress;
    private boolean enableTouch = true, dragging;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final float density;
    private final int activeColor;

    public KBubbleSeekBar(Context context) {
        this(context, null);
    }

    public KBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KBubbleSeekBar);
        min = a.getFloat(R.styleable.KBubbleSeekBar_kbsb_min, 0f);
        max = a.getFloat(R.styleable.KBubbleSeekBar_kbsb_max, 100f);
        progress = Math.max(min, Math.min(max, a.getFloat(R.styleable.KBubbleSeekBar_kbsb_progress, min)));
        a.recycle();
        TypedArray t = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        activeColor = t.getColor(0, 0xff2196f3);
        t.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        if (progress < min) progress = min;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, Math.round(progress), progress, false);
    }

    public void setEnableTouch(boolean enable) {
        enableTouch = enable;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        listener = l;
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!enableTouch || !isEnabled() || max <= min) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched point becomes the value
            case MotionEvent.ACTION_MOVE:
                float f = (e.getX() - trackLeft()) / Math.max(1f, trackRight() - trackLeft());
                progress = min + Math.max(0f, Math.min(1f, f)) * (max - min);
                invalidate();
                if (listener != null) listener.onProgressChanged(this, Math.round(progress), progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = trackLeft(), r = trackRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.7f;
        float x = max > min ? l + (progress - min) / (max - min) * (r - l) : l;
        int alpha = isEnabled() ? 255 : 100;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xffdddddd);
        paint.setAlpha(alpha);
        canvas.drawLine(l, cy, r, cy, paint);
        paint.setColor(activeColor);
        paint.setAlpha(alpha);
        canvas.drawLine(l, cy, x, cy, paint);
        canvas.drawCircle(x, cy, (dragging ? 10 : 8) * density, paint);
        if (dragging) {
            float bw = 20 * density, bh = 12 * density, top = cy - 34 * density;
            bubble.set(x - bw, top, x + bw, top + 2 * bh);
            canvas.drawRoundRect(bubble, bh, bh, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(12 * density);
            canvas.drawText(String.valueOf(Math.round(progress)), x, top + bh + 4 * density, paint);
        }
    }
}
