/*
 * A horizontal time wheel over the 1440 minutes of a day, with the minute mValue at the view's
 * center. drawScaleLine paints one colored segment per minute from the string flags given to
 * setRecordIndex, then tick marks and hour labels on top. Touch drags build up a pixel offset in
 * mMove. changeMoveAndValue turns whole slot widths of that offset into changes of mValue, clamped
 * to 0..mMaxValue. On release, countMoveEnd rounds off the rest, notifies both listeners, and a
 * fling is started on the Scroller. countMoveEnd calls the finish listener without a null check,
 * so that listener has to be set before the first touch ends.
 */
package com.view.tunewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.module.ipc.R;

import java.util.ArrayList;

public class TuneWheel extends View {
    /**
     * Minutes per hour; this is the only mode in which hour labels are drawn and value changes are
     * reported.
     */
    public final static int MOD_TYPE_FIFTY = 60;

    private final static int ITEM_MIN_HEIGHT = 5;
    private final static int ITEM_MIDDLE_HEIGHT = 8;
    private final static int ITEM_MAX_HEIGHT = 10;

    private final static int ITEM_FIFTY_DIVIDER = 5;

    /**
     * Text sizes are in dp and get scaled by mDensity; the smaller one is used only to measure
     * label width, the larger one draws the labels.
     */
    private final static int TEXT_SIZE = 12;
    private final static int TEXT_SIZE_MAX = 14;

    /**
     * The minute index under the view's center. Touch handling keeps it in 0..mMaxValue, but
     * setPosition stores it unchecked.
     */
    private int mValue = 0;
    /**
     * 24 hours times 60 minutes.
     */
    private int mMaxValue = 1440;
    private int mModType = MOD_TYPE_FIFTY;


    private OnValueChangeListener mListener;
    private OnValueFinishChangeListener mFinishListener;

    private Scroller mScroller;
    private float mDensity;
    private int mLastX;
    /**
     * Pixels dragged that have not yet become whole minute slots; a leftward drag makes it
     * positive and raises mValue.
     */
    private int mMove;

    /**
     * One numeric string flag per minute. Nothing is drawn unless it holds exactly 1440 entries,
     * and each entry is parsed with Integer.valueOf.
     */
    private ArrayList<String> recordFileIndexList = new ArrayList<>();
    /**
     * Width of one minute slot in dp; it is static, so every instance shares it.
     */
    public static int mLineDivider = 5;

    private int mWidth, mHeight;
    private final Context mContext;
    private int mMinVelocity;
    private VelocityTracker mVelocityTracker;

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScroller = new Scroller(getContext());
        // Density is cached once and used to turn dp sizes into pixels for drawing and drag math.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    /**
     * Clears padding and sets a background gradient of three equal colors, which gives a solid
     * fill with no corner radius and a zero-width border.
     */
    private GradientDrawable createBackgroundUPdate() {
        int bgColor = mContext.getColor(R.color.C3_color);
        int pLeft = (int) 0;
        int pRight = (int) 0;
        int pTop = (int) 0;
        int pBottom = (int) 0;
        setPadding(pLeft, pTop, pRight, pBottom);
        int bgGradients = mContext.getColor(R.color.color_2D3EC7);
        int[] colors = new int[]
                {bgGradients, bgGradients, bgGradients};
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        grad.setCornerRadius(0);
        grad.setStroke((int) 0, bgColor); // 设置边框

        setBackgroundDrawable(grad); // 填充背景
        return grad;
    }

    public void setValueChangeListener(OnValueChangeListener s) {
        mListener = s;
    }

    public void setValueFinishChangeListener(OnValueFinishChangeListener s) {
        mFinishListener = s;
    }


