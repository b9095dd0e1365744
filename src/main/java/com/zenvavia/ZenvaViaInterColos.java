/*
 * Draws a circular color picker: a ring painted with a sweep gradient, a filled center disk and a
 * draggable marker bitmap on the ring, with sizes picked in onMeasure from the measured width. A
 * touch in the band around the ring, outside the marker square, moves the marker. It turns the
 * touch point into a clockwise angle from 12 o'clock, interpolates a color from mCircleColors into
 * the center disk, and pushes the angle through setAngle into progress and progressPercent. onDraw
 * then places the marker from the stored angle, so angle, not the raw touch point, decides where
 * it appears. Releasing or leaving the band reports the center color to the seek listener, a
 * release on the marker can fire the check listener, and setInnerColor maps a saturated color back
 * to progress.
 */
package com.zenvavia;

import android.content.Context;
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
 * onMeasure must run before drawing or touch handling gives sensible results, since it sets the
 * center, the radii and the ring shader that both depend on.
 */
public class ZenvaViaInterColos extends View {
    /**
     * Read from the addEnable attribute in the styled constructor; when false, the marker bitmap,
     * the second frame circle and the check listener are all skipped.
     */
    private boolean addEnable =true;
    private Context mContext;
    private int mColor;
    /**
     * 渐变颜色值
     */
    private final int[] mCircleColors = {
            0xFF666666, 0xFF666666

    };
    /**
     * Starts as the same array object as mCircleColors; the setters replace the reference rather
     * than writing into it, and onMeasure builds the ring shader from whatever it holds.
     */
    private int[] mRingColors = mCircleColors;
    /**
     * Marker position in degrees clockwise from 12 o'clock; touches give 0 to 360 after rounding,
     * and setProgress gives 360 when progress equals maxProgress.
     */
    private int angle = 0;
    private int startAngle = 270;
    /**
     * Overwritten with 14dp on every onMeasure, so a value from setBarWidth lasts only until the
     * next measure.
     */
    private int barWidth = 8; // The width in pixels of the bar
    /**
     * Must not be zero, because setProgress and setMProgress divide by it in integer arithmetic.
     */
    private int maxProgress = 100; // The maximum progress value

    private int progress;
    /**
     * Whole-number share of the circle from 0 to 100, kept apart from progress so it does not
     * depend on maxProgress.
     */
    private int progressPercent;
    /**
     * Pixels of slack added to both sides of the ring band, so touches from innerRadius minus this
     * to outerRadius plus this still drag the marker.
     */
    private float adjustmentFactor = 100;// To make things easier, we make sure a touch event is not restricted to the compass line

    /**
     * The Paint instances for drawing everything
     */

    private Paint circleRing; // The circle
    /**
     * Fills the center disk; its color is the value handed to both seek listeners.
     */
    private Paint innerColor; // The inside of the dial
    /**
     * Fill paint for the circles drawn around the marker.
     */
    private Paint frameColor;
    private Paint addColorPaint;

    // Some booleans to assist us
    private boolean IS_PRESSED = false; // If mMarker (Compass) is pressed
    private boolean CALLED_FROM_ANGLE = false; // To know if setProgress was called from the class, or from an outer class. This way we can determine what sort of progress updater to fire.
    private boolean SHOW_SEEKBAR = true;

    /**
     * Two Bitmaps for our graphics - the normal and the pressed mMarker
     */
    private Bitmap progressMark; // The Normal draggable mMarker
    /**
     * initDrawable loads the same resource for both, so the pressed and normal markers look alike.
     */
    private Bitmap progressMarkPressed; // The pressed draggable mMarker

    /**
     * Some dimensions
     */
    private int innerCircle = 30;
    private int width;
    private int height;
    /**
     * Ring center; cy is half of the smaller measured side, not half the height, so in a tall view
     * the ring sits in the top square.
     */
    private float cx;
    private float cy;
    /**
     * Radius of the stroke's centerline and of the marker's path; innerRadius is barWidth less and
     * is used only for the touch band and the frame circle sizes.
     */
    private float outerRadius;
    private float innerRadius;
    /**
     * Top-left corner for the marker bitmap, recomputed on each draw.
     */
    private float dx;
    private float dy;
    private RectF rect = new RectF();

