package com.jallevan.myview.rance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Round menu. */
public class SectorMenuButton extends View {
    private final List<ButtonData> buttons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final QuickClickChecker quickClick = new QuickClickChecker(310);
    private ButtonEventListener listener;
    private boolean expanded;
    private boolean enable = true;
    private int pressed = -1;

    public SectorMenuButton(Context context) {
        this(context, null);
    }

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDatas(List<ButtonData> datas) {
        buttons.clear();
        buttons.addAll(datas);
        for (ButtonData d : buttons) d.setOnChange(this::invalidate);
        invalidate();
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    /** A disabled menu ignores touches. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        if (listener != null) listener.onExpand();
        invalidate();
    }

    public void collapse() {
        if (!expanded) return;
        releasePressed();
        expanded = false;
        if (listener != null) listener.onCollapse();
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Button index under a point: 0 centre, 1..4 ring (only when open), -1 none. */
    private int buttonAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, r = radius();
        double d = Math.hypot(dx, dy);
        if (d <= r / 3) return 0;
        if (!expanded || d > r) return -1;
        double deg = (Math.toDegrees(Math.atan2(-dy, dx)) + 360 + 45) % 360;
        return (int) (deg / 90) + 1;
    }

    private void releasePressed() {
        if (pressed > 0 && listener != null) listener.onButtonUpClicked(pressed);
        pressed = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = buttonAt(event.getX(), event.getY());
                if (pressed < 0) return false;
                if (pressed > 0 && listener != null) listener.onButtonDownClicked(pressed);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean centre = pressed == 0 && event.getActionMasked() == MotionEvent.ACTION_UP;
                releasePressed();
                if (centre && !quickClick.isQuick()) {
                    if (expanded) collapse();
                    else expand();
                }
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        paint.setStyle(Paint.Style.FILL);
        if (expanded) {
            oval.set(cx - r, cy - r, cx + r, cy + r);
            for (int i = 1; i < buttons.size() && i <= 4; i++) {
                ButtonData b = buttons.get(i);
                paint.setColor(b.getBackgroundColor());
                paint.setAlpha(pressed == i ? 160 : 255);
                // Index 1 is centred on the right, then counter-clockwise: 2 top, 3 left, 4 bottom.
                canvas.drawArc(oval, -(i - 1) * 90f - 44f, 88f, true, paint);
                double a = Math.toRadians((i - 1) * 90);
                drawIcon(canvas, b, cx + (float) Math.cos(a) * r * 2 / 3, cy - (float) Math.sin(a) * r * 2 / 3, r / 3);
            }
        }
        if (!buttons.isEmpty()) {
            ButtonData centre = buttons.get(0);
            paint.setColor(centre.getBackgroundColor());
            paint.setAlpha(pressed == 0 ? 160 : 255);
            canvas.drawCircle(cx, cy, r / 3, paint);
            drawIcon(canvas, centre, cx, cy, r / 3);
        }
    }

    private void drawIcon(Canvas canvas, ButtonData b, float x, float y, float size) {
        Drawable icon = b.getIcon();
        if (icon == null) return;
        float half = size / 2 - b.getIconPaddingDp() * getResources().getDisplayMetrics().density;
        if (half <= 0) return;
        icon.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
        icon.draw(canvas);
    }
}