    /**
     * The whole-minute value, widened to float.
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The size is cached here because the drawing code reads mWidth, not getWidth().
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine(canvas);
    }

    private void drawWheel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(mHeight);               // 设置画笔宽度(即线的宽度)
        paint.setColor(Color.GREEN);                          // 设置画笔颜色
        canvas.drawLine(mWidth / 2, mHeight / 2, mWidth / 3, mHeight / 2, paint); // 画线
    }


    /**
     * Draws in two passes: first the colored recording segments on both sides of the center, then
     * ticks and labels over them.
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        //0到24小时的数组
        if (recordFileIndexList.size() == 1440) {
            Paint paint = new Paint();
            paint.setStrokeWidth(5);
            int color = mContext.getColor(R.color.C9_color);
            paint.setColor(color);
            Paint textScaleLine = new Paint();
            textScaleLine.setStrokeWidth(5);
            textScaleLine.setColor(color);

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(TEXT_SIZE * mDensity);
            textPaint.setColor(color);

            TextPaint textPaintBig = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaintBig.setTextSize(TEXT_SIZE_MAX * mDensity);
            textPaintBig.setColor(color);

            Paint borderPaint = new Paint();
            borderPaint.setStrokeWidth(getHeight());              // 设置画笔宽度(即线的宽度)
            borderPaint.setColor(mContext.getColor(R.color.C3_color)); // 设置画笔颜色

            Paint corlourPaint = new Paint();
            corlourPaint.setStrokeWidth(getHeight());              // 设置画笔宽度(即线的宽度)
            corlourPaint.setColor(mContext.getColor(R.color.C2_color)); // 设置画笔颜色

            int x = mWidth;
            // The width of "0:0" at the small size serves both as the label centering offset and
            // as the label baseline lift (height - textWidth + 4).
            float textWidth = Layout.getDesiredWidth("0:0", textPaint);
            // count moves two slot widths per step while k moves one slot, so the loop reaches k
            // of about 2*width/slot. For example, width 1000 px, density 2 and slot 10 px give 201
            // steps, reaching 2000 px on each side.
            for (int count = 0, k = 0; count <= 4 * x; count += mLineDivider * 2 * mDensity, k++) {
                float newX = x / 2 - mMove + k * mLineDivider * mDensity;
                int ai = (int) (mValue + k);
                int fact = ai / 60;
                // With mModType 60 this rebuilds ai itself for ai >= 0. For ai = -1, Java
                // truncation gives fact 0 and remainder -1, so the index is -1, which is out of
                // range.
                int indexAiPosition = fact * 60 + ai % mModType;
                // Flag 0 draws the border color and flag 2 the highlight color; any other flag
                // draws nothing, so the background shows through.
                if (indexAiPosition >= 0 && indexAiPosition < 1440) {
                    int flag = Integer.valueOf(recordFileIndexList.get(indexAiPosition));
                    if (flag == 0) {
                        //普通录像
                        canvas.drawLine(newX - 1, getHeight() / 2, newX + mLineDivider * mDensity + 1, getHeight() / 2, borderPaint);
                    } else if (flag == 2) {
                        //警告
                        canvas.drawLine(newX - 1, getHeight() / 2, newX + mLineDivider * mDensity + 1, getHeight() / 2, corlourPaint);
                    }
                } else {
                    // Minutes past either end of the day are drawn in the border color.
                    canvas.drawLine(newX - 1, getHeight() / 2, newX + mLineDivider * mDensity + 1, getHeight() / 2, borderPaint);
                }

                // The same lookup mirrored to the left of center; at k = 0 both sides paint the
                // center slot.
                float nx = x / 2 - mMove - mLineDivider * k * mDensity;
                int ah = (int) (mValue - k);
                int facth = ah / 60;
                int indexPosition = facth * 60 + ah % mModType;
                if (indexPosition >= 0 && indexPosition < 1440) {
                    int flag = Integer.valueOf(recordFileIndexList.get(indexPosition));
                    if (flag == 0) {
                        //普通录像
                        canvas.drawLine(nx - 1, getHeight() / 2, nx + mLineDivider * mDensity + 1, getHeight() / 2, borderPaint);
                    } else if (flag == 2) {
                        //警告
                        canvas.drawLine(nx - 1, getHeight() / 2, nx + mLineDivider * mDensity + 1, getHeight() / 2, corlourPaint);
                    }
                } else {
                    canvas.drawLine(nx - 1, getHeight() / 2, nx + mLineDivider * mDensity + 1, getHeight() / 2, borderPaint);
                }
            }
            for (int count = 0, k = 0; count <= 4 * x; count += mLineDivider * 2 * mDensity, k++) {
                float startX = x / 2 - mMove + mLineDivider * k * mDensity;
                // Right-side ticks are drawn only while they fall inside the view's right edge.
                if ((startX + getPaddingRight()) < mWidth) {
                    // Full hours get a 10 dp tick and a label; other multiples of ten minutes get
                    // a 5 dp tick.
                    if ((mValue + k) % mModType == 0) {
                        canvas.drawLine(startX, getHeight(), startX, getHeight() - 10 * mDensity, textScaleLine);
                        if (mValue + k <= mMaxValue && mModType == MOD_TYPE_FIFTY) {
                            // Minute 1440 (hour 24) is labeled "00:00".
                            if (((mValue + k) / 60) == 24) {
                                canvas.drawText("00:00", countLeftStart(mValue - k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else if ((mValue + k) / 60 > 1 && (mValue + k) / 60 < 24) {
                                // Hours 2 to 23 are padded to two digits: minute 540 gives "09:00"
                                // and 780 gives "13:00".
                                canvas.drawText(((mValue + k) / 60) < 10 ? "0" + String.valueOf((mValue + k) / 60) + ":00" : String.valueOf((mValue + k) / 60) + ":00",
                                        countLeftStart(mValue + k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else if ((mValue + k) / 60 == 1) {
                                canvas.drawText("0" + String.valueOf((mValue + k) / 60) + ":00", countLeftStart(mValue - k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else {
                                // This branch handles hour 0 ("00:00"), whose label start is
                                // shifted a further 18 px left.
                                canvas.drawText("0" + String.valueOf((mValue + k) / 60) + ":00", countLeftStart(mValue - k, startX - 18, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            }

                        }
                    } else if ((mValue + k) % mModType % 10 == 0) {
                        canvas.drawLine(startX, getHeight(), startX, getHeight() - 5 * mDensity, paint);
                    }
                }
                // The left-side mirror, drawn only to the right of the left padding.
                startX = x / 2 - mMove - mLineDivider * k * mDensity;
                if (startX > getPaddingLeft()) {
                    if ((mValue - k) % mModType == 0) {
                        canvas.drawLine(startX, getHeight(), startX, getHeight() - 10 * mDensity, textScaleLine);
                        // Labels on the left side stop at minute 0.
                        if (mValue - k >= 0 && mModType == MOD_TYPE_FIFTY) {
                            if (((mValue - k) / 60) == 24) {
                                canvas.drawText("00:00", countLeftStart(mValue - k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else if ((mValue - k) / 60 > 1 && (mValue - k) / 60 < 24) {
                                canvas.drawText(((mValue - k) / 60) < 10 ? "0" + String.valueOf((mValue - k) / 60) + ":00" : String.valueOf((mValue - k) / 60) + ":00",
                                        countLeftStart(mValue - k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else if ((mValue - k) / 60 == 1) {
                                canvas.drawText("0" + String.valueOf((mValue - k) / 60) + ":00", countLeftStart(mValue - k, startX, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            } else {
                                canvas.drawText("0" + String.valueOf((mValue - k) / 60) + ":00", countLeftStart(mValue - k, startX - 18, textWidth), getHeight() - textWidth + 4, textPaintBig);
                            }

                        }
                    } else if ((mValue - k) % mModType % 10 == 0) {
                        canvas.drawLine(startX, getHeight(), startX, getHeight() - 5 * mDensity, paint);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained lazily and fed every event, so the velocity at release covers
        // the whole gesture.
        int action = event.getAction();
        int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and clears the leftover drag.
                mScroller.forceFinished(true);
                mLastX = x;
                mMove = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: when the finger moves from x = 300 to 280, mMove grows by 20 px and the
                // value moves forward.
                mMove += (mLastX - x);
                changeMoveAndValue();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                countMoveEnd();
                countVelocityTracker(event);
                // Up and cancel return before the mLastX update below; countMoveEnd has already
                // reset it to 0.
                return false;
        }

        mLastX = x;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {
        // The velocity is in pixels per second; a fling starts only above the system's minimum
        // fling speed, from origin 0 and with y fixed.
        mVelocityTracker.computeCurrentVelocity(1000);//初始化速率的单位
        float xVelocity = mVelocityTracker.getXVelocity();//当前的速率
        if (Math.abs(xVelocity) > mMinVelocity) {//当前的速率大于最小的速率
            // 调用fling方法
            mScroller.fling(0, 0, (int) xVelocity,
                    0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every event the parent is asked not to intercept, so horizontal drags stay with this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void changeMoveAndValue() {
        // Counts the whole slots in the drag, truncated toward zero. Example: with a 10 px slot
        // and mMove 27, tValue is 2, mValue rises by 2 and mMove keeps 7.
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider * mDensity;
            // At or below 0 the value pins to 0, and above the max it pins to mMaxValue; the
            // leftover drag is then dropped and any fling stopped.
            if (mValue <= 0 || mValue > mMaxValue) {
                mValue = mValue <= 0 ? 0 : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            // Listeners hear only of real value changes, but the view redraws on every move.
            notifyValueChange();
        }
        postInvalidate();
    }

    private void countMoveEnd() {
        // The leftover drag rounds to the nearest slot: 7 px of a 10 px slot gives 0.7, which
        // rounds to 1 more minute.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity));
        mValue = mValue + roundMove;
        mValue = mValue <= 0 ? 0 : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;
        mLastX = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
        // Called on every release, even when the value did not change.
        mFinishListener.onValueFinishChange(mValue);

    }


    private void notifyValueChange() {
        if (mListener != null && mModType == MOD_TYPE_FIFTY) {
            // Dividing by 1 only converts the int value to float.
            float value = (float) mValue / ((float) 1);
            mListener.onValueChange(value);
        }
    }

    /**
     * Redraws and informs the change listener but not the finish listener; the value is not
     * clamped.
     */
    public void setPosition(int value) {
        mValue = value;
        postInvalidate();
        notifyValueChange();
    }

    public void setRecordIndex(ArrayList<String> recordFileIndexList) {
        // The caller's list itself is kept, so later changes to it show on the next redraw.
        this.recordFileIndexList = recordFileIndexList;
        postInvalidate();
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public interface OnValueFinishChangeListener {
        void onValueFinishChange(float value);
    }

    /**
     * Returns where a label starts. For times below 20 it shifts left by half of txtScale,
     * otherwise by the full txtScale. With a width of 30, 10 gives startX - 15 and 540 gives
     * startX - 30.
     */
    private float countLeftStart(int times, float startX, float txtScale) {
        txtScale = times < 20 ? txtScale * 1.0f : txtScale * 2.0f;
        return startX - txtScale / 2.0f;
    }
}
