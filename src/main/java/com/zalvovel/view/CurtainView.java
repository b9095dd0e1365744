package com.zalvovel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CurtainView extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private boolean open;
    private boolean enable = true;
    private boolean dragging;
    private ValueAnimator animator;
    private OnChangeListener listener;

    public CurtainView(Context context) {
        this(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChangeListener {
        void OnChange(boolean isChecked);

        void OnChangeNum(int num);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOpen() {
        animateTo(true);
    }

    public void setClose() {
        animateTo(false);
    }

    public void setOpen2() {
        jumpTo(true);
    }

    public void setClose2() {
        jumpTo(false);
    }

    /** Full-screen portrait layout: the curtain keeps its state and is redrawn at the new size. */
    public void setFullPortrait() {
        jumpTo(open);
    }

    public void setNoFullPortrait() {
        jumpTo(open);
    }

    private void jumpTo(boolean open) {
        if (animator != null) animator.cancel();
        this.open = open;
        fraction = open ? 1f : 0f;
        invalidate();
    }

    private void animateTo(final boolean open) {
        if (animator != null) animator.cancel();
        this.open = open;
        animator = ValueAnimator.ofFloat(fraction, open ? 1f : 0f).setDuration(300);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float stripHeight() {
        return 12 * density;
    }

    private float edge() {
        return stripHeight() + (getHeight() - stripHeight()) * fraction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch near the curtain's lower edge grabs it; others go to the views below.
                if (!enable || Math.abs(event.getY() - edge()) > 24 * density) return false;
                if (animator != null) animator.cancel();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                fraction = Math.max(0f, Math.min(1f, (event.getY() - stripHeight()) / (getHeight() - stripHeight())));
                if (listener != null) listener.OnChangeNum((int) (fraction * 100));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                boolean wasOpen = open;
                animateTo(fraction > 0.5f);
                if (open != wasOpen && listener != null) listener.OnChange(open);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = edge();
        paint.setShader(new LinearGradient(0, 0, 0, bottom, 0xFF3A3A3A, 0xFF1E1E1E, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), bottom, paint);
        paint.setShader(null);
        paint.setColor(0x33FFFFFF);
        float pleat = 16 * density;
        for (float x = pleat / 2; x < getWidth(); x += pleat) {
            canvas.drawRect(x, 0, x + density, bottom, paint);
        }
        paint.setColor(Color.LTGRAY);
        float cx = getWidth() / 2f;
        canvas.drawRoundRect(cx - 20 * density, bottom - 6 * density, cx + 20 * density, bottom - 3 * density,
                2 * density, 2 * density, paint);
    }
}
