/*
 * Displays YUV video frames through an OpenGL ES 2.0 renderer and turns touch gestures into zoom,
 * pan and camera-motion commands. Frames arrive via setYUVData, are passed to WlRender and are
 * drawn only when a render is requested. Touch handling stays off until initViewRender supplies
 * the view size and resets the zoom. After that, onTouch tracks pinch distance for zooming, while
 * the nested gesture listener handles double-tap zoom, single taps, panning of a zoomed picture,
 * and swipe directions reported through OnClickListener. The zoom ratio, the translations and
 * PtzStatus are shared between onTouch and the listener.
 */
package com.fenredex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.base.LogCtrl;

public class WlGLSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    private WlRender wlRender;
    /**
     * Stays false until initViewRender runs; while false, all touch handling is skipped.
     */
    private boolean isZoomFlag = false;

     public GestureDetector mGestureDetector =null;
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Direction last sent to onPostionBack (1 right, 2 up, 3 left, 4 down) or 0 when idle;
     * onStopBack is sent only when this is non-zero.
     */
    private int PtzStatus = 0;  //当前的云台移动方向
    public WlGLSurfaceView(Context context) {
        this(context, null);
    }

    public WlGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2); // 选择OpenGL ES版本
        wlRender = new WlRender(context);
        setRenderer(wlRender); // 设置渲染器，opengl内部会创建一个渲染线程（gl 线程）
        setOnTouchListener(this);

        // 手动请求渲染，数据准备完毕才绘制
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        mGestureDetector = new GestureDetector(new simpleGestureListener());



        // The renderer can ask for a redraw itself through this callback, which requests a render
        // on this view.
        wlRender.setOnRenderListener(new WlRender.OnRenderListener() {
            @Override
            public void onRender() {
                requestRender();
            }
        });

    }

    // 设置原始数据
    public void setYUVData(int w, int h, byte[] y, byte[] u, byte[] v) {

        // Frames with non-positive dimensions or an empty plane are ignored, and y, u and v must
        // be non-null.
        if (wlRender != null && w>0 &&h>0 && y.length>0  &&u.length>0 &&v.length>0) {
            wlRender.setYUVRenderData(w, h, y, u, v);
            requestRender();
        }
    }

    public   void   setRotate(){
        if(wlRender!=null)
        wlRender.setRotate();
    }


    public   void   setMove(float x){
        if(wlRender!=null)
            wlRender.setMove(x);
    }


    public WlRender getWlRender() {
        return wlRender;
    }

    /**
     * View size in pixels, used to convert a finger drag into a renderer offset. It is set by
     * initViewRender before any touch is handled.
     */
    private int mAViewHeight,mAViewWidth;



    /**
     * Enables touch handling and resets the zoom to 1 with no offset; note that the arguments are
     * height first, then width.
     */
    public void initViewRender( int height, int width)
    {
        isZoomFlag = true;
         currentRatio = 1.0f;
         translationX = 0.0f;
         translationY = 0.0f;
        this.mAViewHeight=height;
        this.mAViewWidth=width;

        if (wlRender != null ) {
            wlRender.setYUVzoom(currentRatio,translationX,translationY);
        }
    }

    /**
     * Receives taps and swipe directions; when it is null, those callbacks are skipped but zooming
     * still works.
     */
    private OnClickListener iIScaleBack;

    public void setSurfaceOnClickListener(OnClickListener back) {
        this.iIScaleBack = back;
    }
    //偏移动系数
    private float currentRatio = 1.0f;// 当前图变换的系数
    private float translationY = 0.0f;
    private float translationX = 0.0f;
    private float mTmpX = 0.0f;
    private float mTmpY = 0.0f;
    /**
     * fistClick is stamped when a move goes from two fingers back to one, and panning waits 500 ms
     * after it so the end of a pinch does not turn into a drag.
     */
    private long fistClick=0, secClick=0;

    //记录上一次的偏移
    private float mTempX;
    /**
     * Translation saved when a single finger goes down; each scroll adds the total drag since that
     * touch to this value rather than summing per-event deltas.
     */
    private float mTempY;
    private boolean zoom_picture = false; //  true 是否为画布缩放
    /**
     * True while moving with one finger and false once two fingers are moving; it decides between
     * panning and pinch zoom.
     */
    private boolean Translate = true; //  是否为单指平移
    private int zoomDis;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false before initViewRender lets the touch fall through to other handlers.
        if(isZoomFlag==false)  return  false;

            // The detector sees every event first, so taps and scrolls are handled before the
            // pinch logic below.
            mGestureDetector.onTouchEvent(event);

        if (event.getPointerCount() < 2)  //表示少于两只手指
            zoom_picture = false;
        else {  //表示两只以上手指
            // Putting down a second finger ends any swipe-driven camera motion in progress.
            if((iIScaleBack!=null)&&(PtzStatus!=0)) {
                PtzStatus = 0;
                iIScaleBack.onStopBack();  //停止移动
            }
            zoom_picture = true;
        }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN://单个手指按下
                    if(event.getPointerCount()==1) {
                        mTempX = translationX;//记录上一次位移
                        mTempY = translationY;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN://表示本次事件的操作是多点按下。
                    if(event.getPointerCount()==2) {
                        //两个手指第一次点击的值
                        zoomDis = getDistance(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE://此事件描述的是手指在屏幕移动（一直在触发）
                    int newDist;
                    if(event.getPointerCount()==1)
                    {
                        if(Translate==false)
                            fistClick=System.currentTimeMillis();
                        Translate=true;

                    }
                    else
                    {
                        Translate=false;

                    }
                    if((zoom_picture==true) && (Translate==false))  //缩放
                    {
                        newDist = getDistance(event);
                        // A 5-pixel dead band ignores jitter. Each qualifying move scales the
                        // ratio by 2%; for example, 1.5 becomes 1.47 when the fingers close.
                        // zoomDis is then updated, so each step is measured from the previous
                        // move.
                        if (newDist - zoomDis < -5) {
                            //缩
                            if (currentRatio >= 1) {
                                currentRatio *= 0.98f;
                                // Shrinking never goes below 1: the ratio snaps to 1 and the
                                // renderer offset is reset.
                                if (currentRatio <= 1) {
                                    currentRatio = 1;
                                    if (wlRender != null) {
                                        wlRender.setYUVzoom(1.0f,0,0);
                                    }
                                } else {
                                    if (wlRender != null) {
                                        // Pinch zoom always re-centres the picture by passing zero
                                        // offsets, while translationX and translationY keep their
                                        // stored values.
                                        wlRender.setYUVzoom(currentRatio,0,0);
                                    }
                                }
                            } else
                            {
                                currentRatio = 1;

                            }

                        } else if (newDist - zoomDis > 5) {
                            //放大


                            if (currentRatio < 10) {
                                // Growth stops once the ratio reaches 10, but one step from just
                                // under 10 can overshoot; for example, 9.99 becomes about 10.19.
                                currentRatio *= 1.02f;
                                if (wlRender != null)
                                    wlRender.setYUVzoom(currentRatio,0,0);
                            }

                        }

                        zoomDis = newDist;
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP://手指抬起
                    // Lifting the last finger, or a cancelled gesture, stops any camera motion
                    // started by a swipe.
                    if((iIScaleBack!=null)&&(PtzStatus!=0))
                    {
                        PtzStatus=0;
                        iIScaleBack.onStopBack();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP://手指放开
                    break;
            }

        return true;

    }


    private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles between 1x and 2x, and any other ratio, such as 3.4, drops back
            // to 1x. The renderer offset is zeroed either way.
            if(currentRatio==1.0f)
            {
                currentRatio=2.0f;
                if(wlRender!=null)
                    wlRender.setYUVzoom(currentRatio,0,0);
            }
            else{
                currentRatio=1.0f;
                if(wlRender!=null)
                    wlRender.setYUVzoom(currentRatio,0,0);
            }

            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){

            if(iIScaleBack!=null)
            {
                iIScaleBack.onCheck();//设置单击事件
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        private static final float SCALE_MAX = 10.0f;
        private static final float SCALE_MID = 1.0f;
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float absX = Math.abs(distanceX);
            float absY = Math.abs(distanceY);
            // Dragging pans the picture only with one finger and only when zoomed beyond 1x.
            if(Translate && currentRatio > SCALE_MID)
            {
                secClick = System.currentTimeMillis();
                if(secClick -fistClick>500)
                {
                    // Y is start minus current while X is current minus start, which flips screen
                    // Y so that dragging up gives a positive offset.
                    float deltaY = e1.getY() - e2.getY();
                    float deltaX = e2.getX() - e1.getX();

                    // The pixel drag is scaled by 2 divided by the view size; for example, 540 px
                    // on a 1080 px wide view adds 1.0.
                    translationY = mTempY + deltaY/(mAViewHeight)*2;//新的平移量
                    translationX = mTempX + deltaX/(mAViewWidth)*2;

                    //移动到界限会自动停止
                    mTmpX = currentRatio -1.0f;
                    // Offsets are clamped to plus or minus (ratio − 1), so at 2x the picture may
                    // shift at most 1 unit either way.
                    mTmpY = currentRatio -1.0f;
                    if (translationX > mTmpX) {
                        translationX = mTmpX;
                    }
                    if (translationX < -mTmpX) {
                        translationX = -mTmpX;
                    }
                    if (translationY > mTmpY) {
                        translationY = mTmpY;
                    }
                    if (translationY < -mTmpY) {
                        translationY = -mTmpY;
                    }
                    if (wlRender != null) {
                        wlRender.setYUVzoom(currentRatio,translationX,translationY);
                    }
                }
            }
            else if(zoom_picture==false)
            {
                // Swipes drive camera motion only at exactly 1x and when no second finger is down.
                if(currentRatio != SCALE_MID) return  false; //  缩放时不支持云台移动

                // A swipe needs more than 10 pixels since the previous scroll event along its
                // dominant axis, and a positive distanceX means the finger moved left. Each
                // direction is reported once until PtzStatus changes.
                if (absX > absY && distanceX >  10.0)
                {
                    // 表示向左滑动
                    if((iIScaleBack!=null)&&(PtzStatus!=3)) {
                        PtzStatus=3;
                        iIScaleBack.onPostionBack(3);
                        LOG.e("左滑动 ");
                    }
                }
                else if (absX > absY && distanceX < -10.0)
                {
                    // 表示向右滑动
                    if((iIScaleBack!=null)&&(PtzStatus!=1)) {
                        PtzStatus=1;
                        iIScaleBack.onPostionBack(1);
                        LOG.e("右滑动 ");
                    }
                }
                else if (absX < absY && distanceY > 10.0) {
                    // 表示向上滑动
                    if((iIScaleBack!=null)&&(PtzStatus!=2)) {
                        PtzStatus=2;
                        iIScaleBack.onPostionBack(2);
                        LOG.e("上滑动 ");
                    }
                }
                else if (absX < absY && distanceY < -10.0) {
                    // 表示向下滑动
                    if((iIScaleBack!=null)&&(PtzStatus!=4)) {
                        PtzStatus=4;
                        iIScaleBack.onPostionBack(4);
                        LOG.e("下滑动 ");
                    }
                }
            }

            return false;
        }
        @Override
        public boolean onContextClick(MotionEvent e){return false;}

    }


    /**
     * Returns the distance in whole pixels between the first two pointers. Coordinates are
     * truncated before squaring, and 0 is returned if a second pointer index is invalid.
     */
    private int getDistance(MotionEvent event) {
        double distance=0.0f;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            int ix = (int) x;
            int iy = (int) y;
            distance = Math.sqrt(ix * ix + iy * iy); // 两点间的距离
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (int) distance;
    }


    /**
     * Callbacks to the view's owner: onCheck for a confirmed single tap, onPostionBack with the
     * direction codes kept in PtzStatus, and onStopBack when that motion should end.
     */
    public interface OnClickListener
    {
        public void onCheck();  //设置单击事件
        public void onPostionBack(int position); //返回 手势方向
        public void onStopBack(); //停止手势

    }
}
