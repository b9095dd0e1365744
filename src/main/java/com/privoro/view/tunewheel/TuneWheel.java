/*
 * Horizontal ruler view that draws one tick per integer value around the current value and lets a
 * horizontal drag change that value within 0..mMaxValue. Dragging adds pixels to mMove. Each whole
 * tick spacing, mLineDivider times density, converts into a value step. On release the remainder
 * is rounded into the value. Change listeners hear each step, and the finish listener hears the
 * settled value. Drawing reads mValue and mMove. The ticks shift by mMove, so the ruler slides
 * under the fixed centre marker until a whole step moves the value.
 */
package com.privoro.view.tunewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.base.LogCtrl;
import com.module.petinfo.R;

/**
 * 滑尺
 */
public class TuneWheel extends View {

    /**
     * Ticks whose value is a multiple of this get the tall line and a label of value/10, e.g. 250
     * is labelled "25".
     */
    public static final int MOD_TYPE_FIFTY = 10; //滑尺一个类型

    private static final int ITEM_FIFTY_DIVIDER = 10;

    /**
     * Tick heights in dp, multiplied by mDensity at draw time: 20 for labelled ticks, 15 for the
     * fives, 5 for the rest.
     */
    private static final int ITEM_MAX_HEIGHT = 20;    //大刻度

    private static final int ITEM_MIN_HEIGHT2 = 5;      //小刻度

    private static final int ITEM_MIN_HEIGHT = 15;  //中刻度

    private static final int ITEM_MIDDLE_HEIGHT = 8;

    private static final int TEXT_SIZE = 12;
    private static final int TEXT_SIZE_MAX = 14;  //文本大小

    private static LogCtrl LOG = LogCtrl.getLog();
    /**
     * Tick spacing in dp. A drag of this many dp, times mDensity in pixels, moves the value by
     * one.
     */
    public static int mLineDivider = ITEM_FIFTY_DIVIDER; //间隔

    private int mValue = 0;  //当前值
    /**
     * The value is clamped to 0..mMaxValue after drags and on release.
     */
    private int mMaxValue = 1000; //最大值
    private int mWidth;
    private int mHeight;
    private int mModType = MOD_TYPE_FIFTY;   //滑尺类型

    private int mLastX;

    /**
     * Pixels dragged since the last whole-tick step. It is positive when the finger moves left,
     * which raises the value.
     */
    private int mMove;
    private int mMinVelocity;

    private OnValueChangeListener mListener;
    private OnValueFinishChangeListener mFinishListener;
    private float mDensity;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;

    /**
     * Pixels kept at the bottom for labels. The baseline and every tick start this far above the
     * bottom edge.
     */
    float textHight = 40;
    float textWidth1 = 12;
    float textWidth2 = 24;
    float textWidth3 = 36;

