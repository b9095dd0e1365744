/*
 * Draws a horizontal row of labels for a step index bounded by a minimum and maximum, and lets the
 * user drag or fling the row to change that index. Touch moves add up a pixel offset in mMove.
 * changeMoveAndValue turns each whole step width (mLineDivider times density) into a change of
 * mValue and keeps the remainder. countMoveEnd rounds what is left when the finger lifts or a
 * fling ends. The Scroller started by a fling drives computeScroll, which reuses the same offset
 * logic. Listeners receive the index, while the labels come from changeValue's table.
 */
package com.jallevan.myview.tunewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.module.ipc.R;

public class TuneWheelNest extends View {
    // 数值
    private float mValue = 0;
    /**
     * Upper bound of the index; the default 7 is the last index changeValue has a label for.
     */
    private float mMaxValue = 7;
    private float mDefaultMinValue = 0f;
    public static final int MOD_TYPE = 0x05;
    /**
     * notifyValueChange only calls the listener when this equals MOD_TYPE, and nothing in this
     * class reassigns it.
     */
    private int mModType = MOD_TYPE;
    // 文字大小
    private static final int TEXT_SIZE = 40;
    private float mDensity;
    // 尺数据
    private static final int ITEM_HEIGHT_DIVIDER = 120;
    /**
     * Width of one step in unscaled units; with density 3 one step is 360 px.
     */
    private int mLineDivider = ITEM_HEIGHT_DIVIDER;
    // 画笔
    private Paint mLinePaint = new Paint();
    private Paint mSelectPaint = new Paint();
    private int mSelectWidth = 8;
    private int mNormalLineWidth = 4;
    // 线的颜色
    private String mSelectColor = "#F7577F";
    private String mNormalLineColor = "#E8E8E8";
    // 拖动
    private int mMove;
    /**
     * Previous finger X during a drag, or previous Scroller X during a fling; both start from 0
     * after countMoveEnd.
     */
    private int mLastX;
    //速度追踪
    private VelocityTracker mVelocityTracker;
    private int mMinVelocity;
    private Scroller mScroller;
    // 间隙
    private static final int ITEM_MIN_HEIGHT = 25;
    private static final int ITEM_MAX_HEIGHT = 36;
    // 宽高
    private int mWidth;
    private int mHeight;

    // 接口
    private OnValueChangeListener mListener;
    private OnValueFinishChangeListener mFinishListener;

    public TuneWheelNest(Context context) {
        this(context, null);
    }

