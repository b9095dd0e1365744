/*
 * Draws a ring-shaped seek bar with a background circle, a gradient arc between two progress
 * positions, and a draggable marker for the second position. Progress values run from 0 to
 * max_progress and map to angles measured clockwise from the top. initposition turns those angles
 * into marker coordinates after measuring, and onDraw turns them into an arc start and sweep.
 * Touch input converts the finger position back into an angle and progress, updates the shared
 * fields, reports a value converted through lookup tables to a listener, and invalidates. The
 * public setters convert external values into progress through the inverse tables, then recompute
 * the positions.
 */
package com.zenvavia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

/**
 * DONUT类型的圆形seekbar
 *
 */
public class NestCuicularSeekBar extends View {

    /**
     * 默认圆环宽度
     */
    private int main_width;


    /**
     * 背景圆弧划过宽度
     */
    private float ring_width;

    /**
     * Stroke color of the background circle, from the bottom_color attribute or the C1_color
     * resource.
     */
    private int bottom_color;

    /**
     * Fill color given to dot1. Only dot2 is drawn in onDraw.
     */
    private int circle_color;

    /**
     * Fill color of the drawn marker (dot2).
     */
    private int slide_color;


    /**
     * 当前进度
     */
    private int cur_progress;
    /**
     * 当前进度2
     */
    private int cur_progress2;

    /**
     * Progress units in a full circle, 80 by default. Every progress-to-angle conversion divides
     * by it, so a value of zero gives infinite or NaN angles in initposition.
     */
    private int max_progress;
    /**
     * 当前滑动的角度
     */
    private double cur_Angle;

    /**
     * 当前滑动的角度2
     */
    private double cur_Angle2;

    /**
     * Multiplying a radian value by this gives degrees. onTouchEvent uses it to convert the result
     * of Math.acos.
     */
    private static final double RADIAN = 180 / Math.PI;
    /**
     * Kept so that dip2px can be called in initAttrs and onMeasure.
     */
    private Context context;
    /**
     * 背景圆弧的画笔
     */
    private Paint circle_Paint;

    /**
     * 进度条圆弧划过的画笔
     */
    private Paint select_Paint;
    /**
     * 背景小圆圈
     */
    private Paint dot1;
    /**
     * 可以拖动的小圆圈
     */
    private Paint dot2;
    /**
     * 圆环控制原点的坐标
     */
    private float mWheelCurX, mWheelCurX2;

    /**
     * Marker centres in view pixels, written by MakeCurPosition and MakeCurPosition2. The second
     * pair is where dot2 is drawn, and both pairs are hit-tested on touch.
     */
    private float mWheelCurY, mWheelCurY2;

    /**
     * 圆环半径
     */
    private float ring_Radius;

    /**
     * Chains to the three-argument constructor, so initialization happens in one place.
     */
    public NestCuicularSeekBar(Context context) {
        this(context, null);
    }

    public NestCuicularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors for the sweep shader. Field initializers run before the constructor body, so the
     * array is filled before initPaints reads it. setSeekBarColor overwrites both entries in
     * place.
     */
    private final int[] arrColorCircle = new int[]{0xFF2183C8, 0xFF2183C8};

