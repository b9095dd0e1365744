/*
 * Draws a radar: a filled disc, three concentric rings and a sweep-gradient disc that rotates
 * around the centre. start() launches a background thread that, while running, posts a step to the
 * UI thread every 5 ms; each step advances the angle by one degree, rebuilds the rotation matrix
 * and invalidates the view. onDraw applies that matrix only after the rings, so only the gradient
 * turns. stop() clears the flags the thread's loop checks, ending it.
 */
package com;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.module.view.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 雷达扫描控件
 */

public class RadarView extends FrameLayout {
    /**
     * Multiplied into the rotation angle: 1 turns the sweep clockwise, -1 counter-clockwise.
     */
    public static final int CLOCK_WISE = 1;
    public static final int ANTI_CLOCK_WISE = -1;

    private static final int DEFAULT_DIERCTION = CLOCK_WISE;

    /**
     * Side in px of the square view; onDraw scales every radius and centre from it.
     */
    private int viewSize = 800;
    public boolean isstart = false;
    private Paint mPaintCircle;
    private Paint mPaintLine;
    private Matrix matrix;
    private Shader mShader;
    private Paint mPaintSector;
    private Paint mPaintPoint;
    /**
     * Rotation angle in degrees, raised once per posted step and never reset, so stop() then
     * start() resumes from the previous angle.
     */
    private int start = 0;
    private int direction = DEFAULT_DIERCTION;

    private int[] point_x;
    private int[] point_y;
    private ScanThread mThread;
    private Context mContext;
    /**
     * Loop condition of ScanThread; clearing it lets run() return.
     */
    private boolean threadRunning = true;

    /**
     * 自定义一个控制方向的注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RADAR_DIRECTION {
    }

    public RadarView(Context context) {
        super(context);
        this.mContext = context;
        initPaint();

    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPaint();
    }


    private void initPaint() {
        setBackgroundColor(Color.TRANSPARENT);
        mPaintLine = new Paint();// 画笔
        mPaintLine.setStrokeWidth(5);
        mPaintLine.setAntiAlias(true);// 去锯齿
        mPaintLine.setStyle(Paint.Style.STROKE);// 空心
        mPaintLine.setColor(Color.WHITE);

        mPaintCircle = new Paint();
        mPaintCircle.setStrokeWidth(5);
        mPaintCircle.setAntiAlias(true);// 去锯齿
        mPaintCircle.setStyle(Paint.Style.FILL);// 实心
        mPaintCircle.setColor(getContext().getColor(R.color.color_C4D1F8));


        mPaintSector = new Paint();
        mPaintSector.setColor(getContext().getColor(R.color.C8_color));//设置画笔颜色
        mPaintSector.setAntiAlias(true);// 去锯齿
        // The gradient is centred for the default 800 here; onMeasure centres it again for the
        // measured size.
        mShader = new SweepGradient(viewSize / 2, viewSize / 2, 0, getContext().getColor(R.color.C8_color));
        // The gradient runs from colour 0 (fully transparent) at the start angle to C8_color
        // around the full turn, so the disc shows as a sweep fading behind its leading edge.
        mPaintSector.setShader(mShader);

        mPaintPoint = new Paint();
        mPaintPoint.setColor(getContext().getColor(R.color.C8_color));
        mPaintPoint.setStyle(Paint.Style.FILL);// 实心

    }

    /**
     * Sets only the size and measured dimension; the next measure pass replaces viewSize from the
     * spec, and the shader stays centred for the old size until onMeasure rebuilds it.
     */
    public void setViewSize(int size) {
        this.viewSize = size;
        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.viewSize = MeasureSpec.getSize(widthMeasureSpec);
        // This overwrites the width value, so the square's side is the height spec size.
        this.viewSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewSize, viewSize);
        // Rebuilds the gradient so its centre matches the new size and the rotation about viewSize
        // / 2 stays on-axis.
        mShader = new SweepGradient(viewSize / 2, viewSize / 2, 0, getContext().getColor(R.color.C8_color));
        mPaintSector.setShader(mShader);
    }

    /**
     * Each call creates and starts a new ScanThread named "radar"; the angle in start is kept.
     */
    public void start() {
        mThread = new ScanThread(this);
        mThread.setName("radar");
        mThread.start();
        threadRunning = true;
        isstart = true;
    }

    public void stop() {
        if (isstart) {
            threadRunning = false;
            isstart = false;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Radii are those of the default 800 size (350, 255 and 125) scaled to viewSize.
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize * 350 / 800, mPaintCircle);

        // Rings are stroked over the filled disc; multiplying before dividing keeps precision,
        // e.g. at 400 px the inner ring is 400 * 125 / 800 = 62.
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize * 255 / 800, mPaintLine);
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize * 125 / 800, mPaintLine);
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize * 350 / 800, mPaintLine);

        // Everything drawn before this stays still; only the gradient circle below turns.
        canvas.concat(matrix);
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize * 350 / 800, mPaintSector);
        super.onDraw(canvas);
    }


    /**
     * Takes effect on the next posted step, which multiplies the angle by it, e.g. start 90 with
     * ANTI_CLOCK_WISE rotates by -90 degrees.
     */
    public void setDirection(@RADAR_DIRECTION int direction) {
        if (direction != CLOCK_WISE && direction != ANTI_CLOCK_WISE)
            throw new IllegalArgumentException("Use @RADAR_DIRECTION constants only!");
        this.direction = direction;
    }

    /**
     * Each value is balance times a number in [-1, 1), truncated toward zero, e.g. balance 100 and
     * Math.random() 0.9 give 100 * 0.8 = 80.
     */
    public static int[] Getrandomarray(int n, int balance) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            // 取值范围约为 (-balance, balance)
            r[i] = (int) (balance * (Math.random() * 2 - 1));

        }
        return r;
    }

    protected class ScanThread extends Thread {
        private RadarView view;

        public ScanThread(RadarView radarView) {
            this.view = radarView;
        }

        @Override
        public void run() {
            // Runs off the UI thread, so view changes go through view.post to the main thread.
            while (threadRunning) {
                if (isstart) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            start = start + 1;
                            matrix = new Matrix();
                            // A fresh matrix each step makes the rotation absolute rather than
                            // cumulative, e.g. after 45 clockwise steps it is exactly 45 degrees
                            // about the centre.
                            matrix.preRotate(direction * start, viewSize / 2, viewSize / 2);
                            view.invalidate();
                        }
                    });
                    try {
                        // One degree per 5 ms means a full turn takes at least 360 * 5 = 1800 ms.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
