/*
 * A circular slider view that picks a color along a two-color ring and reports it as an angle, a
 * progress value and a percentage. onMeasure sizes the ring from the view's pixel width and builds
 * the gradient, and onDraw places the marker bitmap from the stored angle on every draw. Touches
 * near the marker go through moved. It snaps the marker to the ring, interpolates the ring color
 * under the finger into innerColor, and passes the angle to setAngle, which updates progress and
 * fires the continuous listener. Releasing, or leaving the ring band, fires the one-shot listener
 * with the current color, while setInnerColor turns a color in the gradient's range back into
 * progress.
 */
package com.zenvavia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

public class ColorTempCircularSeekBar extends View {

    //UI

    private Paint circleColor, innerColor, frameColor;
    /**
     * Marker images drawn at the marker position; the pressed one is used while IS_PRESSED is set.
     * Both are decoded in initDrawable from each constructor.
     */
    private Bitmap progressMark, progressMarkPressed;
    /**
     * Ends of the ring's sweep gradient and of the interpolation in interpCircleColor; their
     * channels (227,233,255) and (255,141,11) match the bounds checked in colorFilter and
     * fromColor2Degree.
     */
    private final int[] mCircleColors = {
            0xFFE3E9FF, 0xFFFF8D0B
    };

    //DEFAULT CONSTANT

    private int angle = 0;
    private int startAngle = 270;
    /**
     * Overwritten with 10dp in every onMeasure, and innerRadius is outerRadius minus this.
     */
    private int barWidth = 8;
    private int progress;
    private int maxProgress = 100;
    private int progressPercent;
    /**
     * Tolerance in pixels added outside outerRadius and inside innerRadius when moved decides
     * whether a touch is on the ring.
     */
    private float adjustmentFactor = 100;
    /**
     * markPointX/Y is the marker center on the ring; dx/dy is the bitmap's top-left corner,
     * derived from it in onDraw.
     */
    private float dx, dy, markPointX, markPointY;
    /**
     * IS_PRESSED is true while a drag is on the ring; CALLED_FROM_ANGLE keeps setProgress from
     * recomputing the angle during setAngle.
     */
    private boolean IS_PRESSED = false, CALLED_FROM_ANGLE = false;
    private boolean SHOW_SEEKBAR = true;

    //Rect
    private RectF rect = new RectF();
    private int width;
    private int height;
    private float innerRadius;
    private float outerRadius;
    private float cx, cy;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private float startPointX;
    private float startPointY;
    /**
     * Radius in pixels of the filled center disc that shows the selected color; reset per width
     * bucket in onMeasure.
     */
    private int innerCircle = 30;
    private Context mContext;

    //Interface
    private OnSeekContinueChangeListener mContinueListener;
    /**
     * Default no-op listener, so releases can be reported before one is set; a null set later is
     * skipped by the check in moved.
     */
    private OnSeekChangeListener mListener = new OnSeekChangeListener() {
        @Override
        public void onProgressChange(ColorTempCircularSeekBar view, int color) {

        }
    };

    /**
     * Called from setProgress on each progress change, from drags and from programmatic calls
     * alike, with the current inner color.
     */
    public interface OnSeekContinueChangeListener {
        public void onProgressContinueChange(ColorTempCircularSeekBar view, int color);
    }

    /**
     * Called from moved when a touch is released or leaves the ring band, with the current inner
     * color.
     */
    public interface OnSeekChangeListener {
        public void onProgressChange(ColorTempCircularSeekBar view, int color);
    }

    /**
     * All three constructors set up the same paints; innerColor and frameColor keep the default
     * fill style, so they draw filled discs.
     */
    public ColorTempCircularSeekBar(Context context) {
        super(context);

        // Initialize the paint, set values
        circleColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor.setStrokeWidth(30);

        innerColor = new Paint();
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        mContext = context;
        initDrawable();
    }

    public ColorTempCircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize the paint, set values
        circleColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor.setStrokeWidth(30);

