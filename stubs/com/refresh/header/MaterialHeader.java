// Stand-in for the pull-to-refresh library's MaterialHeader: small working replacement, members the app calls only.
package com.refresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.refresh.layout.api.RefreshHeader;

/**
 * Material spinner (androidx CircularProgressDrawable) in the visible part of the header, over an
 * optional wave in the primary colour.
 */
public class MaterialHeader extends View implements RefreshHeader {
    private final CircularProgressDrawable progress;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private boolean showWave, running;
    private float percent;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setArrowEnabled(true);
        progress.setCallback(this);
        wavePaint.setColor(0xff2196f3);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showWave = show;
        invalidate();
        return this;
    }

    public void setColorSchemeColors(int... colors) {
        progress.setColorSchemeColors(colors);
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) wavePaint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onMoving(float percent, boolean running) {
        this.percent = percent;
        if (running != this.running) {
            this.running = running;
            if (running) progress.start();
            else progress.stop();
        }
        if (!running) {
            float p = Math.min(1f, percent);
            progress.setArrowEnabled(true);
            progress.setStartEndTrim(0f, 0.8f * p);
            progress.setArrowScale(p);
            progress.setProgressRotation(0.5f * percent);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progress || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float visible = Math.min(1f, percent) * h;
        if (visible <= 0) return;
        if (showWave) {
            // The wave's lower edge bulges while pulling and flattens once refreshing.
            float bulge = running ? 0 : Math.min(visible, h) * 0.25f * Math.min(1f, percent);
            wave.reset();
            wave.moveTo(0, h - visible);
            wave.lineTo(w, h - visible);
            wave.lineTo(w, h - bulge);
            wave.quadTo(w / 2f, h + bulge, 0, h - bulge);
            wave.close();
            canvas.drawPath(wave, wavePaint);
        }
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int cx = w / 2, cy = (int) (h - visible / 2);
        progress.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        progress.setAlpha((int) (255 * Math.min(1f, percent)));
        progress.draw(canvas);
    }
}
