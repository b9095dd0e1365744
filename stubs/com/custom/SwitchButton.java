// Stand-in for an outside SwitchButton widget: small working replacement, members the app calls only.
package com.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.dragrecyclerview.MyItemTouchHelperCallback;

/**
 * An iOS-style switch: a tap toggles it (CompoundButton's checked state and listener), the thumb
 * slides to the new side.
 */
public class SwitchButton extends CompoundButton {
    /** The listener type callers name through this class; CompoundButton reports to it. */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private float thumbPos; // 0 = off side, 1 = on side
    private ValueAnimator animator;
    private MyItemTouchHelperCallback touchHelper;
    private boolean dragWasEnabled;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        onColor = a.getColor(0, 0xff4cd964);
        a.recycle();
        setClickable(true);
        thumbPos = isChecked() ? 1 : 0;
    }

    /** While this switch is touched, the list's long-press drag is off, so a tap never starts a drag. */
    public void setOnSetTouchHelper(MyItemTouchHelperCallback helper) {
        touchHelper = helper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchHelper != null) {
            int a = e.getActionMasked();
            if (a == MotionEvent.ACTION_DOWN) {
                dragWasEnabled = touchHelper.isLongPressDragEnabled();
                touchHelper.setLongPressDragEnabled(false);
            } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                touchHelper.setLongPressDragEnabled(dragWasEnabled);
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (paint == null) return; // called from the super constructor, before the fields are set
        if (animator != null) animator.cancel();
        if (changed && isLaidOut() && getWindowToken() != null) {
            animator = ValueAnimator.ofFloat(thumbPos, checked ? 1 : 0).setDuration(150);
            animator.addUpdateListener(v -> {
                thumbPos = (float) v.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            thumbPos = checked ? 1 : 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (30 * d) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop();
        float w = getWidth() - l - getPaddingRight(), h = getHeight() - t - getPaddingBottom();
        float r = h / 2, inset = h * 0.08f;
        int alpha = isEnabled() ? 255 : 110;
        rect.set(l, t, l + w, t + h);
        paint.setColor(blend(0xffdddddd, onColor, thumbPos));
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        paint.setAlpha(alpha);
        float cx = l + r + (w - 2 * r) * thumbPos;
        canvas.drawCircle(cx, t + r, r - inset, paint);
    }

    private static int blend(int from, int to, float f) {
        int out = 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            int a = (from >> s) & 0xff, b = (to >> s) & 0xff;
            out |= ((int) (a + (b - a) * f) & 0xff) << s;
        }
        return out;
    }
}
