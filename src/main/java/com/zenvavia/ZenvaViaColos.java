/*
 * Draws a ring with a sweep-gradient stroke, a marker bitmap placed on the ring at the current
 * angle and, when addEnable is on, a grey disc with a white "+" at the same point. onMeasure fixes
 * the centre, radius and stroke width from the measured size, and onDraw recomputes the mark point
 * from angle on each pass, so a measure pass must come before drawing. Progress, percent and angle
 * are kept in step: setProgress derives angle and percent from progress, setAngle derives progress
 * and percent from angle, and CALLED_FROM_ANGLE stops the round trip. Either path notifies both
 * change listeners when progress actually changes. setInnerColor maps a fully saturated colour to
 * a ring position and feeds it into setProgress, while touch events are consumed and a release
 * inside a square around the mark point fires OnCheckListener.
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
 * The centre x is half the full width but the centre y is half the smaller side, so in a view
 * taller than it is wide the ring sits at the top.
 */
public class ZenvaViaColos extends View {
    /**
     * Read from the addEnable XML attribute by the three-argument constructor; it gates the marker
     * bitmap, the "+" disc and the check listener.
     */
    private boolean addEnable = true; //是否启用添加按钮

    /**
     * Radius of the centre line of the ring stroke, and also the distance of the mark point from
     * the centre.
     */
    private float outerRadius;

    /**
     * Set to outerRadius minus barWidth in every measure branch; onDraw uses only the difference
     * to size the "+" disc.
     */
    private float innerRadius;

    private float left;

    private float right;

    private float top;

    private float bottom;

    private float cx;

    private float cy;

    private float startPointX;

    private float startPointY;

    /**
     * Centre of the mark on the ring; the hit test and the "+" disc read it, and onDraw recomputes
     * it from angle while the seek bar is shown.
     */
    private float markPointX;

    private float markPointY;

    /**
     * Top-left corner for the marker bitmap, offset so the bitmap is centred on the mark point.
     */
    private float dx;

    private float dy;

    /**
     * Gradient colours used until setRingBackgroundColorList supplies a list; fromColor2Degree
     * takes its segment count from this array's length.
     */
    private final int[] mCircleColors = {0xFF666666, 0xFF666666};

    private Context mContext;

    /**
     * Mark position in degrees: 0 puts the mark below the centre, 90 to its right and 180 above
     * it.
     */
    private int angle = 0;

    private int startAngle = 270;

    private int barWidth = 8;

    /**
     * Used as a divisor in setProgress and setMProgress, so a zero value throws
     * ArithmeticException there.
     */
    private int maxProgress = 100;

    private int progress;

    private int progressPercent;

    private float adjustmentFactor = 100f;

    private boolean IS_PRESSED = false;

    private boolean CALLED_FROM_ANGLE = false;

    private boolean SHOW_SEEKBAR = true;

    private Bitmap progressMark;

    private Bitmap progressMarkPressed;

    private Shader mShader;

    /**
     * Null until setRingBackgroundColorList runs; the array is held as passed, so onMeasure
     * rebuilds the gradient from its current contents.
     */
    private int[] mRingColorList;

    private int innerCircle = 30;

    private RectF rect = new RectF();

    /**
     * Starts as a no-op listener; setSeekBarChangeListener may replace it with null, which
     * setProgress checks for.
     */
    private OnSeekChangeListener mListener = new OnSeekChangeListener() {
        @Override
        public void onProgressChange(ZenvaViaColos view, int newProgress) {
        }
    };

    private OnSeekContinueChangeListener mContinueListener;

    private Paint circleRing;

    private Paint innerColor;

    private Paint frameColor;

    private int mColor;

    private Paint addColorPaint;
    /**
     * Measured size in pixels; onMeasure and onDraw pick their size bucket from width alone.
     */
    private int width;
    /**
     * Pixel bounds of the "+" glyph at text size 100, filled once in the constructor and used to
     * centre the glyph on the mark point.
     */
    private Rect mTexBound = new Rect();
    private int height;
    private OnCheckListener onCheckListener;