        innerColor = new Paint();
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        mContext = context;
        initDrawable();
    }

    public ColorTempCircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Initialize the paint, set values
        circleColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleColor.setAntiAlias(true);
        circleColor.setStyle(Paint.Style.STROKE);
        circleColor.setStrokeWidth(30);

        innerColor = new Paint();
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        mContext = context;
        initDrawable();
    }

    /**
     * Both marker images decode the same resource, so pressed and unpressed markers look alike.
     * Needs mContext, which each constructor sets just before.
     */
    public void initDrawable() {
        progressMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        barWidth = DensityUtils.dp2px(getContext(), 10);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int size = width > height ? height : width;

        cx = width / 2;
        cy = height / 2;

        // The buckets compare the raw measured pixel width, not dp. Example: 720 by 1000 gives
        // size 720, the 480 to 720 bucket, and outerRadius 360 minus 60dp.
        if (width <= 480) {
            innerCircle = 40;
            circleColor.setStrokeWidth(40);
            outerRadius = size / 2 - DensityUtils.dp2px(getContext(), 40);
            innerRadius = outerRadius - barWidth;
        } else if (width > 480 && width <= 720) {
            innerCircle = 40;
            circleColor.setStrokeWidth(45);
            outerRadius = size / 2 - DensityUtils.dp2px(getContext(), 60);
            innerRadius = outerRadius - barWidth;
        } else if (width > 720 && width <= 1080) {
            innerCircle = 70;
            circleColor.setStrokeWidth(80);
            outerRadius = size / 2 - DensityUtils.dp2px(getContext(), 60);
            innerRadius = outerRadius - barWidth;
        } else {
            innerCircle = 100;
            circleColor.setStrokeWidth(100);
            outerRadius = size / 2 - DensityUtils.dp2px(getContext(), 70);
            innerRadius = outerRadius - barWidth;
        }

        left = cx - this.outerRadius;
        right = cx + this.outerRadius;
        top = cy - this.outerRadius;
        bottom = cy + this.outerRadius;

        // The marker starts at 12 o'clock; onDraw recomputes it from angle anyway.
        startPointX = cx;
        startPointY = cy - this.outerRadius;
        markPointX = cx;
        markPointY = cy - this.outerRadius;

        rect.set(left, top, right, bottom);


        // Rebuilt here because the center depends on the measured size. With null positions the
        // two colors are spread evenly, starting at 3 o'clock and running clockwise.
        SweepGradient gradient = new SweepGradient(cx, cy, mCircleColors, null);
        circleColor.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw the circle according to the updated paint
        canvas.drawCircle(cx, cy, outerRadius, circleColor);

        // innerColor uses the default fill style, so this is a solid disc of the selected color
        // with radius innerCircle pixels.
        canvas.drawCircle(cx, cy, innerCircle, innerColor);


        if (SHOW_SEEKBAR) {

            // Draw the drag angle
            setInitMarkToXY(
                    getAngle());
            // Centers the bitmap on the mark point by moving its top-left corner back by half the
            // larger image size.
            dx = getXFromAngle();
            dy = getYFromAngle();

            drawMarkerAtProgress(canvas);
        }
        // The white frame disc is drawn after the bitmap, so it paints over it where they overlap;
        // its radius is barWidth plus half a few dp, chosen by the same width buckets as
        // onMeasure.
        if (!SHOW_SEEKBAR) {
            // Nothing to frame while the seek bar is hidden.
        } else if (width <= 480) {
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + (DensityUtils.dp2px(getContext(), 7) / 2), frameColor);
        } else if (width > 480 && width <= 720) {
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + (DensityUtils.dp2px(getContext(), 10) / 2), frameColor);
        } else if (width > 720 && width <= 1080) {
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + (DensityUtils.dp2px(getContext(), 7) / 2), frameColor);
        } else {
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + (DensityUtils.dp2px(getContext(), 8) / 2), frameColor);
        }


        super.onDraw(canvas);

    }

    /**
     * Draw a marker with angles of progress.
     *
     * @param canvas the canvas to draw on
     */
    public void drawMarkerAtProgress(Canvas canvas) {
        if (IS_PRESSED) {
            canvas.drawBitmap(progressMarkPressed, dx, dy, null);
        } else {
            canvas.drawBitmap(progressMark, dx, dy, null);
        }
    }

    /**
     * The Pointer always points to the center of the width so we have to subtract we find
     * the distance from the center to subtract.
     */
    public float getXFromAngle() {
        int resc = progressMark.getWidth();
        int rescd = progressMarkPressed.getWidth();
        int max = resc <= rescd ? rescd : resc;

        return markPointX - (max / 2);
    }

    public float getYFromAngle() {
        int resc = progressMark.getHeight();
        int rescd = progressMarkPressed.getHeight();
        int max = resc <= rescd ? rescd : resc;

        return markPointY - (max / 2);
    }


    /**
     * Degrees clockwise from 12 o'clock, as setInitMarkToXY places it; touch input gives 0 to 360,
     * and setAngle itself does not clamp.
     */
    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        // angle is between 0 and 360, we need progress bettwen 0-100.
        float newProgress = (angle / 360f) * 100f;
        float progress = (newProgress / 100) * getMaxProgress();
        setProgressPercent(Math.round(newProgress));
        // The flag stops setProgress from turning the progress back into an angle and calling
        // setAngle again. It is cleared again once setProgress returns.
        this.CALLED_FROM_ANGLE = true;

        setProgress(Math.round(progress));
        this.CALLED_FROM_ANGLE = false;
    }

    public void setSeekBarChangeListener(OnSeekChangeListener l) {
        mListener = l;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public void setSeekContinueChangeListener(OnSeekContinueChangeListener mContinueListener) {
        this.mContinueListener = mContinueListener;
    }

    public OnSeekContinueChangeListener getSeekContinueChangeListener() {
        return mContinueListener;
    }


    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Used until the next onMeasure, which resets barWidth to 10dp.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * setMProgress divides by this too, so it must not be zero.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {

        // Equal values return early, so neither the angle nor the continuous listener is touched.
        if (this.progress != progress) {
            this.progress = progress;

            // Skipped when the call comes from setAngle. Otherwise the angle is recomputed with
            // integer division. For example, progress 33 of 100 gives percent 33 and angle 118.
            // The angle is stored directly, so the progress given here is kept. A maxProgress of
            // zero throws ArithmeticException here.
            if (!CALLED_FROM_ANGLE) {
                int percent = (progress * 100) / maxProgress;

                int newAngle = (percent * 360) / 100;
                this.angle = newAngle;
                setProgressPercent(percent);
            }
            // Fires for drags, direct setProgress calls and setInnerColor alike.
            if (mContinueListener != null) {
                mContinueListener.onProgressContinueChange(this, innerColor.getColor());
            }

            CALLED_FROM_ANGLE = false;
        }
    }

    /**
     * Example: progress 33 of 100 gives percent 33 and angle 118; setAngle then stores progress
     * round(32.78) = 33 and percent 33, and this call sets percent 33 again. No redraw is
     * requested here.
     */
    public void setMProgress(int progress) {
        int percent = (progress * 100) / maxProgress;

        int newAngle = (percent * 360) / 100;
        setAngle(newAngle);
        setProgressPercent(percent);
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    /**
     * While the gradient shader is set on this paint, only this color's alpha affects the ring.
     */
    public void setRingBackgroundColor(int color) {
        circleColor.setColor(color);
    }


    /**
     * The hit box is a square reaching 60dp on each side of the marker center, with open bounds.
     */
    public boolean isMarkPointRange(float pressX, float pressY) {
        float slop = DensityUtils.dp2px(getContext(), 60);
        boolean isRangeX = pressX > markPointX - slop && pressX < markPointX + slop;
        boolean isRangeY = pressY > markPointY - slop && pressY < markPointY + slop;
        return isRangeX && isRangeY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while hidden, so the gesture is not passed to views beneath.
        if (!SHOW_SEEKBAR)
            return true;


        float slop = DensityUtils.dp2px(getContext(), 60);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press near the marker stops the parent from intercepting, so a scroll
                // container cannot take over the drag; CANCEL hands control back.
                boolean isRangeX = x < markPointX + slop && x > markPointX - slop;
                boolean isRangeY = y > markPointY - slop && y < markPointY + slop;
                if (isRangeX && isRangeY) {
                    setParentScrollAble(false);
                }
                moved(x, y, false);
                break;
            case MotionEvent.ACTION_MOVE:
                moved(x, y, false);
                break;

            case MotionEvent.ACTION_UP:
                moved(x, y, true);
                break;

            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                moved(x, y, true);
                break;

        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    private void moved(float x, float y, boolean isUp) {

        // Get the distance from the center of the circle in terms of x and y

        if (!isMarkPointRange(x, y) && !(isUp && IS_PRESSED))
            return;
        // Touches outside the marker hit box are ignored unless they release a drag, which must
        // still reach the else branch to notify the listener. Example for the band test:
        // outerRadius 300 and barWidth 30 give innerRadius 270, so with adjustmentFactor 100 a
        // touch counts if its distance is between 170 and 400.
        Float distance = (float) Math.sqrt(Math.pow((x - cx), 2) + Math.pow((y - cy), 2));

        // A release always takes the else branch, as does a drag that leaves the band; both report
        // the color and clear the pressed state.
        if (distance < outerRadius + adjustmentFactor && distance > innerRadius - adjustmentFactor && !isUp) {

            //Play the progress
            IS_PRESSED = true;


            // Snaps the marker onto the ring in the finger's direction whatever its distance;
            // cos(t - PI/2) and sin(t - PI/2) equal sin t and -cos t, the same placement as
            // setInitMarkToXY.
            markPointX = (float) (cx + outerRadius * Math.cos(Math.atan2(x - cx, cy - y) - Math.PI / 2));
            markPointY = (float) (cy + outerRadius * Math.sin(Math.atan2(x - cx, cy - y) - Math.PI / 2));
            // atan2 with these arguments gives 0 at 12 o'clock, growing clockwise; adding 360
            // before the modulo maps -180..180 into 0..360.
            float movedAngle = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) + 360) % 360;


            // all the values 0-PI are  represented  by postive numbers in radians ans 0 to -pi is represented by PI to 2PI
            // so we convert convert the negative angles (in rad) to positive angles(in rad)
            if (movedAngle < 0) {
                movedAngle = (float) (2 * Math.PI + movedAngle);
            }

            // innerColor is set before setAngle so the continuous listener fired from setProgress
            // sees the new color.
            int pickerColor = interpCircleColor(mCircleColors, movedAngle);
            innerColor.setColor(pickerColor);
            // Rounding to whole degrees means onDraw, which re-places the marker from angle, shows
            // it on the nearest degree.
            setAngle(Math.round(movedAngle));

            invalidate();
        } else {
            if (mListener != null)
                mListener.onProgressChange(this, innerColor.getColor());
            IS_PRESSED = false;

            invalidate();
        }
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Angle 0 is 12 o'clock and 90 is 3 o'clock, since y grows downward. Called from onDraw on
     * every draw.
     */
    public void setInitMarkToXY(int savedAngle) {
        markPointX = (float) (cx + outerRadius * Math.sin(savedAngle * Math.PI / 180));
        markPointY = (float) (cy - outerRadius * Math.cos(savedAngle * Math.PI / 180));
        invalidate();
    }

    /**
     * Show SeekBar
     */
    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Hide SeekBar
     */
    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
        postInvalidate();
    }

    private void setParentScrollAble(boolean flag) {
        // Asks ancestors not to intercept touches while flag is false.
        getParent().requestDisallowInterceptTouchEvent(!flag);
    }


    ///color convension

    /**
     * Get the color of current selected.
     */
    public int getInnerColor() {
        return innerColor.getColor();
    }

    /**
     * Set the selected color and move the marker accordingly.
     *
     * @param color the color to select
     */
    public void setInnerColor(int color) {
        // Colors outside the accepted channel ranges are dropped with no change; an accepted color
        // always has alpha 255, so it never equals 0.
        int resultColor = colorFilter(color);
        if (resultColor == 0) return;
        innerColor.setColor(resultColor);
        // fromColor2Degree also replaces innerColor with a color rebuilt from its averaged
        // fraction.
        float degree = fromColor2Degree(resultColor);
        float maxWHOLETemp = 100F;
        // Example: red 241, green 187, blue 133 gives fraction 0.5, degree 270 and progress 75.
        float temp = degree * maxWHOLETemp / 360.0f;
        setProgress((int) temp);
    }

    /**
     * filter color
     *
     * @param color the color to check
     * @return the color if it is in the supported range, otherwise 0
     */
    private int colorFilter(int color) {
        int Rvalue = Color.red(color);
        int Gvalue = Color.green(color);
        int Bvalue = Color.blue(color);
        // The array reverses the channels, but reading it back from index 2 down restores red,
        // green and blue, so an accepted color keeps its channels and only gets alpha 255.
        int[] rgb = new int[]{Bvalue, Gvalue, Rvalue};
        if (Rvalue >= 227 && Rvalue <= 255 && Gvalue >= 141 && Gvalue <= 233
                && Bvalue >= 11 && Bvalue < 255) {
            return Color.argb(255,
                    rgb[2],
                    rgb[1],
                    rgb[0]);
        } else {
            return 0;
        }

    }

    /**
     * Colour to angle
     *
     * @param color the color to convert
     * @return the angle require
     */
    private float fromColor2Degree(int color) {
        float red = Color.red(color);
        float green = Color.green(color);
        float blue = Color.blue(color);

        // Each channel's fraction of the way from (255,141,11) toward red 227, green 233, blue
        // 255.
        float percentRed = (float) ((255 - red) / 28.0);
        float percentGreen = (float) ((green - 141) / 92.0);
        float percentBlue = (float) ((blue - 11) / 244.0);

        if (red >= 227 && red <= 255 && green >= 141 && green <= 233
                && blue >= 11 && blue < 255) {
            float percentTempature;
            // When the three fractions differ, their mean is used.
            if ((percentRed == percentGreen) && (percentGreen == percentBlue)) {
                percentTempature = percentRed;
            } else {
                percentTempature = (percentRed + percentGreen + percentBlue) / 3;
            }
            int argb = Color.argb(255,
                    (int) (255 - 28 * percentTempature),
                    (int) (141 + 92 * percentTempature),
                    (int) (11 + 244 * percentTempature));
            innerColor.setColor(argb);
            // Fraction 1 gives 90 and fraction 0 gives 450; for example, 0.5 gives 270.
            return (360 - percentTempature * 360) + 90;
        } else {
            return 0;
        }

    }

    private int interpCircleColor(int colors[], float angle) {
        // Shifts the angle from the 12 o'clock origin to the gradient's 3 o'clock origin so the
        // color matches the ring under the finger. Example: angle 270 gives p 180 and value 0.5,
        // the midpoint of the two colors.
        float p = (angle - 90) < 0 ? 360 + (angle - 90) : (angle - 90);
        // With two colors, idx is 0 for any angle from 0 up to but not including 360, so idx + 1
        // stays in bounds.
        float value = p * (colors.length - 1) / 360;
        int idx = (int) value;
        value -= idx;
        int c0 = colors[idx];
        int c1 = colors[idx + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), value);
        int r = ave(Color.red(c0), Color.red(c1), value);
        int g = ave(Color.green(c0), Color.green(c1), value);
        int b = ave(Color.blue(c0), Color.blue(c1), value);
        return Color.argb(a, r, g, b);
    }

    /**
     * Linear interpolation rounded to the nearest int; for example, ave(227, 255, 0.5) is 241.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * return 0, if r。<br/>
     * return 1, if g。<br/>
     * return 2, if b<br/>
     */
    private int findMax(int r, int g, int b) {
        // Ties go to the later channel: findMax(5, 5, 3) returns 1, and three equal values return
        // 2.
        int max;

        if (r > g) {
            if (r > b) {
                max = 0;
            } else {
                max = 2;
            }
        } else {
            if (g > b) {
                max = 1;
            } else {
                max = 2;
            }
        }

        return max;
    }

    /**
     * return 0, if r。<br/>
     * return 1, if g。<br/>
     * return 2, if b<br/>
     */
    private int findMin(int r, int g, int b) {
        // Ties likewise go to the later channel: findMin(5, 5, 7) returns 1.
        int min;

        if (r < g) {
            if (r < b) {
                min = 0;
            } else {
                min = 2;
            }
        } else {
            if (g < b) {
                min = 1;
            } else {
                min = 2;
            }
        }

        return min;
    }

}
