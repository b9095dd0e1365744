package com.zenvavia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

/**
 * 环形，进度控制
 */
public class ZenvaVia extends View {

    private Paint circleRing;
    private Paint frameColor, innerColor;
    private int mColor, height, width;
    private Bitmap progressMark;
    private Bitmap progressMarkPressed;
    private Context mContext;
    private boolean addEnable = true;
    private Paint addColorPaint;
    private OnCheckListener onCheckListener;
    private final int[] mCircleColors = {
            Color.RED,
            Color.MAGENTA,
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.YELLOW,
            Color.RED
    };

    /**
     * The angle of the progress mark in degrees
     */
    private int angle = 0;

    private int progress;

    /**
     * The progress in percentage (used for setting progress externally and
     * getting the progress in percentage)
     */
    private int progressPercent;

    /**
     * The start angle in degrees
     */
    private int startAngle = 270;

    /**
     * The width of the progress bar in pixels
     */
    private int barWidth = 8;

    /**
     * The outer radius of the ring in pixels. Used to compute the position of
     * the progress mark.
     */
    private float outerRadius;

    /**
     * The maximum allowed value of the progress
     */
    private int maxProgress = 100;

    /**
     * Adjustment factor, stored for callers
     */
    private float adjustmentFactor = 100.0f;

    /**
     * The (x, y) position at which the progress mark is drawn
     */
    private float dx, dy;

    /**
     * The x position of the start of the progress mark (top of the circle)
     */
    private float startPointX;

    /**
     * The y position of the start of the progress mark (top of the circle)
     */
    private float startPointY;

    /**
     * The (x, y) position of the progress (end) mark on the circle (in pixels)
     */
    private float markPointX, markPointY;

    /**
     * The center of the ring
     */
    private float cx, cy;

    /**
     * Left, Right, Top & Bottom coordinates of the bounds of the outer circle
     */
    private float left, right, top, bottom;

    /**
     * true only if the progress mark is pressed
     */
    private boolean IS_PRESSED = false;

    /**
     * True while setProgress is being called from setAngle
     */
    private boolean CALLED_FROM_ANGLE = false;

    /**
     * Whether the progress mark is drawn
     */
    private boolean SHOW_SEEKBAR = true;

    /**
     * Size of the inner circle, set according to the screen width
     */
    private int innerCircle = 30;

    /**
     * The radius of the inner circle in pixels. Used to compute the radius of
     * the frame around the progress mark.
     */
    private float innerRadius;

    private RectF rect = new RectF();

    private Shader mShader;
    private Rect mTexBound = new Rect();

    public ZenvaVia(final Context context) {
        super(context);

        circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(20);

        innerColor = new Paint();
        innerColor.setColor(Color.GREEN);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(Color.GRAY);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        addColorPaint = new Paint();
        addColorPaint.setStyle(Paint.Style.FILL);
        addColorPaint.setColor(Color.WHITE);
        addColorPaint.setTextSize(100);
        // Measures the plus-sign bounds once, for centring the text in onDraw.
        addColorPaint.getTextBounds("+", 0, 1, mTexBound);

        mContext = context;

        initDrawable();
    }

    public ZenvaVia(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvaVia(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(20);

        innerColor = new Paint();
        innerColor.setColor(Color.GREEN);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(Color.GRAY);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        addColorPaint = new Paint();
        addColorPaint.setStyle(Paint.Style.FILL);
        addColorPaint.setColor(Color.WHITE);
        addColorPaint.setTextSize(100);
        addColorPaint.getTextBounds("+", 0, 1, mTexBound);

        mContext = context;
        // Reads addEnable from XML attributes. The single-argument constructor skips this, so it
        // keeps addEnable true and never sets mColor.
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ZenvaViaView, defStyle, 0);

        addEnable = a.getBoolean(R.styleable.ZenvaViaView_addEnable, true);

        a.recycle();

        mContext = context;
        Resources r = mContext.getResources();
        mColor = r.getColor(R.color.color_99);

        initDrawable();
    }

