/*
 * Draws a two-thumb circular slider: a fixed-size ring, a gradient arc running clockwise from the
 * first dot to the second, and two filled dots placed from two progress values. initposition turns
 * progress values into angles measured clockwise from twelve o'clock, then into pixel centers.
 * Touch input runs the other way: a finger position becomes an angle, then a progress step, then a
 * reading from the C or F step tables that is handed to that dot's listener. While dragging, the
 * first dot's progress must stay below the second's. Dot positions depend on the measured width,
 * so onMeasure and every public setter recompute them before the view is redrawn.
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

public class NestDoubleCircularSeekBar extends View {
    /**
     * Kept so dip2px can read the display density during attribute setup and in onMeasure.
     */
    private Context context;

    /**
     * 30dp already converted to pixels; it is only used as the default ring width.
     */
    private int main_width; // 圆环默认宽度
    /**
     * Divisor when progress is turned into degrees, default 80; a value of 0 makes that double
     * division give an infinite or NaN angle.
     */
    private int max_progress; // 最大进度值
    /**
     * Progress of dot 1 in steps of 0..max_progress; dragging keeps it below cur_progress2.
     */
    private int cur_progress; //当前进度条值
    private int cur_progress2; //当前进度条值
    /* 画笔 */
    private Paint
            circle_Paint, // 底下的圆
            select_Paint, //选择的圆
            dot1,
            dot2;
    /**
     * Both angles are in degrees, clockwise from the top of the ring, so 0 is twelve o'clock and
     * 90 is three o'clock.
     */
    private double cur_Angle, // 点1角度
    cur_Angle2; // 点2角度

    /**
     * Pixel centers of dot 1 and dot 2 in view coordinates, written only by MakeCurPosition and
     * MakeCurPosition2 and read by onDraw and the touch hit tests.
     */
    private float mWheelCurX, mWheelCurY, mWheelCurX2, mWheelCurY2;
    /**
     * Stroke width in pixels shared by the base ring and the arc; it also sets the dot radius and
     * the inset of the drawing bounds.
     */
    private float ring_width; // 圆环宽度
    /**
     * Radius of the stroke's centre line, so that the stroke's outer edge just meets the padding.
     */
    private float ring_Radius; // 圆环半径

    /**
     * bottom_color paints the base ring, circle_color dot 1 and slide_color dot 2.
     */
    private int
            bottom_color, circle_color, slide_color; // 滑动颜色
    /**
     * Two colors for the sweep shader on the arc.
     */
    private final int[] arrColorCircle = {-543660, -1287648}; // 进度条颜色渐变数组

    public NestDoubleCircularSeekBar(Context context) {
        this(context, null);
    }

    public NestDoubleCircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initAttrs must run before initPaints because the paints read ring_width and
     * the three colors, and initPadding works on the padding the superclass already read from the
     * XML attributes.
     */
    public NestDoubleCircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initAttrs(attrs, defStyleAttr);
        initPadding();
        initPaints();
    }

    /* 自定义属性 */
    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // The styled array must be recycled once all attributes are read; it is not touched after
        // that.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Cricle_slide, defStyleAttr, 0);
        max_progress = typedArray.getInt(R.styleable.Cricle_slide_max_progress, 80);
        cur_progress = typedArray.getInt(R.styleable.Cricle_slide_cur_progress, 20);
        cur_progress2 = typedArray.getInt(R.styleable.Cricle_slide_cur_progress2, 52);
        // Only the upper bound is clamped; negative values, or a first value above the second, are
        // kept as given.
        if (cur_progress > max_progress) {
            cur_progress = max_progress;
        }
        if (cur_progress2 > max_progress) {
            cur_progress2 = max_progress;
        }
        // Computed before the ring width is read because it is that attribute's default.
        main_width = dip2px(context, 30);
        // Read with getFloat, so the XML value gets no dimension conversion, while the default is
        // already in pixels.
        ring_width = typedArray.getFloat(R.styleable.Cricle_slide_Ring_Width, main_width);
        bottom_color = typedArray.getColor(R.styleable.Cricle_slide_bottom_color, getColor(R.color.C1_color));
        circle_color = typedArray.getColor(R.styleable.Cricle_slide_circle_color, getColor(R.color.C9_color));
        slide_color = typedArray.getColor(R.styleable.Cricle_slide_slide_color, getColor(R.color.C9_color));
        typedArray.recycle();
    }

    /**
     * Equalizes the four sides so the drawing area stays square and centred; it runs once in the
     * constructor, so later padding changes are not equalized.
     */
    private void initPadding() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int start = 0;
        int end = 0;
        // Start and end padding are read only on API 17 and above; below that they stay 0 and do
        // not affect the maximum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            start = getPaddingStart();
            end = getPaddingEnd();
        }

        // The largest padding on any side wins, e.g. left 10, top 24 and the rest 0 give 24 on
        // every side.
        int padding = Math.max(left, Math.max(top, Math.max(right, Math.max(bottom, Math.max(start, end)))));
        setPadding(padding, padding, padding, padding);
    }

    /* 初始化画笔 */
    private void initPaints() {
        //底下圆
        circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle_Paint.setAntiAlias(true); //抗锯齿
        circle_Paint.setColor(bottom_color); //画笔颜色
        circle_Paint.setStyle(Paint.Style.STROKE); //样式(画笔空心，圆形空心)
        // The base ring and the arc share one stroke width so the arc lies exactly over the ring.
        circle_Paint.setStrokeWidth(ring_width);//画笔宽度

        //滑动圆圈
        select_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Passing null positions makes the sweep shader spread the two colors evenly around its
        // centre.
        select_Paint.setShader(new SweepGradient(0, 0, arrColorCircle, null));  //环形渐变
        select_Paint.setAntiAlias(true);
        select_Paint.setStyle(Paint.Style.STROKE);
        select_Paint.setStrokeWidth(ring_width);

        // 点1
        dot1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both dots are filled circles, told apart only by color.
        dot1.setColor(circle_color); // 设置圆的颜色
        dot1.setAntiAlias(true);    //抗锯齿
        dot1.setStyle(Paint.Style.FILL); //设置实心
        // 点2
        dot2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot2.setColor(slide_color); // 设置圆的颜色
        dot2.setAntiAlias(true);    //抗锯齿
        dot2.setStyle(Paint.Style.FILL); //设置实心
    }

    /**
     * dimen.xml文件中获取尺寸
     */
    private float getDimen(int id) {
        return getResources().getDimension(id);
    }

    /**
     * color.xml文件获取颜色
     */
    private int getColor(int id) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getContext().getResources().getColor(id) : getContext().getResources().getColor(id);
    }

    /**
     * The measure spec is ignored: the view always measures as a 280dp square, e.g. 560 by 560 px
     * at density 2.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = dip2px(context, 280);
        /**
         * 将固定的测量值设置成宽度和高度
         */
        setMeasuredDimension(width, width);

        // Must follow setMeasuredDimension, because initposition reads getMeasuredWidth for the
        // radius and the centre.
        initposition();
    }

    /**
     * Turns both progress values into angles, rates and radius, then into dot centres. Example
     * with max 80: progress 20 gives 90 degrees, rate -cos(90) = 0, so dot 1 sits at the right
     * edge of the ring at centre height.
     */
    private void initposition() {
        cur_Angle = (double) cur_progress / max_progress * 360;
        cur_Angle2 = (double) cur_progress2 / max_progress * 360;
        // The rate is the dot's vertical offset from the centre divided by the radius, positive
        // downward; 0 degrees gives -1, the top of the ring.
        double rate = -Math.cos(Math.toRadians(cur_Angle));
        double rate2 = -Math.cos(Math.toRadians(cur_Angle2));
        // Example: 840 px wide, padding 0, ring 90 px gives (840 - 90) / 2 = 375.
        ring_Radius = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - ring_width) / 2.0f;
        MakeCurPosition(rate);
        MakeCurPosition2(rate2);
    }

    /* 更新圆心位置X Y */
    private void MakeCurPosition(double rate) {
        mWheelCurX = calcXLocationInWheel(cur_Angle, rate);
        mWheelCurY = calcYLocationInWheel(rate);
    }

    /* 点2锚点计算 */
    private void MakeCurPosition2(double rate) {
        mWheelCurX2 = calcXLocationInWheel(cur_Angle2, rate);
        mWheelCurY2 = calcYLocationInWheel(rate);
    }

    /* 通过余弦值计算X */
    private float calcXLocationInWheel(double angle, double rate) {
        float wx;

        // At exactly 180 degrees the else branch runs, but the sine term is 0, so x is the centre
        // either way.
        if (angle < 180) {
            wx = (float) (getMeasuredWidth() / 2 + ring_Radius * Math.sqrt(1 - rate * rate));
        } else {
            wx = (float) (getMeasuredWidth() / 2 - ring_Radius * Math.sqrt(1 - rate * rate));
        }

        return wx;
    }

    /* 通过余弦值计算y */
    private float calcYLocationInWheel(double rate) {
        // The measured width also serves as the vertical centre because onMeasure always makes the
        // view square.
        return getMeasuredWidth() / 2 + ring_Radius * (float) rate;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //饼状图的范围
        float cicleleft = getPaddingLeft() + (ring_width / 2.0f);
        float ciclertop = getPaddingTop() + (ring_width / 2.0f);
        float cicleright = canvas.getWidth() - getPaddingRight() - (ring_width / 2.0f);
        float cicleboom = canvas.getHeight() - getPaddingBottom() - (ring_width / 2.0f);

        // The width-minus-padding term uses integer division, so an odd remainder loses half a
        // pixel before half the stroke is subtracted.
        canvas.drawCircle((cicleleft + cicleright) / 2,
                (ciclertop + cicleboom) / 2,
                ((canvas.getWidth() - getPaddingLeft() - getPaddingRight()) / 2) - ring_width / 2.0f,
                circle_Paint);
        Log.i("TAG", "第一个的角度=" + cur_Angle);
        Log.i("TAG", "第一个的角度2=" + cur_Angle2);


        // drawArc measures angles from three o'clock, clockwise, so begin is shifted by -90 from
        // the top-based angles; stop is the sweep length, not an end angle.
        float begin = 0.0f;
        float stop = 0.0f;

        // Dot 1 past halfway and ahead of dot 2: begin is cur_Angle - 450, the same direction as
        // cur_Angle - 90. Example 300 and 60: begin -150 (i.e. 210), sweep 60 + 60 = 120, so the
        // arc wraps through the top to dot 2.
        if (cur_Angle > 180 && cur_Angle > cur_Angle2) {
            begin = (float) (-(Math.abs(cur_Angle - 360) + 90));
            stop = (float) Math.abs((Math.abs(cur_Angle - 360) + cur_Angle2));
            Log.i("TAG", "begin=" + begin);
            Log.i("TAG", "stop=" + stop);


        } else if (cur_Angle > cur_Angle2) {
            begin = (float) cur_Angle - 90;
            stop = (float) (360 - (cur_Angle - cur_Angle2));
        } else {
            begin = (float) cur_Angle - 90;
            stop = (float) Math.abs(cur_Angle - cur_Angle2);
        }
        RectF oval1 = new RectF(cicleleft, ciclertop, cicleright, cicleboom); // 用于定义的圆弧的形状和大小的界限
        // useCenter is false, so only the stroked arc is drawn, with no wedge back to the centre.
        canvas.drawArc(oval1, begin, stop, false, select_Paint);
        // Dots are drawn after the arc so they sit on top; their radius is half the stroke plus 5
        // px, so they stick out 5 px beyond the ring on each side.
        canvas.drawCircle(mWheelCurX, mWheelCurY, ring_width / 2.0f + 5, dot1);
        canvas.drawCircle(mWheelCurX2, mWheelCurY2, ring_width / 2.0f + 5, dot2);

        Log.i("TAG", "锚点1Y" + mWheelCurY + "锚点1X" + mWheelCurX);
        Log.i("TAG", "锚点2Y" + mWheelCurY2 + "锚点1X" + mWheelCurX2);
    }

    /**
     * One interface serves both dots, with a separate registered instance per dot: onChanged
     * reports every accepted drag step, onChangedFinsh reports the last value when the finger
     * lifts.
     */
    public interface OnSeekBarChangeListener {
        void onChanged(NestDoubleCircularSeekBar seekBar, float curValue);

        void onChangedFinsh(NestDoubleCircularSeekBar seekBar, float curValue);
    }

    /**
     * Last values sent to each dot's listener, kept so ACTION_UP can report them again; they stay
     * 0 until that dot is first dragged.
     */
    float cu_value1 = 0.0f;
    float cu_value2 = 0.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int dotValue = 0;
        // Dot 2 is tested first, so where the two hit boxes overlap the touch goes to dot 2.
        if (isMovedot2(x, y)) {
            dotValue = 2;
        } else if (isMovedot1(x, y)) {
            dotValue = 1;
        } else {
            dotValue = 0;
        }

        // A lift reports a finish only when it lands inside a dot's box; the event is consumed
        // either way.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dotValue == 1) {
                if (null != changeListener) {
                    changeListener.onChangedFinsh(this, cu_value1);
                }
            } else if (dotValue == 2) {
                if (null != changeListener2) {
                    changeListener2.onChangedFinsh(this, cu_value2);
                }
            }
            return true;
        }

        // Every MOVE enters, even far from both dots; then dotValue is 0, no state changes, and
        // the view is only redrawn. Other actions such as DOWN enter only near a dot.
        if (event.getAction() == MotionEvent.ACTION_MOVE || isMovedot1(x, y) || isMovedot2(x, y)) {
            Log.i("TAG", "进入X=" + x + "进入Y=" + y);
            // Example: a touch 30 px right of and 40 px below the centre gives rate 0.8, acos
            // about 36.9 degrees, and on the right half an angle of 180 - 36.9 = 143.1.
            float rate = calculateCos(x, y);
            double angle;
            // acos only covers 0..180 measured from straight down, so the half of the view picks
            // the side: a touch straight above the centre on the right gives 180 - 180 = 0, and
            // just left of it gives nearly 360.
            if (x < getWidth() / 2) {
                angle = 180 + Math.acos(rate) * RADIAN;
            } else {
                angle = 180 - Math.acos(rate) * RADIAN;
            }
            // The candidate progress is checked before anything is stored so a rejected move
            // leaves both dots untouched.
            int value = getSelectedValue(angle);
            if (dotValue == 1) {
                // Strictly below dot 2's progress; a move that would reach or pass it returns
                // early without a redraw.
                if (value < cur_progress2) {
                    // The raw angle is stored, so the dot follows the finger smoothly while the
                    // progress is rounded to a step.
                    cur_Angle = angle;
                    cur_progress = getSelectedValue(angle);

                    // The touch rate is reused because it is the same normalized downward offset
                    // that initposition derives from the angle.
                    MakeCurPosition(rate);
                    if (null != changeListener) {
                        if (is_Temp_C) {
                            // The progress step goes through the table chosen by is_Temp_C before
                            // the listener sees it, so listeners get readings, not steps.
                            cu_value1 = C_isCheckValue(cur_progress);
                            changeListener.onChanged(this, cu_value1);
                        } else {
                            cu_value1 = F_isCheckValue(cur_progress);
                            changeListener.onChanged(this, cu_value1);
                        }
                    }
                } else {
                    return true;
                }

            } else if (dotValue == 2) {
                // Strictly above dot 1's progress, the mirror of the rule for dot 1.
                if (value > cur_progress) {
                    cur_Angle2 = angle;
                    cur_progress2 = getSelectedValue(angle);

                    MakeCurPosition2(rate);

                    if (null != changeListener2) {
                        if (is_Temp_C) {
                            cu_value2 = C_isCheckValue(cur_progress2);
                            changeListener2.onChanged(this, cu_value2);
                        } else {
                            cu_value2 = F_isCheckValue(cur_progress2);
                            changeListener2.onChanged(this, cu_value2);
                        }
                    }

                } else {
                    return true;
                }
            }
            invalidate();
            return true;
        }
        // Events that are neither a lift, a move nor near a dot go to the default View handling.
        return super.onTouchEvent(event);
    }

    /* 判断是否移动大圆 手指按下的计算范围触发 */
    private boolean isMovedot1(float x, float y) {
        // The hit box is a square of 100 raw pixels each way, not dp, so it covers a smaller share
        // of the ring on denser screens.
        float disX = Math.abs(mWheelCurX - x);
        float disY = Math.abs(mWheelCurY - y);
        if (disX < 100 && disY < 100) {
            return true;
        }
        return false;
    }

    /* 判断是否移动大圆 手指按下的计算范围触发 */
    private boolean isMovedot2(float x, float y) {
        float disX = Math.abs(mWheelCurX2 - x);
        float disY = Math.abs(mWheelCurY2 - y);
        if (disX < 100 && disY < 100) {
            return true;
        }
        return false;
    }

    /**
     * Returns the vertical offset of the touch from the view centre divided by its distance from
     * the centre: the cosine of the angle between the touch direction and straight down. getWidth
     * and getHeight are halved with integer division.
     */
    private float calculateCos(float x, float y) {
        float adSquare;
        float bcSquare;
        float adReal;
        float bcReal;
        adSquare = x - getWidth() / 2;
        bcSquare = y - getHeight() / 2;
        adReal = (float) Math.sqrt(adSquare * adSquare + bcSquare * bcSquare);
        bcReal = y - getHeight() / 2;
        return bcReal / adReal;
    }

    /**
     * 根据角度获得进度
     */
    private int getSelectedValue(double angle) {
        // Example: 234 degrees with max 80 gives round(80 * 0.65) = 52; 90 degrees gives 20.
        return Math.round(max_progress * ((float) angle / 360.0F));
    }

    /**
     * When true, drag callbacks and both temperature setters use the C tables, otherwise the F
     * tables; default true.
     */
    private boolean is_Temp_C = true;

    /**
     * Only the flag changes: stored progress values are not re-mapped and nothing is redrawn.
     */
    public void setIs_Temp_C(boolean is_Temp_C) {
        this.is_Temp_C = is_Temp_C;

    }

    /**
     * Degrees per radian, used to turn acos results into degrees.
     */
    private static final double RADIAN = 57.29577951308232;
    /**
     * Each slot holds one listener; a second call to the same setter replaces the first.
     */
    private OnSeekBarChangeListener changeListener;
    private OnSeekBarChangeListener changeListener2;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekBarChangeListener2(OnSeekBarChangeListener listener) {
        changeListener2 = listener;
    }

    /**
     * 设置初始化时的进度
     */
    public void initRadian(int angle1, int angle2) {
        cur_progress = angle1;
        cur_progress2 = angle2;
        initposition();
        invalidate();
    }

    /**
     * 设置制冷温度的显示
     */
    public void setCoolPragress(float cur_progress) {
        if (is_Temp_C) {
            this.cur_progress = C_isSeekBarValue(cur_progress);
        } else {
            // The F path casts to int, dropping the fraction first: 72.9 becomes 72, which maps to
            // step 45.
            this.cur_progress = F_isSeekBarValue((int) cur_progress);
        }
        initposition();
        invalidate();
    }

    /**
     * 制热温度
     */
    public void setHeatPragress(float cool_progress) {
        if (is_Temp_C) {
            this.cur_progress2 = C_isSeekBarValue(cool_progress);
        } else {
            this.cur_progress2 = F_isSeekBarValue((int) (cool_progress));
        }
        initposition();
        invalidate();
    }

    /**
     * dp单位转px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 280dp at density 2.75
        // gives 770.5 and then 770.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Maps a progress step to a C reading in half-degree steps: up to 9 gives 9, above 70 gives
     * 32, and each half degree in between covers one or two steps. Example: 10 gives 9.5 and 17
     * gives 13.
     */
    private float C_isCheckValue(int current_value) {
        float isCheckValue = 9;
        if (current_value > 9) {
            if (current_value > 9 && current_value <= 10) {
                isCheckValue = 9.5F;
            } else if (current_value > 10 && current_value <= 11) {
                isCheckValue = 10;
            } else if (current_value > 11 && current_value <= 12) {
                isCheckValue = 10.5F;
            } else if (current_value > 12 && current_value <= 13) {
                isCheckValue = 11;
            } else if (current_value > 13 && current_value == 14) {
                isCheckValue = 11.5F;
            } else if (current_value > 14 && current_value <= 15) {
                isCheckValue = 12;
            } else if (current_value > 15 && current_value <= 16) {
                isCheckValue = 12.5F;
            } else if (current_value > 16 && current_value <= 18) {
                isCheckValue = 13;
            } else if (current_value > 18 && current_value <= 19) {
                isCheckValue = 13.5F;
            } else if (current_value > 19 && current_value <= 21) {
                isCheckValue = 14;
            } else if (current_value > 21 && current_value <= 22) {
                isCheckValue = 14.5F;
            } else if (current_value > 22 && current_value <= 24) {
                isCheckValue = 15;
            } else if (current_value > 24 && current_value <= 25) {
                isCheckValue = 15.5F;
            } else if (current_value > 25 && current_value <= 27) {
                isCheckValue = 16;
            } else if (current_value > 27 && current_value <= 28) {
                isCheckValue = 16.5F;
            } else if (current_value > 28 && current_value <= 30) {
                isCheckValue = 17;
            } else if (current_value > 30 && current_value <= 31) {
                isCheckValue = 17.5F;
            } else if (current_value > 31 && current_value <= 33) {
                isCheckValue = 18;
            } else if (current_value > 33 && current_value <= 34) {
                isCheckValue = 18.5F;
            } else if (current_value > 34 && current_value <= 36) {
                isCheckValue = 19;
            } else if (current_value > 36 && current_value <= 37) {
                isCheckValue = 19.5F;
            } else if (current_value > 37 && current_value <= 39) {
                isCheckValue = 20;
            } else if (current_value > 39 && current_value <= 40) {
                isCheckValue = 20.5F;
            } else if (current_value > 40 && current_value <= 42) {
                isCheckValue = 21;
            } else if (current_value > 42 && current_value <= 43) {
                isCheckValue = 21.5F;
            } else if (current_value > 43 && current_value <= 45) {
                isCheckValue = 22;
            } else if (current_value > 45 && current_value <= 46) {
                isCheckValue = 22.5F;
            } else if (current_value > 46 && current_value <= 48) {
                isCheckValue = 23;
            } else if (current_value > 48 && current_value <= 49) {
                isCheckValue = 23.5F;
            } else if (current_value > 49 && current_value <= 51) {
                isCheckValue = 24;
            } else if (current_value > 51 && current_value <= 52) {
                isCheckValue = 24.5F;
            } else if (current_value > 52 && current_value <= 54) {
                isCheckValue = 25;
            } else if (current_value > 54 && current_value <= 55) {
                isCheckValue = 25.5F;
            } else if (current_value > 55 && current_value <= 57) {
                isCheckValue = 26;
            } else if (current_value > 57 && current_value <= 58) {
                isCheckValue = 26.5F;
            } else if (current_value > 58 && current_value <= 60) {
                isCheckValue = 27;
            } else if (current_value > 60 && current_value <= 61) {
                isCheckValue = 27.5F;
            } else if (current_value > 61 && current_value <= 63) {
                isCheckValue = 28;
            } else if (current_value > 63 && current_value <= 64) {
                isCheckValue = 28.5F;
            } else if (current_value > 64 && current_value <= 65) {
                isCheckValue = 29;
            } else if (current_value > 65 && current_value <= 66) {
                isCheckValue = 29.5F;
            } else if (current_value > 66 && current_value <= 67) {
                isCheckValue = 30;
            } else if (current_value > 67 && current_value <= 68) {
                isCheckValue = 30.5F;
            } else if (current_value > 68 && current_value <= 69) {
                isCheckValue = 31;
            } else if (current_value > 69 && current_value <= 70) {
                isCheckValue = 31.5F;
            } else if (current_value > 70) {
                isCheckValue = 32;
            }
        }
        return isCheckValue;
    }

    /**
     * Maps a progress step to a whole-degree F reading that is widened to float: up to 9 gives 48
     * through the else branch, 10 gives 49, 20 gives 56, and above 70 gives 90.
     */
    private float F_isCheckValue(int current_value) {
        int isCheckValue = 49;
        if (current_value > 9) {
            if (current_value > 9 && current_value <= 10) {
                isCheckValue = 49;
            } else if (current_value > 10 && current_value <= 11) {
                isCheckValue = 50;
            } else if (current_value > 11 && current_value <= 13) {
                isCheckValue = 51;
            } else if (current_value > 13 && current_value <= 14) {
                isCheckValue = 52;
            } else if (current_value > 14 && current_value <= 16) {
                isCheckValue = 53;
            } else if (current_value > 16 && current_value <= 18) {
                isCheckValue = 54;
            } else if (current_value > 18 && current_value <= 19) {
                isCheckValue = 55;
            } else if (current_value > 19 && current_value <= 21) {
                isCheckValue = 56;
            } else if (current_value > 21 && current_value <= 22) {
                isCheckValue = 57;
            } else if (current_value > 22 && current_value <= 24) {
                isCheckValue = 58;
            } else if (current_value > 24 && current_value <= 25) {
                isCheckValue = 59;
            } else if (current_value > 25 && current_value <= 27) {
                isCheckValue = 60;
            } else if (current_value > 27 && current_value <= 28) {
                isCheckValue = 61;
            } else if (current_value > 28 && current_value <= 30) {
                isCheckValue = 62;
            } else if (current_value > 30 && current_value <= 31) {
                isCheckValue = 63;
            } else if (current_value > 31 && current_value <= 33) {
                isCheckValue = 64;
            } else if (current_value > 33 && current_value <= 34) {
                isCheckValue = 65;
            } else if (current_value > 34 && current_value <= 36) {
                isCheckValue = 66;
            } else if (current_value > 36 && current_value <= 37) {
                isCheckValue = 67;
            } else if (current_value > 37 && current_value <= 39) {
                isCheckValue = 68;
            } else if (current_value > 39 && current_value <= 40) {
                isCheckValue = 69;
            } else if (current_value > 40 && current_value <= 42) {
                isCheckValue = 70;
            } else if (current_value > 42 && current_value <= 43) {
                isCheckValue = 71;
            } else if (current_value > 43 && current_value <= 45) {
                isCheckValue = 72;
            } else if (current_value > 45 && current_value <= 46) {
                isCheckValue = 73;
            } else if (current_value > 46 && current_value <= 48) {
                isCheckValue = 74;
            } else if (current_value > 48 && current_value <= 49) {
                isCheckValue = 75;
            } else if (current_value > 49 && current_value <= 51) {
                isCheckValue = 76;
            } else if (current_value > 51 && current_value <= 52) {
                isCheckValue = 77;
            } else if (current_value > 52 && current_value <= 54) {
                isCheckValue = 78;
            } else if (current_value > 54 && current_value <= 55) {
                isCheckValue = 79;
            } else if (current_value > 55 && current_value <= 57) {
                isCheckValue = 80;
            } else if (current_value > 57 && current_value <= 58) {
                isCheckValue = 81;
            } else if (current_value > 58 && current_value <= 60) {
                isCheckValue = 82;
            } else if (current_value > 60 && current_value <= 61) {
                isCheckValue = 83;
            } else if (current_value > 61 && current_value <= 63) {
                isCheckValue = 84;
            } else if (current_value > 63 && current_value <= 64) {
                isCheckValue = 85;
            } else if (current_value > 64 && current_value <= 65) {
                isCheckValue = 86;
            } else if (current_value > 65 && current_value <= 67) {
                isCheckValue = 87;
            } else if (current_value > 67 && current_value <= 68) {
                isCheckValue = 88;
            } else if (current_value > 68 && current_value <= 70) {
                isCheckValue = 89;
            } else if (current_value > 70) {
                isCheckValue = 90;
            }
        } else {
            isCheckValue = 48;
        }

        return isCheckValue;
    }

    /**
     * This is the reverse of the Celsius table: it turns a reading into a progress step from 9 to
     * 71. For example, 14 maps to 21 and 26.5 maps to 58, which C_isCheckValue reads back as 14
     * and 26.5.
     */
    public int C_isSeekBarValue(float value) {
        int seekBarValue = 9;
        if (value <= 9) {
            seekBarValue = 9;
        } else {
            // Each branch covers a half-open interval (lower, upper], so a fractional reading
            // moves up to the next half degree: 14.2 is treated like 14.5 and gives 22.
            if (value > 9 && value <= 9.5) {
                seekBarValue = 10;
            } else if (value > 9.5 && value <= 10) {
                seekBarValue = 11;
            } else if (value > 10 && value <= 10.5) {
                seekBarValue = 12;
            } else if (value > 10.5 && value <= 11) {
                seekBarValue = 13;
            } else if (value > 11 && value <= 11.5) {
                seekBarValue = 14;
            } else if (value > 11.5 && value <= 12) {
                seekBarValue = 15;
            } else if (value > 12 && value <= 12.5) {
                seekBarValue = 16;
            } else if (value > 12.5 && value <= 13) {
                seekBarValue = 18;
            } else if (value > 13 && value <= 13.5) {
                seekBarValue = 19;
            } else if (value > 13.5 && value <= 14) {
                seekBarValue = 21;
            } else if (value > 14 && value <= 14.5) {
                seekBarValue = 22;
            } else if (value > 14.5 && value <= 15) {
                seekBarValue = 24;
            } else if (value > 15 && value <= 15.5) {
                seekBarValue = 25;
            } else if (value > 15.5 && value <= 16) {
                seekBarValue = 27;
            } else if (value > 16 && value <= 16.5) {
                seekBarValue = 28;
            } else if (value > 16.5 && value <= 17) {
                seekBarValue = 30;
            } else if (value > 17 && value <= 17.5) {
                seekBarValue = 31;
            } else if (value > 17.5 && value <= 18) {
                seekBarValue = 33;
            } else if (value > 18 && value <= 18.5) {
                seekBarValue = 34;
            } else if (value > 18.5 && value <= 19) {
                seekBarValue = 36;
            } else if (value > 19 && value <= 19.5) {
                seekBarValue = 37;
            } else if (value > 19.5 && value <= 20) {
                seekBarValue = 39;
            } else if (value > 20 && value <= 20.5) {
                seekBarValue = 40;
            } else if (value > 20.5 && value <= 21) {
                seekBarValue = 42;
            } else if (value > 21 && value <= 21.5) {
                seekBarValue = 43;
            } else if (value > 21.5 && value <= 22) {
                seekBarValue = 45;
            } else if (value > 22 && value <= 22.5) {
                seekBarValue = 46;
            } else if (value > 22.5 && value <= 23) {
                seekBarValue = 48;
            } else if (value > 23 && value <= 23.5) {
                seekBarValue = 49;
            } else if (value > 23.5 && value <= 24) {
                seekBarValue = 51;
            } else if (value > 24 && value <= 24.5) {
                seekBarValue = 52;
            } else if (value > 24.5 && value <= 25) {
                seekBarValue = 54;
            } else if (value > 25 && value <= 25.5) {
                seekBarValue = 55;
            } else if (value > 25.5 && value <= 26) {
                seekBarValue = 57;
            } else if (value > 26 && value <= 26.5) {
                seekBarValue = 58;
            } else if (value > 26.5 && value <= 27) {
                seekBarValue = 60;
            } else if (value > 27 && value <= 27.5) {
                seekBarValue = 61;
            } else if (value > 27.5 && value <= 28) {
                seekBarValue = 63;
            } else if (value > 28 && value <= 28.5) {
                seekBarValue = 64;
            } else if (value > 28.5 && value <= 29) {
                seekBarValue = 65;
            } else if (value > 29 && value <= 29.5) {
                seekBarValue = 66;
            } else if (value > 29.5 && value <= 30) {
                seekBarValue = 67;
            } else if (value > 30 && value <= 30.5) {
                seekBarValue = 68;
            } else if (value > 30.5 && value <= 31) {
                seekBarValue = 69;
            } else if (value > 31 && value <= 31.5) {
                seekBarValue = 70;
            } else if (value > 31.5) {
                seekBarValue = 71;
            }
        }

        return seekBarValue;
    }

    /**
     * Maps a whole F reading to a progress step, one step or two per degree; readings up to 48
     * give 9. Example: 72 gives 45, which F_isCheckValue turns back into 72.
     */
    public int F_isSeekBarValue(int value) {
        int seekBarValue = 9;
        if (value > 48) {
            if (value > 48 && value <= 49) {
                seekBarValue = 10;
            } else if (value > 49 && value <= 50) {
                seekBarValue = 11;
            } else if (value > 50 && value <= 51) {
                seekBarValue = 12;
            } else if (value > 51 && value <= 52) {
                seekBarValue = 14;
            } else if (value > 52 && value <= 53) {
                seekBarValue = 15;
            } else if (value > 53 && value <= 54) {
                seekBarValue = 17;
            } else if (value > 54 && value <= 55) {
                seekBarValue = 19;
            } else if (value > 55 && value <= 56) {
                seekBarValue = 20;
            } else if (value > 56 && value <= 57) {
                seekBarValue = 22;
            } else if (value > 57 && value <= 58) {
                seekBarValue = 23;
            } else if (value > 58 && value <= 59) {
                seekBarValue = 25;
            } else if (value > 59 && value <= 60) {
                seekBarValue = 26;
            } else if (value > 60 && value <= 61) {
                seekBarValue = 28;
            } else if (value > 61 && value <= 62) {
                seekBarValue = 29;
            } else if (value > 62 && value <= 63) {
                seekBarValue = 31;
            } else if (value > 63 && value <= 64) {
                seekBarValue = 32;
            } else if (value > 64 && value <= 65) {
                seekBarValue = 34;
            } else if (value > 65 && value <= 66) {
                seekBarValue = 35;
            } else if (value > 66 && value <= 67) {
                seekBarValue = 37;
            } else if (value > 67 && value <= 68) {
                seekBarValue = 38;
            } else if (value > 68 && value <= 69) {
                seekBarValue = 40;
            } else if (value > 69 && value <= 70) {
                seekBarValue = 41;
            } else if (value > 70 && value <= 71) {
                seekBarValue = 43;
            } else if (value > 71 && value <= 72) {
                seekBarValue = 45;
            } else if (value > 72 && value <= 73) {
                seekBarValue = 46;
            } else if (value > 73 && value <= 74) {
                seekBarValue = 48;
            } else if (value > 74 && value <= 75) {
                seekBarValue = 49;
            } else if (value > 75 && value <= 76) {
                seekBarValue = 51;
            } else if (value > 76 && value <= 77) {
                seekBarValue = 52;
            } else if (value > 77 && value <= 78) {
                seekBarValue = 54;
            } else if (value > 78 && value <= 79) {
                seekBarValue = 55;
            } else if (value > 79 && value <= 80) {
                seekBarValue = 57;
            } else if (value > 80 && value <= 81) {
                seekBarValue = 58;
            } else if (value > 81 && value <= 82) {
                seekBarValue = 59;
            } else if (value > 82 && value <= 83) {
                seekBarValue = 61;
            } else if (value > 83 && value <= 84) {
                seekBarValue = 62;
            } else if (value > 84 && value <= 85) {
                seekBarValue = 64;
            } else if (value > 85 && value <= 86) {
                seekBarValue = 65;
            } else if (value > 86 && value <= 87) {
                seekBarValue = 66;
            } else if (value > 87 && value <= 88) {
                seekBarValue = 68;
            } else if (value > 88 && value <= 89) {
                seekBarValue = 69;
            } else if (value > 89 && value <= 90) {
                seekBarValue = 71;
            }

        }

        return seekBarValue;
    }
}