    public TuneWheelNest(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuneWheelNest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from the three-argument constructor, which the others chain to, so the Scroller,
     * density and fling threshold exist before any touch or draw.
     */
    protected void init(Context context) {
        mScroller = new Scroller(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        // 速度相关
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
    }


    /**
     * 初始化界面相关参数
     * value 默认值
     * maxValue 最大值
     * minValue 最小值
     */
    public void initViewParam(final float value, final float maxValue, final float minValue) {
        this.mValue = value;
        this.mMaxValue = maxValue;
        this.mDefaultMinValue = minValue;
        this.invalidate();
        mLastX = 0;
        mMove = 0;
        notifyValueChange();
    }

    public void setValueChangeListener(final OnValueChangeListener listener) {
        this.mListener = listener;
    }

    public void setValueFinishChangeListener(final OnValueFinishChangeListener listener) {
        this.mFinishListener = listener;
    }

    public float getValue() {
        return mValue;
    }

    /**
     * Caches the size that drawScaleLine and drawMiddleLine use for centring.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine(canvas);
    }

    /**
     * Draws labels outward from the horizontal centre, first to the right and then to the left.
     * With width 1080, density 3 and mMove 0, the current index sits at x 540, the next at 900,
     * and the one after would be at 1260, so the right loop stops there.
     */
    private void drawScaleLine(final Canvas canvas) {
        canvas.save();
        mLinePaint.setStrokeWidth(mNormalLineWidth);
        mLinePaint.setColor(Color.parseColor(mNormalLineColor));

        // 绘制文字
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        // Width of one digit, used to centre labels of two or three characters.
        float textWidth = Layout
                .getDesiredWidth("0", textPaint);

        textPaint.setColor(Color.parseColor("#BDC1C6"));

        //文字
        TextPaint textPaint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint2.setTextSize(TEXT_SIZE * mDensity);
        textPaint2.setColor(getResources().getColor(R.color.C3_color));

        int mNoScrollWidth = mWidth;

        // 绘制向右边的数字
        int k = 0;
        // The counter i advances two steps per label and caps the loop at four view widths; the
        // edge check below usually ends it first.
        for (int i = 0; i <= mNoScrollWidth * 4; k++) {
            // 计算偏移量
            final float b = (mNoScrollWidth / 2) - mMove + (mLineDivider * k
                    * mDensity);
            final int right = getPaddingRight();
            if (b + right >= mWidth) {
                break;
            }
            // Indices above mMaxValue get no label.
            if (this.mValue + k <= mMaxValue && this.mValue + k <= mMaxValue) {
                float wei = textWidth / 2;
                String textKk = "" + changeValue(this.mValue + k);
                // Together with countLeftStart's half-digit shift, a two-character label moves
                // left by one digit width and a three-character label by one and a half, so both
                // end up centred on b.
                if(textKk.length()==3){
                    wei = textWidth;
                }
                // A label anchored within 80 px of the centre is drawn with textPaint2; all others
                // use the grey textPaint.
                if (mWidth / 2 - 80 <= b && mWidth / 2 + 80 >= b) {
                    canvas.drawText(textKk,
                            countLeftStart(((int) this.mValue + k), b, textWidth) - wei, getHeight() - textWidth - 10 - 30,
                            textPaint2);
                } else {
                    canvas.drawText(textKk,
                            countLeftStart(((int) this.mValue + k), b, textWidth) - wei, getHeight() - textWidth - 10 - 30,
                            textPaint);
                }
            }
            i += mLineDivider * 2 * mDensity;
        }
        // 绘制向左边的数字
        k = 0;
        // Mirror of the right-hand loop, stepping left from the centre and stopping at the left
        // padding.
        for (int i = 0; i <= mNoScrollWidth * 4; k++) {
            final float b = (mNoScrollWidth / 2) - mMove - (mLineDivider * k
                    * mDensity);
            if (b <= getPaddingLeft()) {
                break;
            }
            // Indices below mDefaultMinValue or below zero get no label.
            if (this.mValue - k >= mDefaultMinValue && this.mValue - k >= 0) {
                float wei = textWidth / 2;
                String textKk = "" + changeValue(this.mValue - k);
                if(textKk.length()==3){
                    wei = textWidth;
                }
                if (mWidth / 2 - 80 <= b && mWidth / 2 + 80 >= b) {
                // 在此处插入文字
                canvas.drawText(textKk,
                        countLeftStart(((int) this.mValue - k), b, textWidth)  - wei , getHeight() - textWidth - 10 - 30, textPaint2);
            } else {
                    // 在此处插入文字
                    canvas.drawText(textKk,
                            countLeftStart(((int) this.mValue - k), b, textWidth) - wei, getHeight() - textWidth - 10 - 30, textPaint);
                }
            }
            i += mLineDivider * 2 * mDensity;
        }
        canvas.restore();
    }

    /**
     * Draws a full-height vertical line at the horizontal centre in the selection colour and
     * width.
     */
    private void drawMiddleLine(final Canvas canvas) {
        canvas.save();
        mSelectPaint.setStrokeWidth(mSelectWidth);
        mSelectPaint.setColor(Color.parseColor(mSelectColor));
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, mSelectPaint);
        canvas.restore();
    }

    /**
     * ACTION_DOWN stops any fling and clears the offset. ACTION_MOVE adds the finger delta.
     * ACTION_UP and ACTION_CANCEL snap first and then start a fling. The snap resets mLastX to 0,
     * which matches the fling's start X of 0, so computeScroll measures its first delta from the
     * right origin.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = x;
                mMove = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                countMoveEnd();
                countVelocityTracker(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                int moveX = x;
                // Moving the finger from 500 to 460 gives +40, which pushes the index up.
                int detX = mLastX - moveX;
                mMove += detX;
                changeMoveAndValue();
                break;
        }
        mLastX = x;
        return true;
    }

    /**
     * Velocity is measured in pixels per second. A rightward fling makes the Scroller's X grow,
     * and computeScroll turns that into a negative offset, so the index falls just as it does for
     * a rightward drag.
     */
    private void countVelocityTracker(MotionEvent event) {
        mVelocityTracker.computeCurrentVelocity(1000);//计算速度，传入的参数是时间单位。
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.fling(0, 0, (int) xVelocity, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * Division truncates toward zero. With a 360 px step and mMove 800, tValue is 2, so mValue
     * rises by 2 and mMove keeps 80. When the bound is reached, the value is pinned, the offset is
     * dropped and any fling is stopped.
     */
    private void changeMoveAndValue() {
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider * mDensity;
            if (mValue <= mDefaultMinValue || mValue > mMaxValue) {
                mValue = mValue <= mDefaultMinValue ? mDefaultMinValue : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        postInvalidate();
    }

    /**
     * Rounds the leftover offset to the nearest step. With a 360 px step, an offset of 200 adds 1
     * and an offset of -200 subtracts 1. It then clamps, clears the drag state and notifies both
     * listeners.
     */
    private void countMoveEnd() {
        int roundMove;
        roundMove = Math.round(mMove
                / (mLineDivider * mDensity));

        mValue = mValue + roundMove;
        // This clamps to mDefaultMinValue, like changeMoveAndValue.
        mValue = mValue <= mDefaultMinValue ? mDefaultMinValue : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;

        notifyValueChange();
        postInvalidate();

        // The finish listener is optional and is only called when one is set.
        if (mFinishListener != null) {
            mFinishListener.onValueFinishChange(getValue());
        }
    }

    /**
     * 设置当前位置
     */
    public void setPosition(int Pos) {

        int position = isValue(Pos);
        mValue = position;

        postInvalidate();
        notifyValueChange();
    }

    private void notifyValueChange() {
        if (mListener != null && mModType == MOD_TYPE) {
            mListener.onValueChange(getValue());
        }
    }

    /**
     * While the Scroller runs, each frame feeds the X delta into the drag logic. The frame that
     * reaches the final X snaps through countMoveEnd instead.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) { // over
                countMoveEnd();
            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }

    // 面板回调接口
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    /**
     * Called once per snap, after the change listener.
     */
    public interface OnValueFinishChangeListener {
        void onValueFinishChange(float value);
    }

    /**
     * Shifts the anchor left by half a digit width for positions below 20 and by a full digit
     * width otherwise. The callers pass the index, not the label.
     */
    private float countLeftStart(final int postion, final float pi,
                                 final float textWidth) {
        final int position = postion;
        if (position < 20) {
            return pi - ((textWidth * 1) / 2);
        } else {
            return pi - ((textWidth * 2) / 2);

        }
    }

    /**
     * Inverse of changeValue: exact table labels give their index, anything up to 15 gives 0,
     * anything from 960 up gives 7, and any other value gives 0.
     */
    private int isValue(int a) {
        int c = 0;
        if (a <= 15) {
            return c;
        } else if (a == 30) {
            c = 1;
        } else if (a == 45) {
            c = 2;

        } else if (a == 60) {
            c = 3;

        } else if (a == 120) {
            c = 4;

        } else if (a == 240) {
            c = 5;

        } else if (a == 480) {
            c = 6;
        } else if (a >= 960) {
            c = 7;
        }
        return c;
    }

    /**
     * Maps indices 0 to 7 onto 15, 30, 45, 60, 120, 240, 480 and 960; any other input gives 15.
     */
    public long changeValue(float a) {
        long c = 15;
        if (a == 0)
            c = 15;
        else if (a == 1)
            c = 30;
        else if (a == 2)
            c = 45;
        else if (a == 3)
            c = 60;
        else if (a == 4)
            c = 120;
        else if (a == 5)
            c = 240;
        else if (a == 6)
            c = 480;
        else if (a == 7)
            c = 960;
        return c;
    }
}
