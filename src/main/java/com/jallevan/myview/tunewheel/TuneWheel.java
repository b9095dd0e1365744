/*
 * A horizontal time ruler that is dragged left and right over a minute position mValue, from 0 to
 * mMaxValue. Around the centre it paints one coloured cell per minute from a 1440-entry status
 * list, then ten-minute ticks, hour ticks and hour labels on top. Touch moves add up pixels in
 * mMove, and each full cell width turns into one minute step, which notifies the change listener.
 * On release, the leftover pixels round to the nearest cell and the finish listener fires. Nothing
 * is drawn until setRecordIndex supplies exactly 24 * 60 entries.
 */
package com.jallevan.myview.tunewheel;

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

import com.base.LogCtrl;
import com.module.ipc.R;

import java.util.ArrayList;

public class TuneWheel extends View {

    private static LogCtrl LOG = LogCtrl.getLog();

    private final Context mContext;
    private OnValueFinishChangeListener mFinishListener;
    private float mDensity;
    private int mWidth;
    private int mHeight;
    /**
     * Minute at the centre of the ruler. The touch paths clamp it to 0..mMaxValue, but setPosition
     * stores any value as given.
     */
    private int mValue = 0;
    /**
     * With 1440, the last position maps to hour 24, which is labelled "00:00".
     */
    private int mMaxValue = 1440;
    /**
     * Minutes per major tick. Labels and change notifications only happen while this equals
     * MOD_TYPE_FIFTY (60).
     */
    private int mModType = MOD_TYPE_FIFTY;

    private OnValueChangeListener mListener;

    private Scroller mScroller;

    private VelocityTracker mVelocityTracker;

    private int mLastX;
    /**
     * Pixel drag not yet turned into whole minutes. Positive means the finger moved left, and the
     * value grows.
     */
    private int mMove;
    /**
     * Compared against a velocity in pixels per second, since computeCurrentVelocity(1000) uses
     * that unit.
     */
    private int mMinVelocity;


    /**
     * One status string per minute of the day, parsed with Integer.valueOf when drawn, so a
     * non-numeric entry throws NumberFormatException.
     */
    private ArrayList<String> recordFileIndexList = new ArrayList<>();

    public static final int MOD_TYPE_FIFTY = 60;

    private static final int TEXT_SIZE = 12;

    private static final int TEXT_SIZE_MAX = 14;

    private static final int ITEM_MAX_HEIGHT = 10;

    private static final int ITEM_MIDDLE_HEIGHT = 8;

    private static final int ITEM_MIN_HEIGHT = 5;

    /**
     * Width of one minute cell in dp. At density 2 a cell is 10px wide.
     */
    public static int mLineDivider = 5;
    /**
     * Set once a full status list has been painted, and reported by isInitRecordData.
     */
    private boolean initView = false;

    //文件映射状态：无文件，已上传文件
    private static final int FILE_STATUS_NULL = 0;
    /**
     * Cells with status 0 paint in C3_color and cells with status 2 in C2_color. Other status
     * values leave that cell unpainted.
     */
    private static final int FILE_STATUS_SENDED = 2;

    /**
     * Height in dp of the ten-minute tick, half of ITEM_MAX_HEIGHT.
     */
    private static final int ITEM_FIFTY_DIVIDER = 5;



    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Density scales every dp size used in drawing and in converting drag pixels to minutes.
     */
    private void init(Context context) {
        mScroller = new Scroller(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
    }


    /**
     * Builds a rectangle from three equal colours, so it fills with one flat colour, with zero
     * padding and a zero-width border, and installs it as the background.
     */
    private GradientDrawable createBackgroundUPdate() {
        int border = mContext.getColor(R.color.C3_color);
        int paddingTopBottom = (int) (0 * mDensity);
        setPadding(paddingTopBottom, paddingTopBottom, paddingTopBottom, 0);
        int color = mContext.getColor(R.color.color_2D3EC7);
        //渐变
        int[] colors = new int[]{color, color, color};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        gd.setCornerRadius(0);  //不设置四个角的圆弧等同于矩形
        gd.setStroke(paddingTopBottom, border);
        setBackgroundDrawable(gd);
        return gd;
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    public void setValueFinishChangeListener(OnValueFinishChangeListener listener) {
        this.mFinishListener = listener;
    }

    /**
     * Returns the same minute as getPosition, widened to float.
     */
    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Caches the size so drawing and hit tests use the laid-out width and height.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine(canvas);
    }

    /**
     * Paints a green band the full view height thick, from the centre to one third of the width.
     */
    private void drawWheel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(mHeight);
        paint.setColor(Color.GREEN);
        canvas.drawLine(mWidth/2, mHeight/2, mWidth/3, mHeight/2, paint);
    }

