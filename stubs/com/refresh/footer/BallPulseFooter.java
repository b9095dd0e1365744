// Stand-in for the pull-to-refresh library's BallPulseFooter: small working replacement, members the app calls only.
package com.refresh.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.refresh.layout.api.RefreshFooter;
import com.refresh.layout.constant.SpinnerStyle;

/** Three balls: they grow as the footer is pulled and pulse in turn while loading. */
public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xffeeeeee, animatingColor = 0xff2196f3;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean running;
    private float percent;
    private long startTime;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    public void setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void onMoving(float percent, boolean running) {
        this.percent = percent;
        if (running && !this.running) startTime = SystemClock.uptimeMillis();
        this.running = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density, r = 5 * d, gap = 6 * d;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        long t = SystemClock.uptimeMillis() - startTime;
        paint.setColor(running ? animatingColor : normalColor);
        for (int i = 0; i < 3; i++) {
            float scale = running ? 0.4f + 0.6f * (float) Math.abs(Math.sin((t / 750.0 - i * 0.12) * Math.PI))
                    : Math.min(1f, percent);
            canvas.drawCircle(cx + (i - 1) * (2 * r + gap), cy, r * scale, paint);
        }
        if (running) postInvalidateOnAnimation();
    }
}