    public NestCuicularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read before the paints are built because initPaints needs ring_width and
        // the colors.
        super(context,  attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs, defStyleAttr);
        initPadding();
        initPaints();
    }


    /**
     * Multiplies by screen density and adds 0.5 before truncating to round to the nearest pixel.
     * For example, 30dp at density 2.0 gives 60.5, which becomes 60, and at density 1.5 gives
     * 45.5, which becomes 45.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Set by setSeekBarColor for any code other than 0 and 1. It hides dot2 and makes onTouchEvent
     * return false.
     */
    private boolean isEcoFlags = false;

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // 获取自定义的属性
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.Cricle_slide, defStyleAttr, 0);

        // Defaults are 80, 52 and 20. Values above max_progress are clamped just below, but
        // negative values are kept as given.
        max_progress = a.getInt(R.styleable.Cricle_slide_max_progress, 80);
        cur_progress = a.getInt(R.styleable.Cricle_slide_cur_progress, 52);
        cur_progress2 = a.getInt(R.styleable.Cricle_slide_cur_progress2, 20);
        if (cur_progress > max_progress) {
            cur_progress = max_progress;

        }
        if (cur_progress2 > max_progress) {
            cur_progress2 = max_progress;
        }

        main_width = dip2px(context, 30);
        // Ring width is read as a float in pixels and defaults to 30dp. At density 3, for example,
        // that is 90px.
        ring_width = a.getFloat(R.styleable.Cricle_slide_Ring_Width, main_width);
        bottom_color = a.getColor(R.styleable.Cricle_slide_bottom_color, getColor(R.color.C1_color));
        circle_color = a.getColor(R.styleable.Cricle_slide_circle_color, getColor(R.color.C9_color));
        slide_color = a.getColor(R.styleable.Cricle_slide_slide_color, getColor(R.color.C9_color));
        a.recycle();
    }

    /**
     * 初始化左右的padding
     */
    private void initPadding() {
        // Applies the largest of all six padding values to every side, so the ring stays centred
        // in a square. For example, left 10, top 0 and start 16 give 16 on all four sides.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int start = 0;
        int end = 0;
        // Start and end padding are only read on API 17 and later. Below that they stay 0 and do
        // not affect the maximum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            start = getPaddingStart();
            end = getPaddingEnd();
        }

        int padding = Math.max(left, Math.max(top, Math.max(right, Math.max(bottom, Math
                .max(start, end)))));
        setPadding(padding, padding, padding, padding);
    }

    private void initPaints() {
        // The stroke width of both ring paints equals ring_width, so the arc exactly covers the
        // background circle.
        circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle_Paint.setAntiAlias(true);//消除锯齿
        circle_Paint.setColor(bottom_color);
        circle_Paint.setStyle(Paint.Style.STROKE);//空心
        circle_Paint.setStrokeWidth(ring_width);

        select_Paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient is centred at canvas point (0,0), not at the ring centre. When both colors
        // are equal, the arc looks like a solid color.
        select_Paint.setShader(new SweepGradient(0,0,arrColorCircle,null));
        select_Paint.setAntiAlias(true);//消除锯齿
        select_Paint.setStyle(Paint.Style.STROKE);//空心
        select_Paint.setStrokeWidth(ring_width);

        // dot1 and dot2 are filled discs. Their colors come from circle_color and slide_color.
        dot1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot1.setColor(circle_color);
        dot1.setAntiAlias(true);
        dot1.setStyle(Paint.Style.FILL);
        dot2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot2.setColor(slide_color);
        dot2.setAntiAlias(true);
        dot2.setStyle(Paint.Style.FILL);
    }


    /**
     * 获取dimen中的值
     *
     * @param id R.dimen.xxx
     * @return 尺寸值
     */
    private float getDimen(int id) {
        return this.getResources().getDimension(id);
    }

    /**
     * 获取资源中的颜色值
     *
     * @param id R.color.xxx
     * @return 颜色值
     */
    private int getColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getResources().getColor(id);
        } else {
            return getContext().getResources().getColor(id);
        }
    }

    /**
     * Always sets a square of 280dp, replacing whatever size super.onMeasure chose. Positions are
     * recomputed here because ring_Radius depends on the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultDiameter = dip2px(context, 280);
        setMeasuredDimension(defaultDiameter, defaultDiameter);

        initposition();
    }

    /**
     * 初始化位于刻度处的位置
     */
    private void initposition() {
        // Angle equals progress divided by max times 360. For example, 52 of 80 gives 234 degrees,
        // and 20 of 80 gives 90 degrees.
        cur_Angle = ((double) cur_progress / (double) max_progress) * 360;
        cur_Angle2 = ((double) cur_progress2 / (double) max_progress) * 360;
        // The cosine is negated so that angle 0 maps to the top of the ring: at 0 degrees the
        // value is -1, and the marker's y becomes centre minus radius.
        double cos = -Math.cos(Math.toRadians(cur_Angle));
        double cos2 = -Math.cos(Math.toRadians(cur_Angle2));
        // Radius to the middle of the stroke. For example, 280dp at density 2 is 560px; with zero
        // padding and a 60px ring width this gives (560 - 60) / 2 = 250.
        ring_Radius = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - ring_width) / 2;
        MakeCurPosition(cos);
        MakeCurPosition2(cos2);
    }

    /**
     * 设置当前角位于中心点的x,y坐标
     *
     * @param cos cos
     */
    private void MakeCurPosition(double cos) {
        // Stores marker one's coordinates, derived from cur_Angle and the cosine the caller passes
        // in.
        mWheelCurX = calcXLocationInWheel(cur_Angle, cos);
        mWheelCurY = calcYLocationInWheel(cos);

    }

    /**
     * 设置当前2角位于中心点的x,y坐标
     *
     * @param cos cos
     */
    private void MakeCurPosition2(double cos) {
        // Same as MakeCurPosition but for marker two, using cur_Angle2.
        mWheelCurX2 = calcXLocationInWheel(cur_Angle2, cos);
        mWheelCurY2 = calcYLocationInWheel(cos);

    }

    /**
     * 计算当前角位于view中的X位置
     *
     * @param angle 角度
     * @return X位置
     */
    private float calcXLocationInWheel(double angle, double cos) {
        // The sine is rebuilt as sqrt(1 - cos²), which is never negative, so the angle picks the
        // side. Angles below 180 lie right of centre, the rest lie left. For example, at 234
        // degrees cos is 0.588 and the sine magnitude is 0.809, so x = W/2 - 0.809R.
        if (angle < 180)
            return (float) (getMeasuredWidth() / 2 + Math.sqrt(1 - cos * cos) * ring_Radius);
        else
            return (float) (getMeasuredWidth() / 2 - Math.sqrt(1 - cos * cos) * ring_Radius);
    }

    /**
     * 计算当前角位于view中的Y位置
     * 返回Y位置
     */
    private float calcYLocationInWheel(double cos) {
        // Uses the width for both centre coordinates, which relies on onMeasure producing a
        // square. At 234 degrees, y = W/2 + 0.588R, which is below the centre.
        return getMeasuredWidth() / 2 + ring_Radius * (float) cos;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounding rectangle is inset by half the stroke width so that the stroke's outer edge
        // stays inside the padding.
        float rectLeft = getPaddingLeft() + ring_width / 2;
        float rectTop = getPaddingTop() + ring_width / 2;
        float rectRight = canvas.getWidth() - getPaddingRight() - ring_width / 2;
        float rectBottom = canvas.getHeight() - getPaddingBottom() - ring_width / 2;
        float rectX = (rectLeft + rectRight) / 2;
        float rectY = (rectTop + rectBottom) / 2;
        // Matches ring_Radius whenever the canvas width equals the measured width.
        float cur_ring = (canvas.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - ring_width / 2;

        canvas.drawCircle(rectX, rectY, cur_ring, circle_Paint);

        Log.i("TAG", "第一个的角度=" + cur_Angle);
        Log.i("TAG", "第一个的角度2=" + cur_Angle2);

        double c_angle1, c_angle2;
        float start;//开始角度
        float end;//结束角度
        // Canvas arcs start at 3 o'clock, while progress angles start at 12, so start is the
        // progress angle minus 90. Here start = cur_Angle - 450, which is the same direction as
        // cur_Angle - 90. For example, angles 234 and 90 give start -216 and end 216.
        if (cur_Angle > 180 && cur_Angle > cur_Angle2) {
            //现将角度都转成 坐标角度进行对比
            c_angle1 = Math.abs(cur_Angle - 360) + 90;
            c_angle2 = Math.abs(cur_Angle - 360) + cur_Angle2;
            start = (float) -c_angle1;
            end = (float) Math.abs(c_angle2);
            Log.i("TAG", "begin=" + start);
            Log.i("TAG", "stop=" + end);
        } else if (cur_Angle > cur_Angle2) {
            start = (float) cur_Angle - 90;
            end = (float) (360 - (cur_Angle - cur_Angle2));
        } else {
            start = (float) cur_Angle - 90;
            end = (float) Math.abs(cur_Angle - cur_Angle2);
        }

        // The sign of the sweep depends on which progress is larger. When the first is larger, end
        // - 360 is negative (216 - 360 = -144), and the arc runs counter-clockwise from marker one
        // back to marker two. Equal progress values draw no arc.
        if (cur_progress > cur_progress2) {
            canvas.drawArc(new RectF(rectLeft, rectTop, rectRight, rectBottom), start, end - 360, false, select_Paint);
        } else if (cur_progress < cur_progress2) {
            canvas.drawArc(new RectF(rectLeft, rectTop, rectRight, rectBottom), start, end, false, select_Paint);
        }

        // The marker radius is half the stroke plus 5px, so the disc slightly overhangs the ring.
        if(!isEcoFlags) {
            //第二个锚点
            canvas.drawCircle(mWheelCurX2, mWheelCurY2, ring_width / 2 + 5, dot2);
        }
        Log.i("TAG", "锚点1Y" + mWheelCurY + "锚点1X" + mWheelCurX);
        Log.i("TAG", "锚点2Y" + mWheelCurY2 + "锚点1X" + mWheelCurX2);

    }


    /**
     * The hit test is redone on every event. A drag keeps going only while the finger stays within
     * the marker's box, and the marker follows the finger as it moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float event_X = event.getX();
        float event_Y = event.getY();
        int is_move_rect = 0;
        // With isEcoFlags set, no touch event is consumed.
        if(isEcoFlags){
            return false;
        }
        // dot2 is checked first, so it wins when the two markers' hit boxes overlap.
        if (isMovedot2(event_X, event_Y)) {
            is_move_rect = 2;
        } else if (isMovedot1(event_X, event_Y)) {
            is_move_rect = 1;
        }
        // Touches near marker one alone are consumed without changing any state.
        if(is_move_rect == 1) {
            return true;
        }

        // On release, the listener gets cu_value, the last value computed during a move. It is not
        // recomputed from the release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (is_move_rect == 1 ) {
                if (changeListener != null) {
                    changeListener.onChangedFinsh(this, cu_value);
                }
            } else if (is_move_rect == 2 ) {
                if (changeListener2 != null) {
                    changeListener2.onChangedFinsh(this, cu_value);
                }
            }
            return  true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || isMovedot1(event_X, event_Y) || isMovedot2(event_X, event_Y)) {
            Log.i("TAG", "进入X=" + event_X + "进入Y=" + event_Y);
            float cos = calculateCos(event_X, event_Y);
            double movedAngle;
            // acos gives the angle from the downward axis, between 0 and 180. The right half uses
            // 180 minus it and the left half uses 180 plus it, giving a clockwise angle from the
            // top. A touch straight right gives 180 - 90 = 90, straight left gives 270, and
            // straight up gives 180 - 180 = 0.
            if (event_X < getWidth() / 2) {
                movedAngle = 180 + Math.acos(cos) * RADIAN;
            } else {
                movedAngle = 180 - Math.acos(cos) * RADIAN;
            }

            int selectedValue = getSelectedValue(movedAngle);
            // With max 80, progress 9 to 71 corresponds to angles from about 38.25 to just under
            // 321.75 degrees. The gap around the top therefore acts as an end stop.
            if ((selectedValue >= 9 && selectedValue <= 71)) {
            if (is_move_rect == 1 ) {

                } else {
                    if (is_move_rect == 1) {//说明移动点1
                        cur_Angle = movedAngle;
                        cur_progress = getSelectedValue(cur_Angle);
                        MakeCurPosition(cos);
                        if (changeListener != null) {
                            if (is_Temp_C) {
                                cu_value = C_isCheckValue(cur_progress);
                            } else {
                                cu_value = F_isCheckValue(cur_progress);
                            }
                            changeListener.onChanged(this, cu_value);
                        }
                    } else if (is_move_rect == 2) {
                        // The touch cosine matches the ring's cosine convention (y = centre +
                        // R·cos), so the marker lands on the ring at the finger's angle.
                        cur_Angle2 = movedAngle;
                        cur_progress2 = getSelectedValue(cur_Angle2);
                        MakeCurPosition2(cos);

                        if (changeListener2 != null) {
                            // is_Temp_C selects which table converts progress to the reported
                            // value. The result is kept in cu_value for the later release
                            // callback.
                            if (is_Temp_C) {
                                cu_value = C_isCheckValue(cur_progress2);
                            } else {
                                cu_value = F_isCheckValue(cur_progress2);
                            }
                            changeListener2.onChanged(this, cu_value);
                        }
                    }
                    // Redraws on every accepted move, including moves outside both markers, where
                    // no field has changed.
                    invalidate();
                }
            }

            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shared between move and release events. It starts at 0, so a release before any accepted
     * move reports 0.
     */
    float cu_value = 0;

    /**
     * 判断是否移动的是dot1
     */
    private boolean isMovedot1(float event_x, float event_y) {
        // The hit box is a square of 100 raw pixels each way around the marker centre, not scaled
        // by density.
        float cur_x = Math.abs(mWheelCurX - event_x);
        float cur_y = Math.abs(mWheelCurY - event_y);
        return (cur_x < 100 && cur_y < 100 );
    }

    /**
     * 判断是否移动的是dot2
     */
    private boolean isMovedot2(float event_x, float event_y) {
        // Same box test as isMovedot1, against marker two's coordinates.
        float cur_x = Math.abs(mWheelCurX2 - event_x);
        float cur_y = Math.abs(mWheelCurY2 - event_y);
        return (cur_x < 100 && cur_y < 100 );
    }

    private float calculateCos(float touch_x, float touch_y) {
        // Cosine of the angle between the touch vector and the downward y axis. A touch exactly at
        // the centre gives 0/0, which is NaN. That propagates to an angle that getSelectedValue
        // rounds to 0, so the move is rejected by the 9 to 71 range check.
        float x = touch_x - getWidth() / 2;
        float y = touch_y - getHeight() / 2;
        return y / (float) Math.sqrt(x * x + y * y);
    }

    private int getSelectedValue(double x) {
        // Rounds max times the angle fraction. For example, 234 degrees with max 80 gives 52.
        return Math.round((float) max_progress * ((float) x / 360));
    }

    /**
     * Listener for the first marker's value changes.
     */
    private OnSeekBarChangeListener changeListener;

    /**
     * 设置第一个SeekBar变化的回调
     *
     * @param changeListener
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Listener for the second marker. onTouchEvent calls it during drags and on release.
     */
    private OnSeekBarChangeListener changeListener2;

    /**
     * 设置第二个SeekBar变化的回调
     *
     * @param changeListener
     */
    public void setOnSeekBarChangeListener2(OnSeekBarChangeListener changeListener) {
        this.changeListener2 = changeListener;
    }

    /**
     * Angles and marker positions are recomputed from the new progress values in initposition.
     */
    public void initRadian(int m1, int m2) {
        // Progress is taken as given, without clamping to max_progress. initposition then derives
        // the angles and coordinates from it.
        cur_progress = m1;
        cur_progress2 = m2;
        initposition();
        invalidate();
    }

    /**
     * Defaults to true. It selects the C_ table pair over the F_ pair in touch handling and in
     * both setters.
     */
    private boolean is_Temp_C = true;

    /**
     * onChanged fires during a drag with the converted value. onChangedFinsh fires on ACTION_UP
     * with the last such value.
     */
    public interface OnSeekBarChangeListener {

        void onChanged(NestCuicularSeekBar seekBar, float progress);

        void onChangedFinsh(NestCuicularSeekBar seekBar, float progress);
    }

    /**
     * Affects only later conversions. The current progress and marker positions stay as they are.
     */
    public void setIs_Temp_C(boolean is_temp_C) {
        is_Temp_C = is_temp_C;
    }

    public void setCurProgress(float cur_p) {

        // Sets marker two through the inverse table. For example, 20.0 becomes progress 39. On the
        // other path the float is truncated first, so 72.9 becomes 72, which gives 45.
        if (is_Temp_C) {
            cur_progress2 = C_isSeekBarValue((cur_p));
        } else {
            cur_progress2 = F_isSeekBarValue((int) cur_p);
        }

        initposition();
        invalidate();
    }

    public void setCurTemp(float cur_temp) {
        // Sets marker one in the same way as setCurProgress. For example, 24.5 becomes progress
        // 52.
        if (is_Temp_C) {
            cur_progress = C_isSeekBarValue((cur_temp));
        } else {
            cur_progress = F_isSeekBarValue((int) cur_temp);
        }
        initposition();
        invalidate();
    }


    public void setSeekBarColor(int color) {
        // Code 0 gives a single blue, 1 gives a two-color gradient, and anything else grays the
        // arc and sets isEcoFlags. A new shader is then built from the updated array.
        isEcoFlags = false;
        if(color == 0){
            arrColorCircle[0] = 0xFF2183C8;
            arrColorCircle[1] = 0xFF2183C8;
        }else if(color == 1){
            arrColorCircle[0] = 0xFFF7B454;
            arrColorCircle[1] = 0xFFEC5A20;
        }else{
            isEcoFlags = true;
            arrColorCircle[0] = 0xFF86889B;
            arrColorCircle[1] = 0xFF86889B;
        }
        select_Paint.setShader(new SweepGradient(0,0,arrColorCircle,null));

        invalidate();


    }

    private float C_isCheckValue(int p) {


        // Every integer input falls into exactly one branch, so the initial 19 is always
        // overwritten.
        float f = 19;

        // Maps progress to values from 9 to 32 in steps of 0.5. Each step spans one or two
        // progress units. For example, 52 gives 24.5, 53 and 54 give 25, and anything above 70
        // gives 32.
        if (p <= 9) {
            f = 9;
        } else if (p > 9 && p <= 10) {
            f = 9.5f;
        } else if (p > 10 && p <= 11) {
            f = 10f;
        } else if (p > 11 && p <= 12) {
            f = 10.5f;
        } else if (p > 12 && p <= 13) {
            f = 11f;
        } else if (p > 13 && p == 14) {
            f = 11.5f;
        } else if (p > 14 && p <= 15) {
            f = 12f;
        } else if (p > 15 && p <= 16) {
            f = 12.5f;
        } else if (p > 16 && p <= 18) {
            f = 13f;
        } else if (p > 18 && p <= 19) {
            f = 13.5f;
        } else if (p > 19 && p <= 21) {
            f = 14f;
        } else if (p > 21 && p <= 22) {
            f = 14.5f;
        } else if (p > 22 && p <= 24) {
            f = 15f;
        } else if (p > 24 && p <= 25) {
            f = 15.5f;
        } else if (p > 25 && p <= 27) {
            f = 16f;
        } else if (p > 27 && p <= 28) {
            f = 16.5f;
        } else if (p > 28 && p <= 30) {
            f = 17f;
        } else if (p > 30 && p <= 31) {
            f = 17.5f;
        } else if (p > 31 && p <= 33) {
            f = 18f;
        } else if (p > 33 && p <= 34) {
            f = 18.5f;
        } else if (p > 34 && p <= 36) {
            f = 19f;
        } else if (p > 36 && p <= 37) {
            f = 19.5f;
        } else if (p > 37 && p <= 39) {
            f = 20f;
        } else if (p > 39 && p <= 40) {
            f = 20.5f;
        } else if (p > 40 && p <= 42) {
            f = 21f;
        } else if (p > 42 && p <= 43) {
            f = 21.5f;
        } else if (p > 43 && p <= 45) {
            f = 22f;
        } else if (p > 45 && p <= 46) {
            f = 22.5f;
        } else if (p > 46 && p <= 48) {
            f = 23f;
        } else if (p > 48 && p <= 49) {
            f = 23.5f;
        } else if (p > 49 && p <= 51) {
            f = 24f;
        } else if (p > 51 && p <= 52) {
            f = 24.5f;
        } else if (p > 52 && p <= 54) {
            f = 25f;
        } else if (p > 54 && p <= 55) {
            f = 25.5f;
        } else if (p > 55 && p <= 57) {
            f = 26f;
        } else if (p > 57 && p <= 58) {
            f = 26.5f;
        } else if (p > 58 && p <= 60) {
            f = 27f;
        } else if (p > 60 && p <= 61) {
            f = 27.5f;
        } else if (p > 61 && p <= 63) {
            f = 28f;
        } else if (p > 63 && p <= 64) {
            f = 28.5f;
        } else if (p > 64 && p <= 65) {
            f = 29f;
        } else if (p > 65 && p <= 66) {
            f = 29.5f;
        } else if (p > 66 && p <= 67) {
            f = 30f;
        } else if (p > 67 && p <= 68) {
            f = 30.5f;
        } else if (p > 68 && p <= 69) {
            f = 31f;
        } else if (p > 69 && p <= 70) {
            f = 31.5f;
        } else if (p > 70) {
            f = 32;
        }


        return f;

    }

    private float F_isCheckValue(int p) {
        // Maps progress to whole values from 48 to 90, one per one or two progress units. For
        // example, 52 gives 77, and anything at or below 9 gives 48.
        int f = 65;

        if (p <= 9) {
            f = 48;
        } else if (p > 9 && p <= 10) {
            f = 49;
        } else if (p > 10 && p <= 11) {
            f = 50;
        } else if (p > 11 && p <= 13) {
            f = 51;
        } else if (p > 13 && p <= 14) {
            f = 52;
        } else if (p > 14 && p <= 16) {
            f = 53;
        } else if (p > 16 && p <= 18) {
            f = 54;
        } else if (p > 18 && p <= 19) {
            f = 55;
        } else if (p > 19 && p <= 21) {
            f = 56;
        } else if (p > 21 && p <= 22) {
            f = 57;
        } else if (p > 22 && p <= 24) {
            f = 58;
        } else if (p > 24 && p <= 25) {
            f = 59;
        } else if (p > 25 && p <= 27) {
            f = 60;
        } else if (p > 27 && p <= 28) {
            f = 61;
        } else if (p > 28 && p <= 30) {
            f = 62;
        } else if (p > 30 && p <= 31) {
            f = 63;
        } else if (p > 31 && p <= 33) {
            f = 64;
        } else if (p > 33 && p <= 34) {
            f = 65;
        } else if (p > 34 && p <= 36) {
            f = 66;
        } else if (p > 36 && p <= 37) {
            f = 67;
        } else if (p > 37 && p <= 39) {
            f = 68;
        } else if (p > 39 && p <= 40) {
            f = 69;
        } else if (p > 40 && p <= 42) {
            f = 70;
        } else if (p > 42 && p <= 43) {
            f = 71;
        } else if (p > 43 && p <= 45) {
            f = 72;
        } else if (p > 45 && p <= 46) {
            f = 73;
        } else if (p > 46 && p <= 48) {
            f = 74;
        } else if (p > 48 && p <= 49) {
            f = 75;
        } else if (p > 49 && p <= 51) {
            f = 76;
        } else if (p > 51 && p <= 52) {
            f = 77;
        } else if (p > 52 && p <= 54) {
            f = 78;
        } else if (p > 54 && p <= 55) {
            f = 79;
        } else if (p > 55 && p <= 57) {
            f = 80;
        } else if (p > 57 && p <= 58) {
            f = 81;
        } else if (p > 58 && p <= 60) {
            f = 82;
        } else if (p > 60 && p <= 61) {
            f = 83;
        } else if (p > 61 && p <= 63) {
            f = 84;
        } else if (p > 63 && p <= 64) {
            f = 85;
        } else if (p > 64 && p <= 65) {
            f = 86;
        } else if (p > 65 && p <= 67) {
            f = 87;
        } else if (p > 67 && p <= 68) {
            f = 88;
        } else if (p > 68 && p <= 70) {
            f = 89;
        } else if (p > 70) {
            f = 90;
        }


        return f;

    }

    public int C_isSeekBarValue(float p) {
        // Inverse of C_isCheckValue. An input between half steps rounds up to the next step, so
        // 24.2 gives 52. A round trip can shift progress, since 53 maps to 25 and 25 maps back to
        // 54. The output always stays between 9 and 71, the range that touch accepts.
        int f = 9;
        if (p <= 9) {
            f = 9;
        } else if (p > 9 && p <= 9.5f) {
            f = 10;
        } else if (p > 9.5f && p <= 10) {
            f = 11;
        } else if (p > 10 && p <= 10.5f ) {
            f = 12;
        } else if (p > 10.5f && p <= 11) {
            f = 13;
        } else if (p > 11 && p <= 11.5f) {
            f = 14;
        } else if (p > 11.5f&& p <= 12) {
            f = 15;
        } else if (p > 12 && p <= 12.5f) {
            f = 16;
        } else if (p > 12.5f && p <= 13) {
            f = 18;
        } else if (p > 13 && p <= 13.5f) {
            f = 19;
        } else if (p > 13.5f && p <= 14) {
            f = 21;
        } else if (p > 14 && p <= 14.5f) {
            f = 22;
        } else if (p > 14.5f && p <= 15) {
            f = 24;
        } else if (p > 15 && p <= 15.5f ) {
            f = 25;
        } else if (p > 15.5f && p <= 16f) {
            f = 27;
        } else if (p > 16.0f && p <= 16.5f ) {
            f = 28;
        } else if (p > 16.5f && p <= 17.0f ) {
            f = 30;
        } else if (p > 17.0f && p <= 17.5f ) {
            f = 31;
        } else if (p > 17.5f && p <= 18.0f) {
            f = 33;
        } else if (p > 18.0f && p <= 18.5f) {
            f = 34;
        } else if (p > 18.5f && p <= 19.0f) {
            f = 36;
        } else if (p > 19.0f && p <= 19.5f) {
            f = 37;
        } else if (p > 19.5f && p <= 20.0f) {
            f = 39;
        } else if (p > 20.0f && p <= 20.5f) {
            f = 40;
        } else if (p > 20.5f && p <= 21.0f) {
            f = 42;
        } else if (p > 21.0F && p <= 21.5f) {
            f = 43;
        } else if (p > 21.5f && p <= 22.0f) {
            f = 45;
        } else if (p > 22.0f && p <= 22.5f) {
            f = 46;
        } else if (p > 22.5f && p <= 23.0f) {
            f = 48;
        } else if (p > 23.0f && p <= 23.5f) {
            f = 49;
        } else if (p > 23.5F && p <= 24.0f) {
            f = 51;
        } else if (p > 24.0f && p <= 24.5f) {
            f = 52;
        } else if (p > 24.5f && p <= 25.0f) {
            f = 54;//54到59之间有点问题需要核对
        } else if (p > 25.0f && p <= 25.5f) {
            f = 55;
        } else if (p > 25.5f && p <= 26.0f) {
            f = 57;
        } else if (p > 26.0f && p <= 26.5f) {
            f = 58;
        } else if (p > 26.5f && p <= 27.0f) {
            f = 60;
        } else if (p > 27.0f && p <= 27.5f) {
            f = 61;
        } else if (p > 27.5f && p <= 28.0f) {
            f = 63;
        } else if (p > 28.0f&& p <= 28.5f) {
            f = 64;
        } else if (p > 28.5f && p <= 29.0f) {
            f = 65;
        } else if (p > 29.0f && p <= 29.5f) {
            f = 66;
        } else if (p > 29.5f && p <= 30.0f) {
            f = 67;
        } else if (p > 30.0f && p <= 30.5f) {
            f = 68;
        } else if (p > 30.5f && p <= 31.0f) {
            f = 69;
        } else if (p > 31.0f && p <= 31.5f) {
            f = 70;
        } else if (p > 31.5f ) {
            f = 71;
        }


        return f;

    }

    public int F_isSeekBarValue(int p) {

        // Inverse of F_isCheckValue. 48 or less gives 9 and 90 gives 71. Inputs above 90 match no
        // branch and fall through to the final return of 9. For example, 77 gives 52, and
        // F_isCheckValue(52) gives 77 back.
        if (p <= 48) {
            return 9;
        } else if (p > 48 && p <= 49) {
            return 10;
        } else if (p > 49 && p <= 50) {
            return 11;
        } else if (p > 50 && p <= 51) {
            return 12;
        } else if (p > 51 && p <= 52) {
            return 14;
        } else if (p > 52 && p <= 53) {
            return 15;
        } else if (p > 53 && p <= 54) {
            return 17;
        } else if (p > 54 && p <= 55) {
            return 19;
        } else if (p > 55 && p <= 56) {
            return 20;
        } else if (p > 56 && p <= 57) {
            return 22;
        } else if (p > 57 && p <= 58) {
            return 23;
        } else if (p > 58 && p <= 59) {
            return 25;
        } else if (p > 59 && p <= 60) {
            return 26;
        } else if (p > 60 && p <= 61) {
            return 28;
        } else if (p > 61 && p <= 62) {
            return 29;
        } else if (p > 62 && p <= 63) {
            return 31;
        } else if (p > 63 && p <= 64) {
            return 32;
        } else if (p > 64 && p <= 65) {
            return 34;
        } else if (p > 65 && p <= 66) {
            return 35;
        } else if (p > 66 && p <= 67) {
            return 37;
        } else if (p > 67 && p <= 68) {
            return 38;
        } else if (p > 68 && p <= 69) {
            return 40;
        } else if (p > 69 && p <= 70) {
            return 41;
        } else if (p > 70 && p <= 71) {
            return 43;
        } else if (p > 71 && p <= 72) {
            return 45;
        } else if (p > 72 && p <= 73) {
            return 46;
        } else if (p > 73 && p <= 74) {
            return 48;
        } else if (p > 74 && p <= 75) {
            return 49;
        } else if (p > 75 && p <= 76) {
            return 51;
        } else if (p > 76 && p <= 77) {
            return 52;
        } else if (p > 77 && p <= 78) {
            return 54;
        } else if (p > 78 && p <= 79) {
            return 55;
        } else if (p > 79 && p <= 80) {
            return 57;
        } else if (p > 80 && p <= 81) {
            return 58;
        } else if (p > 81 && p <= 82) {
            return 59;
        } else if (p > 82 && p <= 83) {
            return 61;
        } else if (p > 83 && p <= 84) {
            return 62;
        } else if (p > 84 && p <= 85) {
            return 64;
        } else if (p > 85 && p <= 86) {
            return 65;
        } else if (p > 86 && p <= 87) {
            return 66;
        } else if (p > 87 && p <= 88) {
            return 68;
        } else if (p > 88 && p <= 89) {
            return 69;
        } else if (p > 89 && p <= 90) {
            return 71;
        }

        return 9;

    }

}
