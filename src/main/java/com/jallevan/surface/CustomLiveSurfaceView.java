/*
 * Pans and resizes a TextureView by calling layout() straight from touch input instead of changing
 * its layout params. onTouchEvent hands every event to a GestureDetector, then sets mode on down
 * (drag) or on a second pointer (zoom), and onTouchMove acts on that mode. The first onLayout
 * stores the starting bounds and size that shrinking snaps back to. setFatherW_H,
 * setFatherTopAndBottom and setFatherLeftAndRight must be called before gestures, since drag
 * limits, zoom limits and double tap read those values and they default to 0. Results go out
 * through IScaleBack (scale, drag direction, stop, single tap) and ICoallBack (position during
 * drags).
 */
package com.jallevan.surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CustomLiveSurfaceView extends TextureView {
    /**
     * Parent size from setFatherW_H; the view can drag on an axis only when it is larger than
     * this, and shrinking stops at fatherView_H.
     */
    private int fatherView_W;
    private int fatherView_H;

    private static final int MODE_DOUBLE_CLICK=3;
    private static final int MODE_ZOOM=2;
    private static final int MODE_DRAG=1;
    public static final String TAG = "MyGesture";

    public GestureDetector mGestureDetector = null;
    public ScaleGestureDetector scaleGestureDetector=null;
    View view;
    private static final float SCALE_MAX = 4.00f;

    private int screenHeight=0;
    private int screenWidth=0;
    private int mode=0;
    private long firstTime=0;
    private  int fatherTop;
    private  int fatherBottom;
    private  int fatherLeft;
    private  int fatherRight;
    /**
     * -1 means no layout has been seen yet; onLayout replaces these once with the first bounds,
     * which zoom-out then restores.
     */
    private int start_Top=-1;
    private int start_Right=-1;
    private int start_Left=-1;
    private int start_Bottom=-1;
    private int View_Width=0;
    private int View_Height=0;
    private int initViewWidth=0;
    private int initViewHeight=0;
    /**
     * Movement since the last applied position, not since the touch began.
     */
    int distanceX=0;
    int distanceY=0;
    private int start_x;
    private int start_y;
    private int current_x;
    private int current_y;
    private boolean isControl_Vertical=false;
    private boolean isControl_Horizal=false;
    private float ratio=0.3f;
    /**
     * Static, so every instance shares the value last read in init().
     */
    private static float touchSlop;
    /**
     * Finger spacing at the last accepted zoom step; each new step needs a further change of more
     * than 10 px from it.
     */
    private int zoomDis=0;
    /**
     * Lock the pinch direction for one two-finger gesture: after a grow step the shrink steps are
     * ignored, and the reverse, until onPointerDown clears both flags.
     */
    private  boolean isZOOM=false;
    private  boolean isZOOM2=false;
    private IScaleBack iIScaleBack;
    private boolean isHstatus=false;

    public CustomLiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomLiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLiveSurfaceView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs init() again, which rebuilds the detector and rereads the screen size, then takes the
     * current size as the baseline; hStatus picks screen height instead of start_Bottom or
     * fatherView_H as the bottom limit.
     */
    public void setInitView(boolean hStatus){
        this.init();
        initViewWidth = view.getWidth();
        initViewHeight=view.getHeight();
        isHstatus=hStatus;
    }
    private void init(){
        touchSlop = ViewConfiguration.getTouchSlop();
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        view = this;
        screenHeight =  ScreenUtils.getScreenHeight(getContext());
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        mGestureDetector = new GestureDetector(new simpleGestureListener());

    }
    /**
     * The detector sees each event first, so taps and double taps are found alongside the manual
     * drag and zoom handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        // Masking removes the pointer index, so a second finger's ACTION_POINTER_DOWN matches its
        // case.
        switch (event.getAction()& MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger sets mode to 0, so later moves do nothing until a new
                // ACTION_DOWN.
                mode=0;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onStopBack fires only when a direction was reported during this gesture, and
                // satus is cleared for the next one.
                if(iIScaleBack!=null&&satus!=0){
                    satus=0;
                    iIScaleBack.onStopBack();
                }
                mode=0;
                break;
        }


        // The view is made clickable in init(), so super returns true and the view keeps receiving
        // the rest of the gesture.
        return super.onTouchEvent(event);
    }


    private void onTouchMove(MotionEvent event) {
        if (mode == MODE_DRAG) {
            int l = getLeft();
            int r = getRight();
            int t = getTop();
            int b = getBottom();
            // Raw screen coordinates are used because layout() moves the view, and view-local
            // coordinates would shift with it.
            distanceX=(int)(event.getRawX()- current_x);
            distanceY=(int)(event.getRawY()-current_y);

           if(icallBack!=null)
                icallBack.getAngle((int)getX(),getWidth());


            float distance  = getDistance(distanceX,distanceY);

            // current_x and current_y change only when a move passes the slop, so slow small moves
            // add up until they cross it.
            if(touchSlop <= distance){

                // Directions are reported only while the view exactly fills the screen on the
                // tracked axis: height in hStatus, width otherwise.
                if(isHstatus){
                    if(getHeight()==screenHeight){
                        setDrag(distanceX,distanceY);
                    }
                }else{
                    if(getWidth()==screenWidth){
                        setDrag(distanceX,distanceY);
                    }
                }
                //屏蔽不能拖动的方向
                l=l+distanceX;
                r=r+distanceX;

                b=b+distanceY;
                t=t+distanceY;
                // Left may not pass 0 and right may not pass screenWidth, so the screen stays
                // covered; for example, width 1600 with l=-100 and dx=150 gives l=50, which is
                // clamped to l=0, r=1600.
                if(isControl_Horizal) {
                    if (l >= 0) {
                        l = 0;
                        r = l + getWidth();
                    }
                    if (r <= screenWidth) {
                        r = screenWidth;
                        l = r - getWidth();
                    }
                }else{
                    l = getLeft();
                    r = getRight();
                }
                if(isControl_Vertical){

                    if (t > 0) {
                        t = 0;
                        b = t + getHeight();
                    }
                    if(isHstatus){
                        if (b <= screenHeight) {
                            b = screenHeight;
                            // Top is set from initViewHeight rather than from b, so the lower edge
                            // lines up with the starting height.
                            t = initViewHeight - getHeight();
                        }
                    }else{
                        if (b <= start_Bottom) {
                            b = start_Bottom;
                            t = initViewHeight - getHeight();
                        }
                    }

                }else{
                    t = getTop();
                    b = getBottom();
                }

                // With neither axis larger than the parent, nothing is laid out, though the
                // reference point still moves.
                if(isControl_Horizal||isControl_Vertical) {
                    setPosition(l, t, r, b);
                }
                current_x=(int)event.getRawX();
                current_y=(int)event.getRawY();
            }
        }else if(mode == MODE_ZOOM){
            int l = getLeft();
            int r = getRight();
            int t = getTop();
            int b = getBottom();
            int z=getDistance(event);

            if (Math.abs(z - zoomDis)>10) {
                if(z - zoomDis>10){
                    if(isZOOM2)
                        //大的去缩小,直接拦截
                        return;
                    zoomDis=z;

                    // The grow step is about 3% of the height; at height 1000, z1 is 29, the width
                    // grows by about 29 px and the height by about two thirds of that.
                    final int z1 = (int) (0.29999995f * getHeight() / 10);

                    l = (int) (l - z1 / 2.0f);
                    r = (int) (r + z1 / 2.0f);
                    b = (int) (b + z1 / 3.0f);
                    t = (int) (t - z1 / 3.0f);


                    // The size is checked before the step, so one step can take the view slightly
                    // past 3x.
                    if (getWidth() <= screenWidth * 3 && getHeight() <= fatherView_H * 3) {
                        setPosition(l, t, r, b);
                        if(iIScaleBack!=null){

                            float scaele=(float)getWidth()/(float)screenWidth;
                            iIScaleBack.onScaleBack(scaele);
                        }

                    }
                    isZOOM = true;
                    if(iIScaleBack!=null){

                        // Scale is width over screen width, e.g. 1620/1080 = 1.5.
                        float scaele=(float)getWidth()/(float)screenWidth;
                        iIScaleBack.onScaleBack(scaele);
                    }

                }else if(z - zoomDis<-10){

                    if(isZOOM)
                        //小的去放大,直接拦截
                        return;

                    isZOOM2 = true;
                    zoomDis = z;
                    // The shrink step at height 1000 is 30 px; the clamps below keep the edges
                    // outside the screen or parent bounds.
                    final int z1 = (int) (0.3f * getHeight() / 10);
                    l = (int) (l + z1 / 2.0f);
                    r = (int) (r - z1 / 2.0f);
                    b = (int) (b - z1 / 3.0f);
                    t = (int) (t + z1 / 3.0f);

                    if (l >= 0) {
                        l = 0;
                    }
                    if (r <= screenWidth) {
                        r = screenWidth;
                    }
                    if (t >= 0) {
                        t = 0;
                    }
                    if (isHstatus) {
                        if (b <= screenHeight) {
                            b = screenHeight;
                        }
                    }else {
                        if (b <= fatherView_H) {
                            b = fatherView_H;
                        }
                    }

                    // While the view is still wider than its start and taller than the parent, the
                    // clamped bounds are used; otherwise it snaps back to the stored start bounds,
                    // stretched to the screen edge in hStatus.
                    if (getWidth() > initViewWidth
                            && getHeight() > fatherView_H) {
                        setPosition(l, t, r, b);

                    } else if (isHstatus) {
                        if(start_Right<screenWidth&&start_Bottom<screenHeight){
                            setPosition(start_Left, start_Top, screenWidth, screenHeight);
                        }else {
                            // Reached only when not both conditions hold, so at most one of these
                            // two layouts runs.
                            if(start_Right<screenWidth)
                                setPosition(start_Left, start_Top, screenWidth, start_Bottom);
                            if(start_Bottom<screenHeight)
                                setPosition(start_Left, start_Top, start_Right, screenHeight);
                        }

                    } else {
                        setPosition(start_Left, start_Top, start_Right, start_Bottom);
                    }
                    if(iIScaleBack!=null){
                        float scaele=(float)getWidth()/(float)screenWidth;
                        iIScaleBack.onScaleBack(scaele);
                    }
                }

            }
        }
    }

    private void onPointerDown(MotionEvent event) {
        // Zoom starts only on exactly the second pointer; the baseline distance and direction
        // locks are reset here.
        if(event.getPointerCount() == 2){
            mode = MODE_ZOOM;
            zoomDis=getDistance(event);
            isZOOM = false;
            isZOOM2 = false;
        }
    }

    private void onTouchDown(MotionEvent event) {

        mode = MODE_DRAG;
        start_x=(int) event.getRawX();
        start_y=(int) event.getRawY();
        current_x=(int) event.getRawX();
        current_y=(int) event.getRawY();
        View_Width=getWidth();
        View_Height=getHeight();
        // An axis can be dragged only when the view is larger than the parent on that axis; these
        // flags stay fixed for the whole gesture.
        if(View_Height>fatherView_H)
            isControl_Vertical=true;
        else
            isControl_Vertical=false;
        if(View_Width>fatherView_W)
            isControl_Horizal=true;
        else
            isControl_Horizal=false;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Later layout() calls from dragging and zooming don't overwrite the stored start bounds.
        if(start_Top==-1){
            start_Top=top;
            start_Left=left;
            start_Right=right;
            start_Bottom=bottom;
            initViewWidth=view.getWidth();
            initViewHeight=view.getHeight();
        }
    }

    private void setPosition(int l, int t, int r, int b) {
        this.layout(l,t,r,b);
    }


    private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only when no second tap follows, so a double tap never sends onCheck.
            if(iIScaleBack!=null)
                iIScaleBack.onCheck();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
             int l = getLeft();
             int t = getTop();
             int b = getBottom();
             int r = getRight();
            // A view taller than the parent snaps back to the parent's horizontal bounds and
            // height at top 0; otherwise it grows to twice initViewHeight.
            if(getHeight()>fatherView_H){
                setPosition(fatherLeft, 0, fatherRight, fatherBottom-fatherTop);
            }else if(getHeight()<=fatherView_H) {

                // If the 3x size check stops setPosition, or a step works out to 0, the height
                // cannot change, so the loop stops there.
                while (getHeight() < initViewHeight * 2) {
                    l = getLeft();
                    t = getTop();
                    b = getBottom();
                    r = getRight();

                    // About 6% of the height per pass; at height 500, z1 is 30, giving +30 width
                    // and +14 height (7 at each end after integer division).
                    final int z1 = (int) (getHeight() * ratio / 5.0);

                    l = l - z1 / 2;
                    r = r + z1 / 2;
                    b = b + z1 / 4;
                    t = t - z1 / 4;


                    if (getWidth() <= screenWidth * 3 && getHeight() <= fatherView_H * 3) {
                        int oldHeight = getHeight();
                        setPosition(l, t, r, b);
                        if (getHeight() == oldHeight) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }


            return true;
        }
    }


    /**
     * Straight-line length of the drag delta, compared against touchSlop.
     */
    private float getDistance(float distanceX,float  distanceY) {
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY );
    }
    /**
     * Distance between the first two pointers; with fewer than two, getX(1) throws and the method
     * returns 0.
     */
    private int getDistance(MotionEvent event) {
        int not_squre;
        try {
            int x = (int) (event.getX(0) - event.getX(1));
            int y = (int) (event.getY(0) - event.getY(1));
            not_squre=x*x+y*y;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (Math.sqrt(not_squre));
    }
    public void setScaleBack(IScaleBack iScaleBack)  {
        this.iIScaleBack=iScaleBack;
    }

    public void setFatherTopAndBottom(int top, int bottom) {
        this.fatherTop=top;
        this.fatherBottom=bottom;
    }

    public void setFatherLeftAndRight(int left, int right) {
        this.fatherLeft=left;
        this.fatherRight=right;
    }
    /**
     * Last reported drag direction, 1 to 4, with 0 meaning none; compared so each direction is
     * reported only when it changes.
     */
    int satus=0;
    public void setFatherW_H(int w, int h) {
        this.fatherView_W=w;
        this.fatherView_H=h;
    }
    private class simpleScaleGestueListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            detector.getScaleFactor();

           if(mode==MODE_ZOOM){
               float scaleFactor=detector.getScaleFactor();
                int l = getLeft();
                int t = getTop();
                int b = getBottom();
                int r = getRight();
                if( scaleFactor>1.0f){
                    final int z1 = (int) (getHeight() * (scaleFactor-1f) / 7.0);

                    l = (int) (l - z1 / 2.0f);
                    r = (int) (r + z1 / 2.0f);
                    b = (int) (b + z1 / 2.0f);
                    t = (int) (t - z1 / 2.0f);


                    if (getWidth() <= screenWidth*3 && getHeight() <= fatherView_H*3) {
                        setPosition(l, t, r, b);
                    }
                }else{

                    final int z1 = (int) (getHeight() * (1f-scaleFactor) / 7.0);
                    l = (int) (l + z1 / 2.0f);
                    r = (int) (r - z1 / 2.0f);
                    b = (int) (b - z1 / 2.0f);
                    t = (int) (t + z1 / 2.0f);

                    if (l >= 0) {
                        l = 0;
                    }
                    if (r <= screenWidth) {
                        r = screenWidth;
                    }
                    if (t >= 0) {
                        t = 0;
                    }
                    if (b <= fatherView_H) {
                        b = fatherView_H;
                    }

                    if (getWidth() > initViewWidth
                            && getHeight() > fatherView_H) {
                        setPosition(l, t, r, b);
                    } else {
                        setPosition(start_Left, start_Top, start_Right, start_Bottom);
                    }
                }

            }
            return false;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {


            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    // Reports the drag direction (1..4) to the callback when it changes
    private void setDrag(int distanceX,int distanceY){
        // Example: dx=30, dy=5 gives 30-5=25>10, so status 1; dx=5, dy=30 gives -25, so status 4;
        // sums or differences within ±10 report nothing.
        if(distanceX>=0){
            if(distanceY>0){
                if(10<distanceX-distanceY){
                    if(iIScaleBack!=null&&satus!=1){
                       satus=1;
                        iIScaleBack.onPostionBack(satus);
                    }
                }if(-10>=distanceX-distanceY){
                    if(iIScaleBack!=null&&satus!=4){
                       satus=4;
                        iIScaleBack.onPostionBack(satus);
                    }
                }

            }else {
                if(10<distanceX+distanceY){
                    if(iIScaleBack!=null&&satus!=1){
                        satus=1;
                        iIScaleBack.onPostionBack(satus);
                    }
                }if(-10>=distanceX+distanceY){
                    if(iIScaleBack!=null&&satus!=2){
                        satus=2;
                        iIScaleBack.onPostionBack(satus);
                    }
                }
            }
        }else{
            if(distanceY>0){
                if(-10>=distanceX+distanceY){
                    if(iIScaleBack!=null&&satus!=3){
                        satus=3;
                        iIScaleBack.onPostionBack(satus);
                    }
                }else{
                    if(10<distanceX+distanceY){
                        if(iIScaleBack!=null&&satus!=4){
                            satus=4;
                            iIScaleBack.onPostionBack(satus);
                        }
                    }
                }

            }else {
                if(-10>=distanceX-distanceY){
                    if(iIScaleBack!=null&&satus!=3){
                       satus=3;
                        iIScaleBack.onPostionBack(satus);
                    }
                }else {
                    if(10<distanceX-distanceY){
                        if(iIScaleBack!=null&&satus!=2){
                            satus=2;
                            iIScaleBack.onPostionBack(satus);
                        }
                    }
                }

            }
        }
    }
/**
 * Called on every drag move, before the slop check, with the view's x cast to int and its width.
 */
public interface ICoallBack{
        void getAngle(int x,int w);
}
    public void setEvent(ICoallBack c){
        this.icallBack=c;
    }
    ICoallBack icallBack=null;
    /**
     * Multiplies the current width and height in the LinearLayout params by ratio and centers the
     * view; the cast needs a LinearLayout parent, and only pixel sizes scale meaningfully.
     */
    public void setLayoutParam(float ratio) {
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)getLayoutParams();
        layoutParams.gravity=Gravity.CENTER;
        int width=layoutParams.width;
        int height=layoutParams.height;
        layoutParams.width=(int)(ratio*width);
        layoutParams.height=(int)(ratio*height);
        setLayoutParams(layoutParams);
    }
    /**
     * onScaleBack gets width over screen width, onPostionBack gets directions 1 to 4, onStopBack
     * fires on release after a direction, and onCheck fires on a confirmed single tap.
     */
    public interface IScaleBack {
        void onScaleBack(float scale);
        void onPostionBack(int status);
        void onStopBack();
        void onCheck();

    }
}
