/*
 * A circular color picker: a sweep-gradient ring, a filled inner circle showing the picked color,
 * and a bitmap mark with a white frame that can be dragged along the ring. onMeasure must run
 * before drawing or touch handling, since it sets the centre, the radii and the gradient. Touches
 * go through onTouchEvent to moved, which turns the touch into a clockwise angle from the top,
 * colors the inner circle from that angle and calls setAngle; setAngle derives progress and
 * percent through setProgress, which notifies the continue listener. setInnerColor runs the other
 * way, from color to degree to progress.
 */
package com.zenvavia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

public class ZenvaViaSeekBar extends View {

    private Context mContext;

    /**
     * Red appears at both ends so the gradient closes without a seam; interpCircleColor and
     * fromColor2Degree divide 360 degrees into length - 1 = 6 stages of 60 degrees across these
     * stops.
     */
    private final int[] mCircleColors = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000};

    /**
     * Degrees clockwise from the top of the ring; onDraw places the mark from this value on every
     * frame.
     */
    private int angle = 0;
    private int startAngle = 270;
    private int barWidth = 8;

    private Bitmap progressMark, progressMarkPressed;

    private int progress;
    private int maxProgress = 100;
    private int progressPercent;

    /**
     * Pixel tolerance that moved adds outside outerRadius and subtracts inside innerRadius when
     * deciding whether a touch lies on the ring.
     */
    private float outerRadius, innerRadius, adjustmentFactor = 100;
    private float left, right, top, bottom, startPointX, startPointY, markPointX, markPointY,
            cx, cy, dx, dy;
    private int width, height;
    private Shader mShader;

    /**
     * True during a drag on the ring; it selects the pressed bitmap and lets a release outside the
     * hit square still end the drag.
     */
    private boolean IS_PRESSED = false;
    /**
     * Set only around setAngle's call to setProgress, so the progress value that setAngle already
     * derived is not turned back into an angle.
     */
    private boolean CALLED_FROM_ANGLE = false;

    private boolean SHOW_SEEKBAR = true;

    /**
     * Radius in pixels of the filled inner circle; onMeasure overwrites it according to the width
     * bucket.
     */
    private int innerCircle = 30;

    private RectF rect = new RectF();
    private OnSeekChangeListener mListener;
    private OnSeekContinueChangeListener mContinueListener;

    /*默认圆环画笔*/
    private Paint circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    /*进度条内圆颜色*/
    private Paint innerColor;
    /*边框色*/
    private Paint frameColor;

    public ZenvaViaSeekBar(Context context) {
        super(context);
        // A no-op default, so mListener is non-null until setSeekBarChangeListener replaces it.
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(ZenvaViaSeekBar view, int newInnerCircleColor) {
            }
        };
        /*环颜色画笔*/
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(20);
        /*内圆颜色画笔*/
        innerColor = new Paint();
        innerColor.setColor(Color.GREEN);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);
        /*边框色画笔*/
        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        this.mContext = context;
        // initDrawable reads mContext, so the assignment must come first.
        initDrawable();
    }

    public ZenvaViaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(ZenvaViaSeekBar view, int newInnerCircleColor) {
            }
        };
        /*环颜色画笔*/
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(20);
        /*内圆颜色画笔*/
        innerColor = new Paint();
        innerColor.setColor(Color.GREEN);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);
        /*边框色画笔*/
        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        this.mContext = context;
        initDrawable();
    }

    public ZenvaViaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListener = new OnSeekChangeListener() {
            @Override
            public void onProgressChange(ZenvaViaSeekBar view, int newInnerCircleColor) {
            }
        };
        /*环颜色画笔*/
        circleRing.setAntiAlias(true);
        circleRing.setStyle(Paint.Style.STROKE);
        circleRing.setStrokeWidth(20);
        /*内圆颜色画笔*/
        innerColor = new Paint();
        innerColor.setColor(Color.GREEN);
        innerColor.setAntiAlias(true);
        innerColor.setStrokeWidth(5);
        /*边框色画笔*/
        frameColor = new Paint();
        frameColor.setColor(Color.WHITE);
        frameColor.setAntiAlias(true);
        frameColor.setStrokeWidth(10);

        this.mContext = context;
        initDrawable();
    }

    /**
     * Both bitmaps come from the same resource; getXFromAngle and getYFromAngle centre on
     * whichever is larger.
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
        // Overwritten on every measure, so a value passed to setBarWidth before layout does not
        // survive.
        barWidth = DensityUtils.dp2px(getContext(), 16);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        /*圆心半径适配手机屏幕*/
        // 取出宽高中的较小值
        int size = (width <= height) ? width : height;
        // cy comes from the smaller side, so the ring fits and sits at the top of a tall view; for
        // 720x1280, cx = cy = 360. Integer division truncates odd sizes.
        cx = width / 2;
        cy = size / 2;
        // Measured width in pixels picks the stroke width, the inner circle radius and the margin
        // between the ring and the view edge.
        if (width <= 480) {
            innerCircle = 40;
            circleRing.setStrokeWidth(80);
            outerRadius = cy - DensityUtils.dp2px(getContext(), 10);
            innerRadius = outerRadius - barWidth;
        } else if (width > 480 && width <= 720) {
            innerCircle = 80;
            circleRing.setStrokeWidth(100);
            outerRadius = cy - DensityUtils.dp2px(getContext(), 20);
            innerRadius = outerRadius - barWidth;
        } else if (width > 720 && width <= 1080) {
            innerCircle = 140;
            circleRing.setStrokeWidth(120);
            outerRadius = cy - DensityUtils.dp2px(getContext(), 40);
            innerRadius = outerRadius - barWidth;
        } else { // width > 1080
            innerCircle = 200;
            circleRing.setStrokeWidth(120);
            outerRadius = cy - DensityUtils.dp2px(getContext(), 40);
            innerRadius = outerRadius - barWidth;
        }

        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;
        startPointX = cx;
        // The mark starts at the top of the ring, which matches angle 0.
        startPointY = cy - outerRadius;
        markPointX = cx;
        markPointY = cy - outerRadius;
        rect.set(left, top, right, bottom);
        // SweepGradient begins at the positive x axis, so red sits at 3 o'clock, which is angle 90
        // on this view's top-based scale; interpCircleColor subtracts 90 and fromColor2Degree adds
        // 90 to match.
        Shader s = new SweepGradient(cx, cy, mCircleColors, null);
        circleRing.setShader(s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*画圆环*/
        canvas.drawCircle(cx, cy, outerRadius, circleRing);
        /*画进度块前的圆*/
        canvas.drawCircle(cx, cy, innerCircle, innerColor);
        if (SHOW_SEEKBAR) {
            // The mark is recomputed from angle each frame, so setAngle or setProgress called from
            // code also moves it.
            setInitMarkToXY(getAngle());
            // dx and dy are the bitmap's top-left corner, which centres the bitmap on the mark
            // point.
            dx = getXFromAngle();
            dy = getYFromAngle();
            drawMarkerAtProgress(canvas);
        }
        /*画进度块的边框*/
        if (!SHOW_SEEKBAR) {
            // Nothing to frame while the seek bar is hidden.
        } else if (width <= 480) {
            int dp7 = DensityUtils.dp2px(getContext(), 7) / 2;
            // The frame radius is outerRadius - innerRadius (barWidth) plus half of a
            // width-dependent dp margin.
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + dp7, frameColor);
        } else if (width > 480 && width <= 720) {
            int dp10 = DensityUtils.dp2px(getContext(), 10) / 2;
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + dp10, frameColor);
        } else if (width > 720 && width <= 1080) {
            int dp7 = DensityUtils.dp2px(getContext(), 7) / 2;
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + dp7, frameColor);
        } else {
            int dp8 = DensityUtils.dp2px(getContext(), 8) / 2;
            canvas.drawCircle(markPointX, markPointY, outerRadius - innerRadius + dp8, frameColor);
        }
        super.onDraw(canvas);
    }

    /*画进度块*/
    public void drawMarkerAtProgress(Canvas canvas) {
        if (IS_PRESSED)
            canvas.drawBitmap(progressMarkPressed, dx, dy, null);
        else
            canvas.drawBitmap(progressMark, dx, dy, null);
    }

    public float getXFromAngle() {
        // Integer division halves the larger of the two bitmap widths.
        int progressMarkWH = progressMark.getWidth() > progressMarkPressed.getWidth() ? progressMark
                .getWidth() : progressMarkPressed.getWidth();
        return markPointX - progressMarkWH / 2;
    }

    public float getYFromAngle() {
        int progressMarkWH = progressMark.getHeight() > progressMarkPressed.getHeight() ? progressMark
                .getHeight() : progressMarkPressed.getHeight();
        return markPointY - progressMarkWH / 2;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;

        // For angle 90 and maxProgress 100: tempPercent 25, fprogress 25.
        float tempPercent = (angle / 360.0f) * 100.0f;
        float fprogress = (tempPercent / 100.0f) * getMaxProgress();

        setProgressPercent(Math.round(tempPercent));
        // The flag stops setProgress from converting back into an angle and calling setAngle
        // again. It is cleared once setProgress returns.
        CALLED_FROM_ANGLE = true;
        // setProgress does nothing if the rounded value equals the stored progress, so neither
        // progress nor the continue listener changes then.
        setProgress(Math.round(fprogress));
        CALLED_FROM_ANGLE = false;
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

    public void setProgress(int progress) {
        // An unchanged value skips everything, including the listener call.
        if (this.progress != progress) {
            this.progress = progress;
            if (!CALLED_FROM_ANGLE) {
                // Integer division truncates twice, and a maxProgress of 0 throws. With progress
                // 33 and max 100 this gives percent 33 and angle 118. The angle is stored
                // directly, so the progress value given here is kept.
                int newProgress = (progress * 100) / this.maxProgress;
                int newAngle = (newProgress * 360) / 100;
                this.angle = newAngle;
                setProgressPercent(newProgress);
            }
            if (mContinueListener != null) {
                mContinueListener.onProgressContinueChange(this, innerColor.getColor());
            }
            CALLED_FROM_ANGLE = false;
        }
    }

    /**
     * Goes through setAngle, so progress ends up rounded from the angle: progress 33 with max 100
     * gives percent 33, angle 118, then setAngle gives 32.78 percent and progress 33. A
     * maxProgress of 0 throws.
     */
    public void setMProgress(int progress) {
        int newProgress = (progress * 100) / this.maxProgress;
        int newAngle = (newProgress * 360) / 100;

        setAngle(newAngle);
        setProgressPercent(newProgress);
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setRingBackgroundColor(int color) {
        circleRing.setColor(color);
    }

    /**
     * The hit area is a square of 60dp on each side of the current mark. moved ignores touches
     * outside it, apart from the release of a drag, so a drag only follows while the finger
     * stays near the mark.
     */
    public boolean isMarkPointRange(float newX, float newY) {
        // The boundaries are strict, so a touch exactly 60dp from the mark counts as outside.
        float dp60 = DensityUtils.dp2px(getContext(), 60);
        if (newX > markPointX - dp60 && newX < markPointX + dp60) {
            if (newY > markPointY - dp60 && newY < markPointY + dp60) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While hidden, every touch is consumed and the mark stays where it is.
        if (!SHOW_SEEKBAR) {
            return true;
        }

        float dp60 = DensityUtils.dp2px(getContext(), 60);
        float newX = event.getX();
        float newY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the mark's hit square stops the parent from intercepting, so
                // a scrolling parent cannot take over the drag; only CANCEL turns interception
                // back on.
                if (newX < markPointX + dp60 && newX > markPointX - dp60) {
                    if (newY > markPointY - dp60 && newY < markPointY + dp60) {
                        setParentScrollAble(false);
                    }
                }
                moved(newX, newY, false);
                break;
            case MotionEvent.ACTION_MOVE:
                moved(newX, newY, false);
                break;
            case MotionEvent.ACTION_UP:
                moved(newX, newY, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                moved(newX, newY, true);
                break;
        }
        return true;
    }

    private void moved(float newX, float newY, boolean up) {
        // A touch outside the hit square is ignored, unless it is the release that ends a drag.
        if (!isMarkPointRange(newX, newY) && !(up && IS_PRESSED)) {
            return;
        }
        // Distance from the touch to the ring centre.
        float isInCircleRang = (float) Math.sqrt(Math.pow((newX - cx), 2)
                + Math.pow((newY - cy), 2));

        // The band runs from innerRadius - adjustmentFactor to outerRadius + adjustmentFactor. A
        // release always takes the else branch.
        if (isInCircleRang < (outerRadius + adjustmentFactor)
                && isInCircleRang > (innerRadius - adjustmentFactor)
                && !up) {

            IS_PRESSED = true;

            // atan2(x offset, -y offset) measures clockwise from the top; subtracting pi/2
            // converts that to the standard x-axis angle, so cos and sin project the touch onto
            // the ring at outerRadius.
            markPointX = (float) (cx + outerRadius
                    * Math.cos(Math.atan2(newX - cx, cy - newY)
                    - Math.PI / 2));
            markPointY = (float) (cy + outerRadius
                    * Math.sin(Math.atan2(newX - cx, cy - newY)
                    - Math.PI / 2));
            // Holds degrees from 0 up to 360, not a percentage: a touch straight right of centre
            // gives atan2 = 90, so 90; straight left gives -90, then +360 and % 360 give 270.
            float percent = (float) (Math
                    .toDegrees(Math.atan2(newX - cx, cy - newY)) + 360) % 360;
            if (percent < 0) {
                percent += 2 * Math.PI;
            }
            // Uses the unrounded angle, so the color varies more finely than the whole-degree
            // progress.
            int color = interpCircleColor(mCircleColors, percent);
            innerColor.setColor(color);

            // Updates percent and progress; the continue listener fires only if the rounded
            // progress changed.
            setAngle(Math.round(percent));

            invalidate();
        } else {
            // Reached on a release, or on a touch inside the hit square but off the ring band; it
            // reports the current inner color and ends the pressed state.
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

    /*根据更新的角度固定进度条位置*/
    public void setInitMarkToXY(int angle) {
        // On the clockwise-from-top scale, sin gives the x offset and -cos the y offset (screen y
        // grows downward); angle 90 gives (cx + outerRadius, cy).
        markPointX = (float) (cx + outerRadius
                * Math.sin(angle * Math.PI / 180));
        markPointY = (float) (cy - outerRadius
                * Math.cos(angle * Math.PI / 180));
        invalidate();
    }

    /*显示进度条*/
    public void ShowSeekBar() {
        SHOW_SEEKBAR = true;
        // postInvalidate can be called from a thread other than the UI thread.
        postInvalidate();
    }

    /*隐藏进度条*/
    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
        postInvalidate();
    }

    private void setParentScrollAble(boolean flag) {
        // A false flag asks the parent not to intercept this gesture's touch events.
        this.getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    public int getInnerColor() {
        return innerColor.getColor();
    }

    public void setInnerColor(int color) {
        // colorFilter returns 0 for any color whose channels do not include both 0 and 255, and
        // such colors are ignored.
        color = colorFilter(color);
        if (color == 0) {
            return;
        }
        innerColor.setColor(color);
        // Red gives degree 90, so progress 25; with maxProgress 100, setProgress turns that into
        // angle 90, the point where the ring is red.
        setProgress((int) (100 * fromColor2Degree(color) / 360));
    }

    /***
     * 这里color是0-255 需要将rgb3个值转为0-255格式
     */
    private int colorFilter(int color) {
        // The alpha of the input is dropped; a color that passes is rebuilt fully opaque.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int[] rgb = new int[3];
        // Channels are stored in blue, green, red order so that index i matches the byte at shift
        // 8 * i in an ARGB int.
        rgb[0] = blue;
        rgb[1] = green;
        rgb[2] = red;
        //先找出rgb中最大、最小值的索引
        int indexOfMin = findMin(blue, green, red);
        int indexOfMax = findMax(blue, green, red);
        //最小值为0  最大值为255的时候才是合法的颜色
        if (rgb[indexOfMin] == 0 && rgb[indexOfMax] == 255) {
            return Color.argb(255, rgb[2], rgb[1], rgb[0]);
        } else {
            return 0;
        }
    }

    /*根据颜色返回角度*/
    private float fromColor2Degree(int color) {
        int stage_width = 360 / (mCircleColors.length - 1);//除去0就是每个阶段的角度
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int[] rgb = new int[3];
        rgb[0] = blue;
        rgb[1] = green;
        rgb[2] = red;
        //先找出rgb中最大、最小值的索引
        int indexOfMin = findMin(blue, green, red);
        int indexOfMax = findMax(blue, green, red);
        //最大值通道对应的颜色值（含不透明度）
        int rgbMax = (255 << (8 * indexOfMax)) | 0xFF000000;
        //遍历颜色数组 从里面找到最大值 和最小值对应的分割数组位置
        int minSplitPos = 0;
        int maxSplitPos = 0;
        int mid = 0;
        float degree = 0;
        //如果最大值与最小值索引相同 说明当前颜色的另外两个通道为全0 所以颜色值应该为纯色  否则进行下面解析
        if (indexOfMax == indexOfMin) {
            return 90;
        } else {
            // Indices 0 + 1 + 2 = 3, so the one left over is the middle channel.
            mid = 3 - indexOfMax - indexOfMin;//得出中间值的索引
            for (int i = 0; i < mCircleColors.length - 1; i++) {
                // minSplitPos is the stop equal to the pure strongest color; maxSplitPos is the
                // neighbouring stop that adds full middle channel. Subtraction wraps in int, and
                // the last stop is skipped, so red matches stop 0 only.
                if (mCircleColors[i] - rgbMax == 0) {
                    minSplitPos = i;
                }
                if (mCircleColors[i] - rgbMax == (255 << (8 * mid))) {
                    maxSplitPos = i;
                }
            }
            //根据得出的位置以及中间通道的rgb值里的大小推测是一个增长还是减小的过程  分别为两种情况 求出相对角度
            float temp = rgb[mid] / 255.0f * (stage_width);
            // Adjacent stops mean the middle channel rises from minSplitPos: 0xFFFF0080 gives
            // stops 0 and 1, temp 30, degree 30 + 90 = 120. Otherwise it falls before minSplitPos:
            // 0xFFFF8000 matches stops 0 and 5, so 0 - 30 + 90 = 60.
            if (minSplitPos + 1 == maxSplitPos) {//增长过程
                degree = minSplitPos * (stage_width) + (int) temp;
            } else {//减小过程
                degree = minSplitPos * (stage_width) - (int) temp;
            }
        }
        /*判断角度应该处于那 1/4个圆*/
        degree = degree + 90;
        if (degree > 360) {
            degree = degree - 360;
        }
        return degree;
    }

    /***
     * 根据角度 在一个渐进数组中取出一个颜色的算法
     */
    private int interpCircleColor(int[] colors, float degrees) {
        //必须把角度度数先粗略地调整到 我们以前定义的刻度上 即逆时针旋转90度 这是因为我们的开始位置定在正上方 而不是正右方 后面可以看到这样便于对应到数组里的颜色值
        degrees = degrees - 90;
        if (degrees < 0)//加到负度数 统一处理
        {
            degrees += 360;
        }
        //算法的设计就是我们可以根据角度 获得他在颜色中是属于那个阶段 之后如何求出每个阶段的不同颜色
        //最后把阶段对应的起始颜色和结束颜色求出两者的差值 代入百分比
        //先求出百分比 这样我们就可以知道在某两个颜色之间对应的颜色是什么
        //求出百分比后 就相当于求出某个相对角度可以划分成多少个阶段 比如1 1/4 等等
        float unit = (degrees * (colors.length - 1) / 360.0f);
        //该点的颜色应该处于2个颜色值之间的位置  而且是unit 1 之间的那个小数点部分
        int prevColor = (int) unit;
        unit = unit - prevColor;
        //获取对应阶段的2个颜色值
        int startColor = colors[prevColor];
        int endColor = colors[prevColor + 1];
        //rgb三个通道分别做这个计算   得到实际应该处于什么色值里
        int redDiff = Color.red(startColor) + Math.round(unit * (Color.red(endColor) - Color.red(startColor)));
        int greenDiff = Color.green(startColor) + Math.round(unit * (Color.green(endColor) - Color.green(startColor)));
        int blueDiff = Color.blue(startColor) + Math.round(unit * (Color.blue(endColor) - Color.blue(startColor)));
        int alphaDiff = Color.alpha(startColor) + Math.round(unit * (Color.alpha(endColor) - Color.alpha(startColor)));

        return Color.argb(alphaDiff, redDiff, greenDiff, blueDiff);
    }

    /*返回rgb中最大的索引位置*/
    private int findMax(int blue, int green, int red) {
        // On a tie the higher index wins: blue equal to green and above red returns 1.
        if (blue > green && blue > red) {
            return 0;
        } else if (green > red) {
            return 1;
        } else {
            return 2;
        }
    }

    /*返回rgb中最小的索引位置*/
    private int findMin(int blue, int green, int red) {
        // On a tie the higher index wins, as in findMax.
        if (blue < green && blue < red) {
            return 0;
        } else if (green < red) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Called by moved when a touch is released or falls off the ring band near the mark, with the
     * inner circle's current color.
     */
    public interface OnSeekChangeListener {
        void onProgressChange(ZenvaViaSeekBar view, int newInnerCircleColor);
    }

    /**
     * Called by setProgress each time the stored progress changes, whether the change comes from
     * dragging or from the setters.
     */
    public interface OnSeekContinueChangeListener {
        void onProgressContinueChange(ZenvaViaSeekBar view, int newInnerCircleColor);
    }
}