    public void initDrawable() {
        // Both bitmaps must be decoded before the first draw, because getXFromAngle and
        // getYFromAngle read their sizes.
        progressMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        barWidth = DensityUtils.dp2px(getContext(),14);
        width = getMeasuredWidth();

        height = getMeasuredHeight();

        // Height becomes the smaller side, so the ring fits a square. The centre x still uses the
        // full width.
        height = width <= height ? width : height;

        cx = width / 2;
        cy = height / 2;

        // Stroke width, inset and inner circle are chosen by measured width in pixels, with
        // breakpoints at 480, 720 and 1080.
        if (width <= 480) {
            innerCircle = 40;
            circleRing.setStrokeWidth(80);
            outerRadius = height / 2 - DensityUtils.dp2px(getContext(),10);
            // The gap between the two radii equals barWidth, which is set in dp just above.
            innerRadius = outerRadius - barWidth;
        } else if (width > 480 && width <= 720) {
            innerCircle = 40;
            circleRing.setStrokeWidth(100);
            outerRadius = height / 2 - DensityUtils.dp2px(getContext(),30);
            innerRadius = outerRadius - barWidth;
        } else if (width > 720 && width <= 1080) {
            innerCircle = 70;
            circleRing.setStrokeWidth(120);
            outerRadius = height / 2 - DensityUtils.dp2px(getContext(),40);
            innerRadius = outerRadius - barWidth;
        } else {
            innerCircle = 100;
            circleRing.setStrokeWidth(120);
            outerRadius = height / 2 - DensityUtils.dp2px(getContext(),40);
            innerRadius = outerRadius - barWidth;
        }

        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        // Until a draw repositions the mark, it rests at the top of the ring.
        startPointX = markPointX = cx;
        startPointY = markPointY = cy - outerRadius;

        // Bounds of the outer circle.
        rect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // Draw the exterior (outer) circle
        canvas.drawCircle(cx, cy, outerRadius, circleRing);

        // The mark position is recomputed from the angle before the marker bitmap is drawn.
        if (SHOW_SEEKBAR) {
            setInitMarkToXY(getAngle());
            dx = getXFromAngle();
            dy = getYFromAngle();

            drawMarkerAtProgress(canvas);
        }
        // Frame radius is the bar width plus half of a size-dependent dp margin, using the same
        // width breakpoints as onMeasure.
        float frameOut;
        if (width <= 480) {
            frameOut = outerRadius - innerRadius + DensityUtils.dp2px(getContext(), 7) / 2;
        } else if (width > 480 && width <= 720) {
            frameOut = outerRadius - innerRadius + DensityUtils.dp2px(getContext(), 10) / 2;
        } else if (width > 720 && width <= 1080) {
            frameOut = outerRadius - innerRadius + DensityUtils.dp2px(getContext(),  7) / 2;
        }  else {
            frameOut = outerRadius - innerRadius + DensityUtils.dp2px(getContext(), 8) / 2;
        }
        if (addEnable) {

            // Drawn after the marker bitmap, so the frame circle and the plus sign appear on top
            // of it.
            canvas.drawCircle(markPointX, markPointY, frameOut, frameColor);
            // Offsets use the plus-sign bounds measured in the constructor at text size 100, so
            // the glyph is centred on the mark.
            canvas.drawText("+", markPointX - mTexBound.width() / 2 - DensityUtils.dp2px(getContext(), 1.3f), markPointY + mTexBound.height() / 2 + DensityUtils.dp2px(getContext(), 2), addColorPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Draw the marker on the progress mark (circle) at the desired progress
     * location
     */
    public void drawMarkerAtProgress(final Canvas canvas) {
        if (addEnable) {
            if (IS_PRESSED) {
                canvas.drawBitmap(progressMarkPressed, dx, dy, null);
            } else {
                canvas.drawBitmap(progressMark, dx, dy, null);
            }
        }
    }

    /**
     * Get the x position at which the progress mark bitmap is drawn
     */
    public float getXFromAngle() {
        // The larger of the two bitmap widths is used, so either bitmap is centred on the same
        // mark point.
        int bgMarkWidth = this.progressMark.getWidth();
        int fgMarkWidth = this.progressMarkPressed.getWidth();
        int controlWidth = bgMarkWidth <= fgMarkWidth ? fgMarkWidth
                : bgMarkWidth;
        return markPointX - controlWidth / 2;
    }

    /**
     * Get the y position at which the progress mark bitmap is drawn
     */
    public float getYFromAngle() {
        int bgMarkHeight = this.progressMark.getHeight();
        int fgMarkHeight = this.progressMarkPressed.getHeight();
        int controlHeight = bgMarkHeight <= fgMarkHeight ? fgMarkHeight
                : bgMarkHeight;
        return markPointY - controlHeight / 2;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Set the angle programmatically (from 0 to 360), this will change the
     * position of the progress mark on the view to the corresponding computed
     * progress
     */
    public void setAngle(int angle) {
        // Example: angle 90 with maxProgress 100 gives 25% and progress 25.
        this.angle = angle;

        // Compute the progress based on the given angle
        float floatPercent = angle / 360.0f * 100.0f;
        float progressFloat = floatPercent / 100 * getMaxProgress();

        // Set the progress percentage and the progress value.
        setProgressPercent(Math.round(floatPercent));

        // Must be set right before setProgress so that call does not convert progress back into an
        // angle.
        CALLED_FROM_ANGLE = true;
        setProgress(Math.round(progressFloat));
    }

    private OnSeekChangeListener mListener = new OnSeekChangeListener() {
        @Override
        public void onProgressChange(ZenvaVia seekcircularbar,
                                     int progress) {
            // Do nothing, just an empty default implementation
        }
    };
    private OnSeekContinueChangeListener mContinueListener;

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    /**
     * Set the progress change listener.
     */
    public void setSeekBarChangeListener(OnSeekChangeListener mListener) {
        this.mListener = mListener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return this.mListener;
    }

    /**
     * Register a callback to be invoked with the inner color when the progress
     * changes.
     */
    public void setSeekContinueChangeListener(
            OnSeekContinueChangeListener mContinueListener) {
        this.mContinueListener = mContinueListener;
    }

    public OnSeekContinueChangeListener getSeekContinueChangeListener() {
        return this.mContinueListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(final int barWidth) {
        this.barWidth = barWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(final int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only a changed value does anything. A direct call converts progress to an angle and stores
     * it without setAngle, so the progress given is kept. setAngle sets CALLED_FROM_ANGLE, which
     * stops its call here from converting back again.
     */
    public void setProgress(final int progress) {

        if (this.progress != progress) {
            this.progress = progress;
            if (!CALLED_FROM_ANGLE) {
                // Integer division truncates at each step; with maxProgress 100, progress 33 gives
                // 33% and then 118 degrees. A maxProgress of 0 throws ArithmeticException.
                int progressInPercentage = this.progress * 100 / maxProgress;
                int progressAngle = progressInPercentage * 360 / 100;
                this.angle = progressAngle;
                setProgressPercent(progressInPercentage);
            }
            if (mContinueListener != null) {
                mContinueListener.onProgressContinueChange(this,
                        this.innerColor.getColor());
            }
            if (mListener != null)
                mListener.onProgressChange(this, this.progress);

        }
        CALLED_FROM_ANGLE = false;
    }

    /**
     * Repositions the mark from a progress value without comparing it with the stored progress and
     * without notifying listeners.
     */
    public void setMProgress(final int progress) {
        int progressInPercentage = progress * 100 / maxProgress;
        int progressAngle = progressInPercentage * 360 / 100;
        setAngle(progressAngle);
        setProgressPercent(progressInPercentage);
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int percent) {
        this.progressPercent = percent;
    }

    public void setRingBackgroundColor(int colors) {
        circleRing.setColor(colors);
        innerColor.setColor(colors);
        invalidate();
    }

    public void setRingBackgroundColorList(int[] colors) {
        // The gradient is centred on cx and cy, so call this after measuring. Null positions
        // spread the colors evenly.
        Shader shader = new SweepGradient(cx, cy, colors, null);
        circleRing.setShader(shader);
        innerColor.setShader(shader);
        invalidate();
    }

    /**
     * Whether (x, y) is within the touch range of the progress mark.
     */
    public boolean isMarkPointRange(float x, float y) {

        boolean out = false;
        // The hit area is a square reaching 60dp on each side of the mark point.
        float touchRange = DensityUtils.dp2px(getContext(), 60);

        if (x > markPointX - touchRange && x < markPointX + touchRange
                && y > markPointY - touchRange && y < markPointY + touchRange) {
            out = true;
        }

        return out;
    }

    /**
     * Handle touch screen motion event
     */

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        float touchRange = DensityUtils.dp2px(getContext(), 60);

        float xPos = event.getX();
        float yPos = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the progress mark is pressed
                if (xPos < markPointX + touchRange
                        && xPos > markPointX - touchRange
                        && yPos > markPointY - touchRange
                        && yPos < markPointY + touchRange) {

                    // Asks the parent not to intercept later events while the mark is being
                    // pressed. Only ACTION_CANCEL gives interception back.
                    setParentScrollAble(false);
                }
                moved(xPos, yPos, false);

                // Returning true on ACTION_DOWN keeps the view receiving the events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:

                moved(xPos, yPos, false);

                break;
            case MotionEvent.ACTION_UP:

                moved(xPos, yPos, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);

                moved(xPos, yPos, true);
                break;
        }

        return true;
    }

    private void moved(float xPos, float yPos, boolean isUp) {

        // Only a lift or cancel inside the mark's hit area fires the check listener.
        if (isUp && isMarkPointRange(xPos, yPos)) {

            if (addEnable) {
                if(onCheckListener != null)
                onCheckListener.onCheckListener();
            }
        }
    }

    /**
     * The stored adjustment factor.
     */
    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(final float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Position the progress mark at the right location on the circle according
     * to the given angle
     */
    public void setInitMarkToXY(final int angle) {
        // Sine drives x and cosine drives y. With y growing downward, angle 0 sits at the bottom
        // of the ring and 90 at the right.
        markPointX = (float) (cx + outerRadius
                * Math.sin(angle * Math.PI / 180));
        markPointY = (float) (cy + outerRadius
                * Math.cos(angle * Math.PI / 180));
        // invalidate() schedules another draw. onDraw calls this method on every pass.
        invalidate();
    }

    /**
     * Show the progress mark.
     */
    public void ShowSeekBar() {
        this.SHOW_SEEKBAR = true;
        this.postInvalidate();
    }

    /**
     * Hide the progress mark.
     */
    public void hideSeekBar() {
        this.SHOW_SEEKBAR = false;
        this.postInvalidate();

    }

    private void setParentScrollAble(boolean flag) {
        // Requires an attached view; getParent() is used without a null check.
        this.getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    /**
     * A callback for progress changes.
     */
    public interface OnSeekChangeListener {

        /**
         * Notification that the progress level has changed.
         */

        public void onProgressChange(ZenvaVia seekCircular, int progress);

    }

    public interface OnSeekContinueChangeListener {
        void onProgressContinueChange(ZenvaVia seekCircular, int color);
    }

    public int getInnerColor() {
        return innerColor.getColor();
    }

    public void setInnerColor(int color) {
        int correctColor = colorFilter(color);
        // A rejected color leaves both the paint and the progress unchanged.
        if (correctColor == 0) {
            return;
        }
        this.innerColor.setColor(correctColor);
        // The degree is scaled to a 0..100 percentage and then passed to setProgress as a progress
        // value. The two agree only while maxProgress is 100.
        float f = (fromColor2Degree(correctColor) * 100 / 360);
        setProgress((int) f);
    }

    /**
     * Accepts only colors whose weakest channel is 0 and strongest is 255, which are the hues on
     * the wheel, and returns them opaque. Any other input returns 0 as a rejection marker, and no
     * accepted color can equal 0.
     */
    private int colorFilter(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int[] m = new int[3];
        m[0] = blue;
        m[1] = green;
        m[2] = red;
        int indexMin = findMin(blue, green, red);
        int indexMax = findMax(blue, green, red);
        if (m[indexMin] == 0 && m[indexMax] == 255) {
        } else {
            return 0;
        }
        return Color.argb(255, m[2], m[1], m[0]);

    }

    /**
     * Maps a fully saturated color to an angle on a six-segment hue wheel. Index 0, 1 and 2 of m
     * hold blue, green and red, matching the byte order of an ARGB int, so an index times 8 is
     * that channel's bit shift. Example: 0xFFFF0080 (red 255, green 0, blue 128) gives 120.
     */
    private float fromColor2Degree(int color) {
        float degrees = 0;
        // Six segments of 360 / 6 = 60 degrees; the trailing red entry closes the wheel and is not
        // a segment of its own.
        int count = 360 / (mCircleColors.length - 1);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int[] m = new int[3];
        m[0] = blue;
        m[1] = green;
        m[2] = red;
        int indexMin = findMin(blue, green, red);
        int indexMax = findMax(blue, green, red);
        // Builds the opaque pure primary of the strongest channel. For red, 0x00FF0000 -
        // 0x01000000 wraps to 0xFFFF0000, which equals Color.RED.
        int standardColor = (0xff << (indexMax * 8)) - 0x1000000;
        // Both finders return 2 when all three channels are equal, so grays land here and get a
        // fixed 90.
        if (indexMax == indexMin) {
            degrees = 90;
            return degrees;
        }
        // The three indices sum to 0 + 1 + 2 = 3, so this is the remaining, middle channel.
        int centerIndex = 3 - (indexMax + indexMin);
        int largeIndex = 0;
        int smallIndex = 0;

        // Stops before the last entry. The primary and its neighbour are found among the
        // first six, and the closing red is never matched twice.
        for (int i = 0; i < mCircleColors.length - 1; i++) {
            if (mCircleColors[i] - standardColor == 0) {
                largeIndex = i;
            }
            // A primary plus a full middle channel is the secondary color next to it on the wheel;
            // in the example, red plus blue is MAGENTA at index 1.
            if (mCircleColors[i] - standardColor == (0xff << (centerIndex * 8))) {
                smallIndex = i;
            }
        }
        // The middle channel decides how far into the 60-degree segment the color sits. In the
        // example, 128 / 255 * 60 truncates to 30.
        int tempDegrees = (int) ((m[centerIndex] / 255.0f) * count);
        // Moves toward the neighbouring secondary color, forward or backward round the wheel
        // depending on which side it lies. In the example, 0 * 60 + 30 = 30, plus 90 gives 120.
        if (largeIndex + 1 == smallIndex) {
            degrees = (largeIndex * count) + tempDegrees;
        } else {
            degrees = (largeIndex * count) - tempDegrees;
        }
        // Shifts by 90 so the result follows the same offset that interpCircleColor removes.
        degrees += 90;
        if (degrees > 360) {
            degrees = degrees - 360;
        }
        return degrees;

    }

    /**
     * Removes the 90-degree offset, then blends linearly between the two neighbouring colors.
     * Example: unit 150 with seven colors gives p = 60 * 6 / 360 = 1.0, so index 1 is used.
     */
    private int interpCircleColor(int colors[], float unit) {
        float angle = unit - 90;
        if (angle < 0)
            angle += 360;
        float p = angle * (colors.length - 1) / 360;
        int i = (int) p;
        p -= i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(a, r, g, b);
    }

    public int getCurColor() {
        return circleRing.getColor();

    }

    /**
     * Linear interpolation rounded to an int: p 0 gives s and p 1 gives d.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * Returns 0, 1 or 2 for blue, green or red. Ties fall through toward the higher index.
     */
    private int findMax(int b, int g, int r) {
        if (b > g && b > r) {
            return 0;
        } else if (g > r) {
            return 1;
        } else {
            return 2;
        }
    }

    private int findMin(int b, int g, int r) {
        if (b < g && b < r) {
            return 0;
        } else if (g < r) {
            return 1;
        } else {
            return 2;
        }
    }

    public interface OnCheckListener {
        void onCheckListener();
    }
}