    private float startPointX;
    private float startPointY;
    /**
     * Center of the marker in view pixels, used for drawing, the tap square and the frame circles.
     */
    private float markPointX;
    private float markPointY;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private Shader mShader;
    private Rect mTexBound = new Rect();
    /**
     * Callbacks for this View. A default no-op listener is set when the View is created.
     */
    private OnSeekChangeListener mListener;
    private OnCheckListener onCheckListener;
    private OnSeekContinueChangeListener mContinueListener; // Fires an update every time the progress changes

    /**
     * Sets up the paints with fixed pixel sizes; addEnable keeps its default of true and mColor is
     * not loaded, unlike in the styled constructor.
     */
    public ZenvaViaInterColos(Context context) {
        super(context);
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(ZenvaViaInterColos view, int newColor) {
                // Default no-op listener
            }
        };

        circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(30);

        innerColor = new Paint();
        innerColor.setColor(0xFF00FF00);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(0xFF888888);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        addColorPaint = new Paint();
        addColorPaint.setStyle(Paint.Style.FILL);
        addColorPaint.setColor(0xFFFFFFFF);
        addColorPaint.setTextSize(100);
        addColorPaint.getTextBounds("+", 0, 1, mTexBound);
        // mContext must be set before initDrawable, which decodes the bitmaps through it.
        mContext = context;
        initDrawable();
    }

    public ZenvaViaInterColos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(ZenvaViaInterColos view, int newColor) {
                // Default no-op listener
            }
        };

        circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(30);

        innerColor = new Paint();
        innerColor.setColor(0xFF00FF00);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);

        frameColor = new Paint();
        frameColor.setColor(0xFF888888);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        addColorPaint = new Paint();
        addColorPaint.setStyle(Paint.Style.FILL);
        addColorPaint.setColor(0xFFFFFFFF);
        addColorPaint.setTextSize(100);
        addColorPaint.getTextBounds("+", 0, 1, mTexBound);
        mContext = context;
        // Reads addEnable with a default of true; the array is recycled right after, as TypedArray
        // requires.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvaViaView, defStyle, 0);
        addEnable = mTypedArray.getBoolean(R.styleable.ZenvaViaView_addEnable, true);
        mTypedArray.recycle();
        this.mContext = context;
        mColor = context.getResources().getColor(R.color.color_99);
        initDrawable();
    }

    /**
     * Passes 0 as the default style attribute, so only the layout attributes and the attribute
     * defaults apply.
     */
    public ZenvaViaInterColos(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Decodes both marker bitmaps; getXFromAngle and getYFromAngle read their sizes, so drawing
     * must not start before this runs.
     */
    public void initDrawable() {
        progressMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.test_comd1_light_sewen_bg2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reset here, so innerRadius below always lies 14dp inside outerRadius.
        barWidth = DensityUtils.dp2px(getContext(), 14);

        /*
         * Get the width and the height as soon as we can
         */
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        /*
         * Set the center x and center y and the outer and inner radius
         */
        int min = width <= height ? width : height;


        // Example: a 1080 by 1600 view gives cx 540 and cy 540, then the 720 to 1080 tier sets
        // outerRadius to 540 minus dp2px of 20.
        cx = width / 2;
        cy = min / 2;


        // Tiers depend on raw pixel width only; each picks the center disk radius, the ring stroke
        // width and the margin between the view edge and the ring.
        if (width <= 480) {
            innerCircle = 40;
            circleRing.setStrokeWidth(80);
            outerRadius = min / 2 - DensityUtils.dp2px(getContext(), 10);
            innerRadius = outerRadius - barWidth;

        } else if (width > 480 && width <= 720) {
            innerCircle = 40;
            circleRing.setStrokeWidth(100);
            outerRadius = min / 2 - DensityUtils.dp2px(getContext(), 20);
            innerRadius = outerRadius - barWidth;

        } else if (width > 720 && width <= 1080) {
            innerCircle = 70;
            circleRing.setStrokeWidth(120);
            outerRadius = min / 2 - DensityUtils.dp2px(getContext(), 20);
            innerRadius = outerRadius - barWidth;
        } else {
            innerCircle = 100;
            circleRing.setStrokeWidth(120);
            outerRadius = min / 2 - DensityUtils.dp2px(getContext(), 20);
            innerRadius = outerRadius - barWidth;

        }

        /*
         * Bounds of the ring
         */
        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        // The marker starts at 12 o'clock on the ring, the point that angle 0 maps to.
        startPointX = cx;
        startPointY = cy - outerRadius;

        markPointX = startPointX;
        markPointY = startPointY;
        /*
         * Some assignments
         */
        rect.set(left, top, right, bottom);
        /*
         * Drawables
         */
        // 创建渐变着色器对象
        Shader mShader = new SweepGradient(cx, cy, mRingColors, null);
        // Rebuilt on every measure so the sweep gradient stays centered on the current cx and cy.
        circleRing.setShader(mShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*
         * Draw the ring and the inner circle
         */
        canvas.drawCircle(cx, cy, outerRadius, circleRing);
        // innerColor has the default fill style, so this is a solid disk of radius innerCircle.
        canvas.drawCircle(cx, cy, innerCircle, innerColor);

        if (SHOW_SEEKBAR) {
            // The marker is placed from the stored angle on every draw. sin for x and -cos for y
            // put angle 0 straight above the center and advance clockwise, matching the touch
            // mapping in moved.
            setInitMarkToXY(getAngle());

            // The bitmap's corner is offset by half the larger bitmap size so its center lands on
            // the marker point.
            dx = getXFromAngle();
            dy = getYFromAngle();

            drawMarkerAtProgress(canvas);
        }
        // Radius of the second frame circle: barWidth plus half of a width-dependent dp amount.
        float add;

        if (width <= 480) {
            add = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 7) / 2;
        } else if (width > 480 && width <= 720) {
            add = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 10) / 2;
        } else if (width > 720 && width <= 1080) {
            add = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 7) / 2;
        } else {
            add = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 8) / 2;
        }
        // The frame circle is drawn centred on the marker while the seek bar shows. The second
        // circle, with its width-dependent size, is drawn only when addEnable is true.
        if (SHOW_SEEKBAR)
            canvas.drawCircle(markPointX, markPointY, (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 10) / 2, frameColor);
        if (SHOW_SEEKBAR && addEnable)
            canvas.drawCircle(markPointX, markPointY, add, frameColor);

        super.onDraw(canvas);
    }

    /**
     * Draws nothing when addEnable is false; the first frame circle in onDraw still appears while
     * the seek bar shows.
     */
    public void drawMarkerAtProgress(Canvas canvas) {
        if (addEnable) {
            if (IS_PRESSED) {
                canvas.drawBitmap(progressMarkPressed, dx, dy, null);
            } else {
                canvas.drawBitmap(progressMark, dx, dy, null);
            }
        }
    }

    /**
     * Uses the wider bitmap so both markers get the same offset; for a width of 60 the result is
     * markPointX minus 30.
     */
    public float getXFromAngle() {
        int markWidth;
        if (progressMark.getWidth() <= progressMarkPressed.getWidth()) {
            markWidth = progressMarkPressed.getWidth();
        } else {
            markWidth = progressMark.getWidth();
        }

        return markPointX - (markWidth / 2);
    }

    /**
     * Same as the x offset, using the taller bitmap's half height.
     */
    public float getYFromAngle() {
        int markHeight;
        if (progressMark.getHeight() <= progressMarkPressed.getHeight()) {
            markHeight = progressMarkPressed.getHeight();
        } else {
            markHeight = progressMark.getHeight();
        }

        return markPointY - (markHeight / 2);
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Converts degrees to a percent and to progress in floats before rounding; angle 90 with
     * maxProgress 100 gives a of 25.0 and p of 25, so both fields become 25. The flag is set just
     * before setProgress so it keeps this angle instead of deriving one from the rounded progress.
     */
    public void setAngle(int angle) {

        this.angle = angle;
        float a = (float) angle / 360 * 100;
        float p = a / 100 * getMaxProgress();
        setProgressPercent(Math.round(a));
        CALLED_FROM_ANGLE = true;
        setProgress(Math.round(p));

    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener3) {
        this.mListener = listener3;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public void setSeekContinueChangeListener(OnSeekContinueChangeListener continueChangeListener) {
        this.mContinueListener = continueChangeListener;
    }

    public OnSeekContinueChangeListener getSeekContinueChangeListener() {
        return mContinueListener;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only clears the flag when progress is unchanged. Called from outside, it derives an integer
     * percent and angle: progress 33 with maxProgress 100 gives percent 33 and angle 33 * 360 /
     * 100 = 118. The continuous listener, if set, then gets the current center color.
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            if (!CALLED_FROM_ANGLE) {
                int progressAsAngle = this.progress * 100 / maxProgress;
                this.angle = progressAsAngle * 360 / 100;
                setProgressPercent(progressAsAngle);
            }
                /*
                 * Fire listeners onProgressChanged
                 */
            if (mContinueListener != null)
                mContinueListener.onProgressContinueChange(this, innerColor.getColor()); // Notify the continuous listener with the current color
        }
        // Cleared on every call, whether or not progress changed.
        CALLED_FROM_ANGLE = false; // Reset value
    }

    /**
     * Takes progress in maxProgress units and routes it through setAngle; progress 50 with
     * maxProgress 200 gives percent 25 and angle 90, and setAngle sets progress back to 50. The
     * percent is then set again with the integer value.
     */
    public void setMProgress(int progress) {
        int progressAsAngle = progress * 100 / maxProgress;
        setAngle(progressAsAngle * 360 / 100);
        setProgressPercent(progressAsAngle);
    }

    /**
     * @return The progress as percent
     */
    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    /**
     * A two-entry gradient of the one color is used because the ring keeps a shader, and a shader
     * takes precedence over the paint color.
     */
    public void setRingBackgroundColor(int colorSec) {
        circleRing.setColor(colorSec);
        innerColor.setColor(colorSec);
        mRingColors = new int[]{colorSec, colorSec};
        circleRing.setShader(new SweepGradient(cx, cy, mRingColors, null));
        invalidate();
    }

    /**
     * The shader is built from the current cx and cy. Calling this before the first measure
     * centers it at 0,0, and the next onMeasure rebuilds the ring shader from these colors.
     */
    public void setRingBackgroundColorList(int[] colors) {
        circleRing.clearShadowLayer();
        innerColor.clearShadowLayer();
        // Kept by reference; it needs at least two entries, which SweepGradient requires.
        mRingColors = colors;
        // 创建渐变着色器对象
        Shader mShader = new SweepGradient(cx, cy, colors, null);
        circleRing.setShader(mShader);
        // onMeasure does not rebuild this shader, so the center disk's gradient stays centered at
        // the cx and cy of this call.
        innerColor.setShader(mShader);
        invalidate();
    }

    /**
     * Tests an open square reaching 60dp on each side of the marker center, not a circle; points
     * exactly on an edge are outside.
     */
    public boolean isMarkPointRange(float x, float y) {
        float range = DensityUtils.dp2px(getContext(), 60);
        if (x > markPointX - range && x < markPointX + range) {
            if (y > markPointY - range && y < markPointY + range) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the seek bar hidden, every event is consumed and ignored.
        if (!SHOW_SEEKBAR) {
            return true;
        }
        float range = DensityUtils.dp2px(getContext(), 60);
        float xt = event.getX();
        float yt = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only a press near the marker stops the parent from intercepting, so a scrolling
                // parent does not take over a drag that starts on the marker.
                if (xt < markPointX + range && xt > markPointX - range
                        && yt > markPointY - range && yt < markPointY + range) {
                    setParentScrollAble(false);
                }
                moved(xt, yt, false);

                break;
            case MotionEvent.ACTION_MOVE:
                moved(xt, yt, false);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel hands interception back to the parent before finishing like a release.
                setParentScrollAble(true);
                moved(xt, yt, true);
                break;
            case MotionEvent.ACTION_UP:
                // adjust true makes moved either fire the check listener on the marker or report
                // the color to the seek listener.
                moved(xt, yt, true);
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void moved(float xt, float yt, boolean adjust) {
        // A touch within the square around the marker counts as a tap on the marker. It does not
        // move the marker or fire the seek listener, and the check listener fires only on release
        // when addEnable is true.
        if (isMarkPointRange(xt, yt)) {
            if (addEnable && adjust) {
                if (onCheckListener != null) {
                    onCheckListener.onCheckListener();
                }
            }
            return;
        }


        // Distance from the touch to the ring center, compared against the widened band below.
        float distance = (float) Math.sqrt(Math.pow(xt - cx, 2) + Math.pow(yt - cy, 2));

        // adjust is true only on release or cancel, so those take the else branch whenever they
        // miss the marker.
        if (distance < outerRadius + adjustmentFactor && distance > innerRadius - adjustmentFactor && !adjust) {

            // atan2 with x first and the upward distance second gives an angle clockwise from 12
            // o'clock; subtracting a quarter turn turns it into a screen angle for cos and sin. A
            // touch right of center gives pi/2, so the marker lands at cx plus outerRadius, cy.
            IS_PRESSED = true;
            /*
             * These statements help keeping the compass needle inside the circle
             */
            markPointX =
                    (float) (cx + outerRadius
                            * Math.cos(Math.atan2(xt - cx, cy - yt) - Math.PI / 2));
            markPointY =
                    (float) (cy + outerRadius
                            * Math.sin(Math.atan2(xt - cx, cy - yt) - Math.PI / 2));
            // Angle of the touch point in degrees, clockwise from 12 o'clock
            float mDegrees =
                    (float) (Math.toDegrees(Math.atan2(xt - cx, cy - yt)) + 360) % 360;
            if (mDegrees < 0) {
                mDegrees = (float) (mDegrees + 2 * Math.PI);
            }
            // Colors come from the fixed mCircleColors, not mRingColors; with its two equal gray
            // entries, every angle gives that gray.
            int circleColor = interpCircleColor(mCircleColors, mDegrees);

            innerColor.setColor(circleColor);

            // Rounding can reach 360 for a touch just left of 12 o'clock: 359.6 becomes 360, which
            // setAngle turns into full progress.
            setAngle(Math.round(mDegrees));

            invalidate();
        } else {
            // Reached on release, on cancel and when a move leaves the band; each reports the
            // current center color and shows the normal marker.
            if (mListener != null) {
                mListener.onProgressChange(this, innerColor.getColor());
            }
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

    public void setInitMarkToXY(final int markAngle) {
        // Angle 0 is 12 o'clock and 90 is 3 o'clock: for 90, sin is 1 and cos is 0, so the point
        // is cx plus outerRadius, cy.
        markPointX = (float) (cx + outerRadius * Math.sin(markAngle * Math.PI / 180));
        markPointY = (float) (cy - outerRadius * Math.cos(markAngle * Math.PI / 180));
        invalidate();
    }

    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
        postInvalidate();
    }

    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
        postInvalidate();
    }

    private void setParentScrollAble(boolean flag) {
        // true lets the parent intercept touch events again; false blocks it for the rest of the
        // gesture.
        this.getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    //添加或者修改颜色
    public int getInnerColor() {
        return innerColor.getColor();
    }

    /**
     * Only a fully saturated color, with its lowest channel at 0 and its highest at 255, is
     * accepted; anything else returns with no change. The degree is scaled to 0 to 100 and passed
     * as progress, which equals the percent only when maxProgress is 100.
     */
    public void setInnerColor(int color) {
        //filter color if r g b 中只有 0和255可用
        int result = colorFilter(color);
        if (result == 0) {
            return;
        }
        //find color is between which two standard color
        innerColor.setColor(result);
        // For 0xFFFF8000 the degree is 270, so progress becomes 270 * 100 / 360 = 75.
        int degree = (int) (fromColor2Degree(result) * 100 / 360);
        setProgress(degree);
    }

    /**
     * Channels are held as blue, green, red so indexes 0, 1 and 2 match findMin and findMax.
     * 0xFFFF8000 has blue 0 and red 255, so it comes back opaque; gray 0xFF808080 gives 0. An
     * accepted color always has alpha 255, so it is never 0.
     */
    private int colorFilter(int result) {
        int r = Color.red(result);
        int g = Color.green(result);
        int b = Color.blue(result);
        int[] colors = new int[]{b, g, r};

        int minIndex = findMin(b, g, r);
        int maxIndex = findMax(b, g, r);

        if ((colors[minIndex] == 0) && (colors[maxIndex] == 255)) {
            return Color.argb(255, colors[2], colors[1], colors[0]);
        } else {
            return 0;
        }
    }

    private float fromColor2Degree(int result) {

        // Degrees between neighbouring entries of mCircleColors, 360 for its two entries.
        int standardColor = 360 / (mCircleColors.length - 1);
        int r = Color.red(result);
        int g = Color.green(result);
        int b = Color.blue(result);
        int[] colors = new int[]{b, g, r};
        int minIndex = findMin(b, g, r);
        int maxIndex = findMax(b, g, r);
        // The opaque pure primary of the strongest channel; maxIndex 2 gives 0xFFFF0000.
        int bigColor = Color.BLACK + (255 << (maxIndex * 8));
        // Equal channels make findMax and findMin both return 2.
        if (maxIndex == minIndex) {
            return 90;
        }

        // The indexes sum to 3, so this is the remaining channel.
        int middleIndex = 3 - maxIndex - minIndex;

        int m = 0, n = 0;
        // m becomes the index of the entry equal to the pure primary, and n the index of the entry
        // that also has the middle channel at 255; with two entries the loop runs no times and
        // both stay 0.
        for (int i = 0; i < mCircleColors.length - 2; i++) {
            if (mCircleColors[i] - bigColor == 0) {
                m = i;
            }
            if (mCircleColors[i] - bigColor == (255 << (middleIndex * 8))) {
                n = i;
            }
        }
        // The middle channel's share of one segment: green 128 gives 128 / 255 * 360, truncated to
        // 180.
        int deltaColor = (int) (colors[middleIndex] / 255f * standardColor);

        float degree;


        // m before n places the color after the primary's position, otherwise before it. With both
        // 0, 0xFFFF8000 gives 0 - 180 = -180, and adding 90 then wrapping makes 270.
        if (m < n) {
            degree = m * standardColor + deltaColor;

        } else {
            degree = m * standardColor - deltaColor;

        }
        // Shifts back by the same 90 degrees that interpCircleColor removes, wrapping results
        // outside 0 to 360.
        degree += 90;
        if (degree > 360) {
            degree = degree - 360;
        }
        if (degree < 0) {
            degree = degree + 360;
        }

        return degree;
    }

    /**
     * Removes a quarter turn so 3 o'clock maps to the array start and 12 o'clock to 270; p is the
     * position across entries, i the segment and the remainder the blend. Touch angle 180 with two
     * entries gives unit 90, p 0.25, i 0.
     */
    private int interpCircleColor(int colors[], float unit) {
        if (unit < 90) {
            unit = 360 - 90 + unit;
        } else {
            unit = unit - 90;
        }


        float p = unit * (colors.length - 1) / 360;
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

    /**
     * Linear blend with rounding: from 0 to 255 at 0.5 gives 128.
     */
    private int ave(int s, int e, float p) {
        return s + Math.round(p * (e - s));
    }

    /**
     * Index 0 is blue, 1 green and 2 red; the strict comparisons send ties to the later channel,
     * so three equal channels give 2.
     */
    private int findMax(int b, int g, int r) {
        if ((b > g) && (b > r)) {
            return 0;
        } else if (g > r) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Same index scheme and tie handling as findMax, with smaller in place of larger.
     */
    private int findMin(int b, int g, int r) {
        if ((b < g) && (b < r)) {
            return 0;
        } else if (g < r) {
            return 1;
        } else {
            return 2;
        }
    }

    public interface OnSeekChangeListener {

        /**
         * Notification that the user released the marker or touched outside the ring.
         *
         * @param angle the current inner color
         */
        public void onProgressChange(ZenvaViaInterColos generalControlOptionView, int angle);

    }

    /**
     * Fired from setProgress each time progress changes, from drags and setters alike, with the
     * center color as the second argument.
     */
    public interface OnSeekContinueChangeListener {
        public void onProgressContinueChange(ZenvaViaInterColos generalControlOptionView, int angle);
    }

    /**
     * Fired on a release inside the marker square when addEnable is true.
     */
    public interface OnCheckListener {
        public void onCheckListener();
    }
}