    /**
     * Runs two passes over the same cells: the first paints the coloured status bands and the
     * second paints ticks and labels over them. Each pass walks i outward from the centre,
     * handling the cell right of centre and the cell left of centre together.
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();

        //限定条件
        if (recordFileIndexList.size() != 24 * 60) {
            // Without a full day of statuses nothing is painted, and restoring keeps the earlier
            // save balanced.
            canvas.restore();
            return;
        }

        //配置刻度尺的线和字
        Paint largePaint = new Paint();
        largePaint.setStrokeWidth(5);
        int color = mContext.getColor(R.color.C9_color);
        largePaint.setColor(color);

        Paint mediumPaint = new Paint();
        mediumPaint.setStrokeWidth(5);
        mediumPaint.setColor(color);

        TextPaint smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setTextSize(TEXT_SIZE * mDensity);
        smallTextPaint.setColor(color);
        TextPaint largeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        largeTextPaint.setTextSize(TEXT_SIZE_MAX * mDensity);
        largeTextPaint.setColor(color);

        Paint unupParint = new Paint();
        // The stroke is as thick as the view, so a line drawn at mid-height fills the cell from
        // top to bottom.
        unupParint.setStrokeWidth(getHeight());
        unupParint.setColor(mContext.getColor(R.color.C3_color));

        Paint upParint = new Paint();
        upParint.setStrokeWidth(getHeight());
        upParint.setColor(mContext.getColor(R.color.C2_color));

        final int width = mWidth;
        int offset = 0;  //每次画图之前初始化偏移量

        // 0：00
        String time = "0:0";
        // Measured once from a sample string in the small paint. It is used both to centre labels
        // and to place their baseline.
        float textWidth = Layout.getDesiredWidth(time, smallTextPaint);
        int centralPoint = mValue;

        // 矩形会画到哪个位置
        for(int i=0; offset <= width * 4; i++) {
            //划线动画的启始x位置
            int currentOffsetRight = width / 2;
            // x of cell i right of centre. mMove shifts the whole ruler by the drag not yet turned
            // into minutes.
            float currentDivider = currentOffsetRight - mMove + i * mLineDivider * mDensity;

            //右边
            int realDivider = (centralPoint + i) / 60 * 60 + (centralPoint + i) % mModType;

            // With mModType 60, realDivider works out to centralPoint + i. For example, 125 gives
            // 120 + 5 = 125. Indexes outside 0..1439, such as -5 near the start, are painted in
            // the empty colour.
            if (realDivider >= 0 && realDivider < 24 * 60) {
                if (Integer.valueOf(recordFileIndexList.get(realDivider)) == FILE_STATUS_NULL){
                    // Each band extends one pixel past both cell edges, so neighbouring cells
                    // overlap and no gap shows between them.
                    canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, unupParint);
                } else if (Integer.valueOf(recordFileIndexList.get(realDivider)) == FILE_STATUS_SENDED){
                    canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, upParint);
                }
            }else {
                canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, unupParint);
            }

            //左边
            currentDivider = currentOffsetRight - mMove - i * mLineDivider * mDensity;
            // Mirror of the right side: the cell i minutes before the centre, at x shifted left by
            // i cells.
            realDivider = (centralPoint - i) / 60 * 60 + (centralPoint - i) % mModType;

            if (realDivider >= 0 && realDivider < 24 * 60) {
                if (Integer.valueOf(recordFileIndexList.get(realDivider)) == FILE_STATUS_NULL){
                    canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, unupParint);
                } else if (Integer.valueOf(recordFileIndexList.get(realDivider)) == FILE_STATUS_SENDED){
                    canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, upParint);
                }
            }else {
                canvas.drawLine(currentDivider-1, getHeight() / 2,currentDivider + mLineDivider * mDensity+1, getHeight() / 2, unupParint);
            }

            // Each step covers one cell on each side. For a width of 1080 at density 2, offset
            // grows by 20 until it passes 4320, which is about 217 cells per side, well beyond the
            // half-width of 540px.
            offset += mLineDivider * 2 * mDensity;
        }

        offset = 0;
        // 矩形会画到哪个位置
        for(int i=0; offset <= width * 4; i++) {
            int currentOffsetRight = width / 2;
            int currentOffsetLeft = width / 2;

            // Start of the tick pass, using the same x formula as the band pass. Ticks right of
            // centre are drawn only while they land inside the width.
            float currentDivider = currentOffsetRight + mLineDivider * i * mDensity - mMove;//当前画图的位置
            float currentDividerShow = currentDivider + getPaddingRight();
            //刻度线向右偏移
            if (currentDividerShow < mWidth) {
                boolean showBigText = false;
                int index = centralPoint + i;//动态刻度标记
                // Index 120 gets a tall hour tick, index 130 (130 % 60 = 10) a short tick, and
                // index 125 no tick.
                if (index % mModType == 0) {
                    canvas.drawLine(currentDivider, getHeight(), currentDivider, (getHeight() - ITEM_MAX_HEIGHT * mDensity), largePaint);
                    if (index <= mMaxValue && mModType == MOD_TYPE_FIFTY) {
                        showBigText = true;
                    }
                } else if (index % mModType % 10 == 0) {
                    canvas.drawLine(currentDivider, getHeight(), currentDivider, (getHeight() - ITEM_FIFTY_DIVIDER * mDensity), mediumPaint);
                }
                // For hour ticks, the label comes from index / 60. Hour 24 prints "00:00", hours 2
                // to 23 are zero-padded, hour 1 prints "01:00", and hour 0 prints "00:00" moved
                // 18px further left.
                if (showBigText && index <= mMaxValue && mModType == MOD_TYPE_FIFTY) {//整点，绘制时间文字
                    //时间
                    int num = (centralPoint + i) / 60;
                    String numStr;//时间
                    if (num == 24) {//刚好24整数
                        canvas.drawText("00:00", countLeftStart(centralPoint - i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    } else if (num > 1 && num < 24) {
                        numStr = num < 10 ? "0" + String.valueOf(num) : String.valueOf(num);
                        numStr += ":00";
                        canvas.drawText(numStr, countLeftStart(centralPoint + i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    } else if (num == 1) {//刚好是01整数
                        numStr = "0" + String.valueOf(num);
                        numStr += ":00";
                        canvas.drawText(numStr, countLeftStart(centralPoint - i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    } else {
                        numStr = "0" + String.valueOf(num);
                        numStr += ":00";
                        canvas.drawText(numStr, countLeftStart(centralPoint - i, currentDivider - 18f, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    }
                }
            }
            //刻度线向左偏移
            currentDivider = currentOffsetLeft - mMove - (i * mLineDivider * mDensity);
            // Ticks left of centre are drawn only while they stay right of the left padding. Below
            // index 0, hour ticks get no label.
            if (currentDivider > getPaddingLeft()) {
                boolean showBigText = false;
                int index = centralPoint - i;//动态刻度标记
                if (index % mModType == 0) {
                    canvas.drawLine(currentDivider, getHeight(), currentDivider, (getHeight() - ITEM_MAX_HEIGHT * mDensity), largePaint);
                    if (index >= 0 && mModType == MOD_TYPE_FIFTY) {
                        showBigText = true;
                    }
                } else if (index % mModType % 10 == 0) {
                    if (index % mModType % 10 == 0) {
                        canvas.drawLine(currentDivider, getHeight(), currentDivider, (getHeight() - ITEM_FIFTY_DIVIDER * mDensity), mediumPaint);
                    }
                }
                if (showBigText && index >= 0 && mModType == MOD_TYPE_FIFTY) {
                    int num = (centralPoint - i) / 60;//时间
                    String numStr;
                    if (num == 24) {//刚好24整数
                        canvas.drawText("00:00", countLeftStart(centralPoint - i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    } else if (num > 1 && num < 24) {
                        num = (centralPoint - i) / 60;
                        numStr = num < 10 ? "0" + String.valueOf(num) : String.valueOf(num);
                        numStr += ":00";
                        canvas.drawText(numStr, countLeftStart(centralPoint - i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                    } else {
                        num = (centralPoint - i) / 60;
                        if (num == 1) {
                            numStr = "0" + String.valueOf(num);
                            numStr += ":00";
                            canvas.drawText(numStr, countLeftStart(centralPoint - i, currentDivider, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                        } else {
                            numStr = "0" + String.valueOf(num);
                            numStr += ":00";
                            canvas.drawText(numStr, countLeftStart(centralPoint - i, currentDivider - 18f, textWidth), getHeight() - textWidth + 4f, largeTextPaint);
                        }
                    }
                }
            }
            offset += mLineDivider * 2 * mDensity;
            // Marks that a full status list has been drawn.
            initView = true;
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on first touch and collects every event, so the fling on release
        // has the whole gesture to work from.
        final int action = event.getAction();
        final int x = (int) event.getX();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN://按下
                // A new touch stops any running fling, and drag measurement restarts from this x.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mLastX = x;
                mMove = 0;
                break;
            // Adds the distance since the last event, so a drag to the left moves to later
            // minutes.
            case MotionEvent.ACTION_MOVE:
                mMove += mLastX - x;
                changeMoveAndValue();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指 up 时，没有保证整格时，补齐一格
                countMoveEnd();
                countVelocityTracker(event);
                // Returns before mLastX is updated. countMoveEnd has already reset it to 0.
                return false;
            default:
                break;
        }

        // Stores x so the next MOVE measures only the new distance.
        mLastX = x;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {
        // Velocity is in pixels per second, to match mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);//初始化速率的单位
        float xVelocity = mVelocityTracker.getXVelocity();//当前的速率
        if (Math.abs(xVelocity) > mMinVelocity) {
            // Starts a horizontal fling from 0 with no bounds, only when the release is faster
            // than the system minimum.
            mScroller.fling(0 ,0 , (int)xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parents not to intercept, so horizontal drags stay with the ruler inside
        // scrolling containers.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    private void changeMoveAndValue() {
        // The cast truncates toward zero. With a 10px cell and mMove 27, tempValue is 2, mValue
        // rises by 2 and mMove keeps 7. With mMove -9, nothing changes yet.
        int tempValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tempValue) > 0) {
            mValue += tempValue;
            mMove = (int) (mMove - tempValue * mLineDivider * mDensity);
            // Past either end, the value is pinned to 0 or mMaxValue and the leftover drag and any
            // fling are dropped. Reaching exactly 0 also takes this path.
            if (mValue <= 0 || mValue > mMaxValue) {
                mValue = mValue <= 0 ? 0 : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }

        // Redraws even without a whole step, so the ruler follows the finger within a cell.
        postInvalidate();
    }

    private void countMoveEnd() {
        // Rounds the leftover drag to the nearest cell. With a 10px cell, mMove 7 becomes +1 and
        // -4 becomes 0. The result is then clamped to 0..mMaxValue.
        int roundBy = Math.round(mMove / (mLineDivider * mDensity));
        mValue = mValue + roundBy;
        mValue = mValue <= 0 ? 0 : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
        // Called on every release, after the change listener has been told about the final minute.
        mFinishListener.onValueFinishChange(mValue);
    }

    private void notifyValueChange() {
        // The change listener gets the minute as float, and only in the 60-minute mode.
        if (mListener != null && mModType == MOD_TYPE_FIFTY) {
            mListener.onValueChange((float) mValue);
        }
    }

    public int getPosition() {
        return mValue;
    }

    //时间换算成刻度
    public void setPosition(int value) {
        // Setting the current minute again neither redraws nor notifies. Other values are not
        // clamped.
        if (mValue == value) {
            return;
        }
        this.mValue = value;
        postInvalidate();
        notifyValueChange();
    }

    public Boolean isInitRecordData(){
       return initView;
    }

    public void setRecordIndex(ArrayList<String> recordIndex){
        // The list is kept as given and is read on each draw, so it must hold 24 * 60 numeric
        // entries for anything to appear.
        recordFileIndexList = recordIndex;
        postInvalidate();
    }
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
    public interface OnValueFinishChangeListener {
        void onValueFinishChange(float value);
    }

    // 处理0：00的起始位置
    private float countLeftStart(int index, float center, float textWidth) {
        // Indexes below 20 centre a label one textWidth wide, and larger ones one twice as wide.
        // With textWidth 30 and index 120, the label starts at center - 30.
        textWidth = (index < 20) ? textWidth : textWidth * 2;
        float start = center - (textWidth * 1f) / 2;

        return start;
    }
}