    /**
     * Code-only constructor: it builds the same paints as the styled one but reads no attributes,
     * so addEnable stays true.
     */
    public ZenvaViaColos(Context context) {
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

        // Must follow setTextSize, because the bounds are measured at the paint's current text
        // size.
        addColorPaint.getTextBounds("+", 0, "+".length(), mTexBound);

        mContext = context;
        initDrawable();
    }

    public ZenvaViaColos(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }

    public ZenvaViaColos(Context context, AttributeSet attrs, int defStyle) {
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

        addColorPaint.getTextBounds("+", 0, "+".length(), mTexBound);

        mContext = context;

        // Reads addEnable from the ZenvaViaView styleable, defaulting to true; recycle must come
        // after the last read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvaViaView,
                defStyle, 0);

        addEnable = typedArray.getBoolean(R.styleable.ZenvaViaView_addEnable, true);
        typedArray.recycle();

        mContext = context;
        mColor = mContext.getResources().getColor(R.color.color_99);
        initDrawable();
    }

    /**
     * Both bitmaps come from the same drawable; getXFromAngle reads both during onDraw, so they
     * must be loaded before the first draw, which both constructors do.
     */
    public void initDrawable() {
        progressMark = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.test_comd1_light_sewen_bg2);
        progressMarkPressed = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.test_comd1_light_sewen_bg2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reassigned on every measure pass, so innerRadius is always built from 14dp, whatever
        // setBarWidth stored.
        barWidth = DensityUtils.dp2px(getContext(), 14);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Example: a 720 by 900 view gives r = 720, cx = 360 and cy = 360.
        int r = width > height ? height : width;
        cx = width / 2;
        cy = r / 2;

        // Continuing that example, width 720 falls in the second bucket: stroke 100 px, centred on
        // outerRadius = 360 minus 30dp in pixels, so the ring extends 50 px either side of that
        // radius.
        if (width <= 480) {
            innerCircle = 40;
            circleRing.setStrokeWidth(80);
            outerRadius = r / 2 - DensityUtils.dp2px(getContext(), 10);
            innerRadius = outerRadius - barWidth;
        } else if (width > 480 && width <= 720) {
            innerCircle = 40;
            circleRing.setStrokeWidth(100);
            outerRadius = r / 2 - DensityUtils.dp2px(getContext(), 30);
            innerRadius = outerRadius - barWidth;
        } else if (width > 720 && width <= 1080) {
            innerCircle = 70;
            circleRing.setStrokeWidth(120);
            outerRadius = r / 2 - DensityUtils.dp2px(getContext(), 40);
            innerRadius = outerRadius - barWidth;
        } else {
            innerCircle = 100;
            circleRing.setStrokeWidth(120);
            outerRadius = r / 2 - DensityUtils.dp2px(getContext(), 40);
            innerRadius = outerRadius - barWidth;
        }

        // Bounds of the square enclosing the ring's centre line.
        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        startPointX = cx;
        startPointY = cy - outerRadius;

        // The mark starts above the centre; onDraw moves it from angle while the seek bar is
        // shown.
        markPointX = cx;
        markPointY = cy - outerRadius;

        rect.set(left, top, right, bottom);

        // The gradient needs the centre, so it is built here once cx and cy are known.
        // setRingBackgroundColorList also uses cx and cy, and its colours are rebuilt here around
        // the measured centre.
        SweepGradient sweepGradient = new SweepGradient(cx, cy,
                mRingColorList != null ? mRingColorList : mCircleColors, null);
        circleRing.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first, so the marker bitmap and the "+" disc paint over it.
        canvas.drawCircle(cx, cy, outerRadius, circleRing);
        if (SHOW_SEEKBAR) {
            // The mark point must be updated before dx and dy are derived from it.
            setInitMarkToXY(getAngle());
            dx = getXFromAngle();
            dy = getYFromAngle();
            drawMarkerAtProgress(canvas);
        }

        float l;
        // Each bucket gives barWidth as of the last measure plus half a bucket-specific dp value
        // in pixels; the 720 to 1080 bucket adds half of 7dp.
        if (width <= 480) {
            l = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 7) / 2;
        } else if (width > 480 && width <= 720) {
            l = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 10) / 2;
        } else if (width > 720 && width <= 1080) {
            l = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 7) / 2;
        } else {
            l = (outerRadius - innerRadius) + DensityUtils.dp2px(getContext(), 8) / 2;
        }
        if (addEnable) {
            // frameColor uses the default fill style, so this is a solid grey disc drawn over the
            // marker bitmap.
            canvas.drawCircle(markPointX, markPointY, l, frameColor);
            // drawText positions by baseline, so x moves left by half the glyph width plus 1.3dp
            // and y moves down by half the glyph height plus 2dp.
            canvas.drawText("+", markPointX - mTexBound.width() / 2 - DensityUtils.dp2px(getContext(), 1.3f), markPointY + mTexBound.height() / 2 + DensityUtils.dp2px(getContext(), 2), addColorPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Draws at dx and dy from the latest onDraw; IS_PRESSED picks which bitmap.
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
     * Uses the wider bitmap and integer halving, so for a 45 px wide bitmap the left edge is
     * markPointX minus 22.
     */
    public float getXFromAngle() {
        int iconWidth;
        int width1 = progressMark.getWidth();
        int width2 = progressMarkPressed.getWidth();
        iconWidth = width1 > width2 ? width1 : width2;

        return markPointX - (iconWidth / 2);
    }

    public float getYFromAngle() {
        int iconHeight;
        int height1 = progressMark.getHeight();
        int height2 = progressMarkPressed.getHeight();
        iconHeight = height1 > height2 ? height1 : height2;

        return markPointY - (iconHeight / 2);
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Example with maxProgress 100: angle 90 gives percent 25 and progress 25; with maxProgress
     * 200 progress becomes 50. Listeners fire only if progress changed.
     */
    public void setAngle(int angle) {
        this.angle = angle;

        // newAngle holds a percentage of the full circle, not degrees.
        float newAngle = ((float) this.angle / 360f) * 100f;
        float newProgress = (newAngle / 100f) * (getMaxProgress());

        this.setProgressPercent(Math.round(newAngle));
        // This flag tells setProgress to skip converting back to an angle. It is cleared again
        // after the call, whether or not the progress changed.
        CALLED_FROM_ANGLE = true;
        this.setProgress(Math.round(newProgress));
        CALLED_FROM_ANGLE = false;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public void setSeekContinueChangeListener(OnSeekContinueChangeListener listener) {
        mContinueListener = listener;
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
     * Equal progress is a no-op, so no listener fires.
     */
    public void setProgress(int newProgress) {
        if (this.progress != newProgress) {
            this.progress = newProgress;
            // When called from setAngle the angle and percent are already set. Otherwise they are
            // set here without setAngle, so the progress given here is kept.
            if (!CALLED_FROM_ANGLE) {
                // Integer truncation: progress 33 of 100 gives percent 33 and angle 118.
                int newPercent = (this.progress * 100) / this.maxProgress;
                int newAngle = (newPercent * 360) / 100;
                this.angle = newAngle;
                setProgressPercent(newPercent);
            }
            // This listener receives the inner paint colour, not the progress.
            if (mContinueListener != null)
                mContinueListener.onProgressContinueChange(this, innerColor.getColor());
            if (mListener != null)
                mListener.onProgressChange(this, this.progress);
            CALLED_FROM_ANGLE = false;
        }
    }

    /**
     * The round trip through setAngle can shift progress: with maxProgress 200, input 3 gives
     * percent 1, angle 3 and then progress round(1.67) = 2.
     */
    public void setMProgress(int newProgress) {
        int newPercent = (newProgress * 100) / this.maxProgress;
        int newAngle = (newPercent * 360) / 100;
        setAngle(newAngle);
        // Overwrites the rounded percent from setAngle with the truncated one computed here.
        setProgressPercent(newPercent);
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    /**
     * Sets the plain colour on both paints, which getCurColor and getInnerColor read back, and
     * installs a two-stop gradient of that same colour.
     */
    public void setRingBackgroundColor(int color) {
        circleRing.setColor(color);
        innerColor.setColor(color);
        setRingBackgroundColorList(new int[]{color, color});

        invalidate();
    }

    /**
     * The shader is centred at the current cx and cy, which are 0 before the first measure;
     * onMeasure later rebuilds only circleRing's shader, so innerColor keeps the one built here.
     */
    public void setRingBackgroundColorList(int[] colorList) {
        circleRing.clearShadowLayer();
        innerColor.clearShadowLayer();

        mRingColorList = colorList;
        Shader shader = new SweepGradient(cx, cy, colorList, null);
        circleRing.setShader(shader);
        innerColor.setShader(shader);

        invalidate();
    }

    //判断点是否在范围内
    public boolean isMarkPointRange(float x, float y) {
        // Hit area is a square 120dp wide around the mark point, with strict bounds, so points
        // exactly on an edge are outside.
        float ret = DensityUtils.dp2px(getContext(), 60);

        return (x > markPointX - ret && x < markPointX + ret && y > markPointY - ret && y < markPointY + ret);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ret = DensityUtils.dp2px(getContext(), 60);

        // The action is not masked, so secondary-pointer down and up events match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The same square test as isMarkPointRange; a press near the mark stops the parent
                // from intercepting the drag.
                if (event.getX() < markPointX + ret && event.getX() > markPointX - ret &&
                        event.getY() > markPointY - ret && event.getY() < markPointY + ret) {
                    setParentScrollAble(false);
                }
                // Down and move events pass up = false, for which moved does nothing.
                moved(event.getX(), event.getY(), false);
                break;
            case MotionEvent.ACTION_MOVE:
                moved(event.getX(), event.getY(), false);
                break;
            case MotionEvent.ACTION_UP:
                moved(event.getX(), event.getY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                moved(event.getX(), event.getY(), true);
                break;
        }
        // Always consuming the event makes this view receive the rest of the gesture.
        return true;
    }

    private void moved(float x, float y, boolean up) {
        // Only an up or cancel event inside the mark area fires the check listener, so a single
        // drag calls it once.
        if (up && isMarkPointRange(x, y) && addEnable) {
            if (onCheckListener != null) {
                onCheckListener.onCheckListener();
            }
        }
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Example: angle 90 puts the mark at (cx + outerRadius, cy); angle 180 puts it at (cx, cy -
     * outerRadius).
     */
    public void setInitMarkToXY(int angle) {
        markPointX = (float) (cx + outerRadius * Math.sin(Math.PI * angle / 180));
        markPointY = (float) (cy + outerRadius * Math.cos(Math.PI * angle / 180));
        invalidate();
    }

    /**
     * Use this method if you want to show the SeekBar
     */
    public void ShowSeekBar() {
        // postInvalidate allows calling from any thread. While the seek bar is hidden, the marker
        // bitmap is not drawn and the mark point is not recomputed, but the "+" disc is still
        // drawn at the last mark point.
        SHOW_SEEKBAR = true;
        postInvalidate();
    }

    /**
     * Use this method if you want to hide the SeekBar
     */
    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
        postInvalidate();
    }

    /**
     * Set the parent scroll AllowDisallowIntercept to true and disallow false
     *
     * @param allow
     */
    private void setParentScrollAble(boolean allow) {
        // Passing true to requestDisallowInterceptTouchEvent stops ancestors from taking over the
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(!allow);
    }

    public int getInnerColor() {
        return innerColor.getColor();
    }

    /**
     * Example: 0x80FF8000 is filtered to 0xFFFF8000, maps to 270 degrees and sets progress 75.
     * That value is on a 0 to 100 scale whatever maxProgress is, and non-saturated colours are
     * ignored.
     */
    public void setInnerColor(int color) {
        color = colorFilter(color);
        if (color == 0)
            return;
        innerColor.setColor(color);
        setProgress((int) ((fromColor2Degree(color) * 100) / 360f));
    }

    /**
     * colorValue makes sense only if r, g, b are:
     * 0 - 255 - 0 - 255   * (0) - 255
     * 255 - 0 - 255 - 0   * 255 - (0)
     * It is used as the occasional correction of HSV to RGB conversion
     * source color
     *
     * @param color color following the conditions above
     * @return HSV-correct color or 0 if source doesn't comply conditions
     */
    private int colorFilter(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Stored in b, g, r order so that the indices returned by findMin and findMax address this
        // array.
        int[] rgb = {b, g, r};
        int minPos = findMin(b, g, r);
        int maxPos = findMax(b, g, r);
        // Accepts only colours with one channel at 0 and one at 255, and returns them with alpha
        // forced to 255.
        if ((rgb[minPos] == 0) && (rgb[maxPos] == 255))
            return Color.argb(255, rgb[2], rgb[1], rgb[0]);
        return 0;
    }

    /**
     * Converts RGB components of the color that has been selected on the ring
     * to the respective position angle
     *
     * @param color source color
     * @return angle int degrees
     */
    private float fromColor2Degree(int color) {

        int ringColorNumber = mCircleColors.length - 1;
        // With the two entries in mCircleColors this is 360.
        int angle = 360 / ringColorNumber;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int[] rgb = {b, g, r};
        int minPos = findMin(b, g, r);
        int maxPos = findMax(b, g, r);
        int currentColor = (255 << (maxPos * 8)) - 16777216;
        // Reached only when all three channels are equal.
        if (maxPos == minPos)
            return 90f;
        // The three indices sum to 3, so this picks the middle channel; for red maximum and blue
        // minimum, off is 1, green.
        int off = 3 - maxPos - minPos;
        int c1 = 0;
        int c2 = 0;
        for (int i = 0; i < mCircleColors.length - 2; i++) {
            if ((mCircleColors[i] - currentColor) == 0)
                c1 = i;
            if ((mCircleColors[i] - currentColor) == (255 << (off * 8)))
                c2 = i;
        }
        // For 0xFFFF8000, span = (int)(128 / 255 * 360) = 180. With c1 and c2 both 0 the else
        // branch applies, giving -180, then -90 after the shift, then 270 after wrapping.
        int span = (int) ((rgb[off] / 255f) * angle);
        float finalAngle;
        if (c1 < c2) {
            finalAngle = c1 * angle + span;
        } else {
            finalAngle = c1 * angle - span;
        }
        finalAngle += 90f;
        // Wraps into the range 0 to 360; exactly 360 is returned unchanged.
        return finalAngle > 360f ? finalAngle - 360f : (finalAngle < 0f ? finalAngle + 360f : finalAngle);
    }

    /**
     * Interpolates colors of the circle forming a smooth gradient
     *
     * @param colors colors in the circle in the given order
     * @param degree position angle on the ring
     * @return interpolated color at the given angle
     */
    private int interpCircleColor(int colors[], float degree) {
        float shifted = degree - 90f;
        // Maps the shifted angle onto colors.length - 1 segments; with three colours and degree
        // 180, p is 0.5, the midpoint of colors[0] and colors[1]. The wrapped shifted value must
        // stay below 360, or colors[i + 1] is out of bounds.
        float p = (shifted < 0 ? shifted + 360f : shifted) * (colors.length - 1) / 360f;
        int i = (int) p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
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

    private int ave(int s, int d, float p) {
        // Linear blend rounded to the nearest integer: s 0, d 255 and p 0.5 give 128.
        return s + Math.round(p * (d - s));
    }

    /**
     * Returns 0, 1 or 2 for b, g or r; ties go to the later index, so equal channels give 2.
     */
    private int findMax(int b, int g, int r) {
        if (b > g && b > r)
            return 0;
        else if (g > r)
            return 1;
        return 2;
    }

    /**
     * Same indexing and tie rule as findMax.
     */
    private int findMin(int b, int g, int r) {
        if (b < g && b < r)
            return 0;
        else if (g < r)
            return 1;
        return 2;
    }

    /**
     * Called from setProgress with the new progress whenever it changes.
     */
    public interface OnSeekChangeListener {
        void onProgressChange(ZenvaViaColos view, int newProgress);
    }

    /**
     * Despite the name, receives the inner paint colour on each progress change.
     */
    public interface OnSeekContinueChangeListener {
        void onProgressContinueChange(ZenvaViaColos view, int newProgressColor);
    }

    /**
     * Called when a release inside the mark area ends a gesture while addEnable is on.
     */
    public interface OnCheckListener {
        void onCheckListener();
    }

}