    private final Paint paintCircle;
    private final Context mContext;

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paintCircle = new Paint();
        //设置画笔的颜色
        paintCircle.setColor(getContext().getColor(R.color.C0_color));
        //设置为实心
        paintCircle.setStyle(Paint.Style.FILL);
        //设置画笔线条粗细
        paintCircle.setStrokeWidth(1);
        //设置Paint对象抗锯齿
        paintCircle.setAntiAlias(true);
        mScroller = new Scroller(getContext());
        // Converts the dp constants to pixels, e.g. at density 3 a tick spacing of 10 dp is 30 px.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    /**
     * Sets left, top and right padding to the 0 stroke width and applies a background filled with
     * one colour: all three gradient stops are the same C8 colour, so the gradient shows as solid.
     * It returns the same drawable.
     */
    private GradientDrawable createBackgroundUPdate() {
        int strokeWidth = 0; // 边框宽度
        int strokeRoundRadius = 0;// 边框圆角弧度
        int strokeColor = mContext.getColor(R.color.C8_color);

        this.setPadding(strokeWidth, strokeWidth, strokeWidth, 0);
        int fillColor = mContext.getColor(R.color.C8_color);// 内部填充颜色

        int[] colors = {fillColor, fillColor, fillColor};// 分别为开始颜色，中间夜色，结束颜色

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);// 创建drawable
        gradientDrawable.setCornerRadius(strokeRoundRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        this.setBackgroundDrawable(gradientDrawable);
        return gradientDrawable;
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setValueFinishChangeListener(OnValueFinishChangeListener listener) {
        mFinishListener = listener;
    }

    /**
     * Returns the integer value widened to float.
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Caches the size for drawScaleLine, which uses mWidth both for the centre and for its
        // right-hand cut-off.
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layer order matters: baseline first, then ticks and labels, then the centre marker on
        // top.
        super.onDraw(canvas);
        drawWheel(canvas);
        drawScaleLine(canvas);
        drawMiddleLine(canvas);
    }

    private void drawMiddleLine(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(5);
        p.setColor(this.getResources().getColor(R.color.C0_color));
        float startY = this.getHeight() - textHight;
        // The marker rises 120 px above the baseline, with a 10 px circle at its top end.
        float stopY = this.getHeight() - textHight - 60 * 2;

        canvas.drawLine(this.getWidth()/2, startY,this.getWidth()/2,stopY,p);

        paintCircle.setColor(getContext().getColor(R.color.C0_color));
        canvas.drawCircle(this.getWidth()/2,stopY,10,paintCircle); //画圆

    }

    private void drawWheel(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(4); // 设置画笔粗细
        p.setColor(this.getResources().getColor(R.color.C5_color));

        // Same y as the feet of every tick, so the ticks stand on this line.
        float startY = this.getHeight() - textHight;

        canvas.drawLine(0,
                startY, this.getWidth(),
                startY, p);
    }

    private void drawScaleLine(Canvas canvas) {

        canvas.save();

        Paint p = new Paint();
        p.setStrokeWidth(5); // 设置画笔粗细
        int color = mContext.getColor(R.color.C5_color);
        p.setColor(color);

        //大刻度
        Paint p2 = new Paint();
        p2.setStrokeWidth(5); // 设置画笔粗细
        p2.setColor(color);

        //绘制文本
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE * mDensity);

        paint.setColor(color);

        //绘制文本
        TextPaint paint2 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint2.setTextSize(TEXT_SIZE_MAX * mDensity);

        paint2.setColor(color);

        // Holds the full width. The centre used below is halfWidth / 2.
        int halfWidth = mWidth;
        int centerValue = mValue; //中间值
        int startValue = centerValue;

        // Negative values never reach this point through the touch path, since it clamps to 0.
        if (startValue < 0) {
            startValue = 0;
        }

        // temp only bounds the loop: it grows by two tick spacings per pass while i grows by one.
        // For example, at width 1080 and density 3 the step is 60, giving 73 passes (temp
        // 0..4320). Each pass draws one tick right of centre and one left of it.
        for (int i = 0, temp = 0; temp <= halfWidth * 4; i++, temp += mLineDivider * 2 * mDensity) {
            // The right-hand tick i spacings from the centre, shifted left by the pending drag.
            float startX = halfWidth / 2 - mMove + i * mLineDivider * mDensity;  //起始位置
            float endX = startX + getPaddingRight();

            // Ticks whose right edge plus padding passes the view width are skipped.
            if (endX < mWidth) {
                int value = startValue + i;

                // 有文字的大刻度
                if (value % mModType == 0) {

                    // Labelled major tick, 20 dp tall.
                    canvas.drawLine(startX,
                            this.getHeight() - textHight, startX,
                            this.getHeight() - textHight - mDensity * ITEM_MAX_HEIGHT, p2);

                    float firstXPoint = 0.0f;

                    // Ticks past mMaxValue are still drawn but get no label.
                    if (value <= mMaxValue && mModType == MOD_TYPE_FIFTY) {
                        String result = String.valueOf(value / 10);
                        int valStr = value / 10;

                        // Estimated text width by digit count: 12 for one digit, 24 for two, 36
                        // for three, e.g. value 250 gives 25, which uses 24.
                        firstXPoint = textWidth1;

                        if (valStr >= 10) {
                            firstXPoint = textWidth2;
                        }

                        if (valStr >= 100) {
                            firstXPoint = textWidth3;
                        }

                        // Centres the label on the tick. This side passes startValue - i, not the
                        // drawn value, to countLeftStart.
                        float startTxtX = countLeftStart(startValue - i, startX, firstXPoint);
                        canvas.drawText(result, startTxtX, this.getHeight(), paint2);
                    }
                } else { // 无文字的小刻度
                    // value % 10 is not 0 here, so this holds only for remainders of 5 or -5,
                    // giving the half-way ticks 15 dp.
                    if ((value % mModType) % 5 == 0) {
                        canvas.drawLine(startX,
                                this.getHeight() - textHight, startX,
                                this.getHeight() - textHight - mDensity * ITEM_MIN_HEIGHT, p);
                    }
                    // Any integer % 1 is 0, so every minor tick also gets the 5 dp line; on
                    // half-way ticks it overlaps the longer one.
                    if ((value % mModType) % 1 == 0) {
                        canvas.drawLine(startX,
                                this.getHeight() - textHight, startX,
                                this.getHeight() - textHight - mDensity * ITEM_MIN_HEIGHT2, p);
                    }
                }
            }

            // Mirror position i spacings left of centre; at i=0 this is the same tick drawn on the
            // right.
            startX = halfWidth / 2 - mMove - i * mLineDivider * mDensity;  //起始位置

            // Ticks at or left of the left padding are skipped.
            if (startX > getPaddingLeft()) {

                int value = startValue - i;
                if (value % mModType == 0) { // 有文字的大刻度
                    canvas.drawLine(startX,
                            this.getHeight() - textHight, startX,
                            this.getHeight() - textHight - mDensity * ITEM_MAX_HEIGHT, p2);

                    float firstXPoint = 0.0f;

                    // Left-side values can go negative near 0. Those still get tick lines but no
                    // label.
                    if (value >= 0 && mModType == MOD_TYPE_FIFTY) {
                        firstXPoint = textWidth1;
                        int valStr = value / 10;
                        if (valStr >= 10) {
                            firstXPoint = textWidth2;
                        }
                        if (valStr >= 100) {
                            firstXPoint = textWidth3;
                        }

                        // Example with value 250: w1 is 24 and the value is at least 10, so the
                        // text starts 24 px left of the tick.
                        float startTxtX = countLeftStart(value, startX, firstXPoint);
                        String result = "" + String.valueOf(value / 10);
                        canvas.drawText(result, startTxtX, this.getHeight(), paint2);
                    }

                } else { // 无文字的小刻度

                    if ((value % mModType) % 5 == 0) {
                        canvas.drawLine(startX,
                                this.getHeight() - textHight, startX,
                                this.getHeight() - textHight - mDensity * ITEM_MIN_HEIGHT, p);
                    }

                    if ((value % mModType) % 1 == 0) {
                        canvas.drawLine(startX,
                                this.getHeight() - textHight, startX,
                                this.getHeight() - textHight - mDensity * ITEM_MIN_HEIGHT2, p);
                    }

                }
            }

        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventX = (int) event.getX();

        // One tracker is obtained lazily and reused, so velocity spans the whole gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {

            // Returning false ends handling for this event after the value has been settled.
            case MotionEvent.ACTION_CANCEL:
                countMoveEnd();
                countVelocityTracker(event);
                return false;

            // Stops any running fling and starts a fresh drag with no pending offset.
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = eventX;
                mMove = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes the difference positive, raising the value.
                mMove += (mLastX - eventX);
                changeMoveAndValue();
                break;

            case MotionEvent.ACTION_UP:
                countMoveEnd();
                countVelocityTracker(event);
                return false;
        }

        // Reached only for DOWN and MOVE, so the next MOVE measures from this x. Returning true
        // keeps the gesture's events coming after DOWN.
        mLastX = eventX;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {
        // Units of 1000 give pixels per second, the same units as the scaled minimum fling
        // velocity it is compared against.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            // Starts a fling on mScroller with unbounded horizontal limits and no vertical motion.
            mScroller.fling(
                    0, 0,
                    (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //让父控件不拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // Asks the parent not to intercept, so an enclosing scroll container does not take over
        // horizontal drags.
        return super.dispatchTouchEvent(ev);
    }

    private void changeMoveAndValue() {
        // Whole ticks in the pending drag, truncated toward zero. For example, at density 2 the
        // spacing is 20 px: mMove 45 gives 2 steps and leaves 5.
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider * mDensity;
            // Once past either end, the value is pinned to 0 or mMaxValue and the pending drag and
            // any fling are discarded.
            if (mValue <= 0 || mValue > mMaxValue) {
                mValue = mValue <= 0 ? 0 : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        // Redraws on every move, even below one tick, so the ruler slides smoothly.
        postInvalidate();
    }

    private void countMoveEnd() {
        // Float division then rounding: with 20 px spacing, a leftover of 12 px gives 0.6 and
        // rounds to one more step, while 5 px gives 0.25 and rounds to none.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity));
        mValue = mValue + roundMove;

        mValue = (mValue <= 0) ? 0 : mValue;
        mValue = (mValue > mMaxValue) ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;

        notifyValueChange();
        postInvalidate();

        // Called without a null check, so setValueFinishChangeListener must be called before any
        // touch ends.
        mFinishListener.onValueFinishChange(mValue);
    }




    /*
     * 调用滚动值接口
     */
    private void notifyValueChange() {
        // Listener is optional. The value is passed as float, e.g. 250 gives 250.0.
        if (mListener != null && mModType == MOD_TYPE_FIFTY) {
            mListener.onValueChange(mValue / 1.0f);
        }
    }

    /**
     * Scale line scroll listener
     */
    public interface OnValueChangeListener {
        /**
         * Scroll value listener
         *
         * @param value value
         */
        void onValueChange(float value);
    }

    /**
     * Scale finish line scroll listener
     */
    public interface OnValueFinishChangeListener {
        /**
         * Scroll finish value listener
         *
         * @param value value
         */
        void onValueFinishChange(float value);
    }


    /**
     * Stores the position as given, without the clamp the touch path applies. An equal value
     * returns early without notifying.
     */
    public void setPosition(int position) {
        if (mValue == position) {
            return;
        }

        mValue = position;
        postInvalidate();
        notifyValueChange();
    }


    /**
     * Returns the label's left x. The offset is w1 for values under 10 and 2*w1 otherwise, and
     * half of it is subtracted from startX.
     */
    private float countLeftStart(int value, float startX, float w1) {
        float offset = 0.0f;
        if (value < 10) {
            offset = w1 * 1.0f;
        } else {
            offset = w1 * 2.0f;
        }

        return startX - offset / 2;
    }


}
