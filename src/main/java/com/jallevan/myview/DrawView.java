/*
 * Lets the user mark a polygon of up to six points while drawing is enabled, and draws it. Once
 * three points exist, a touch-down grabs the nearest vertex within a 20dp radius. Otherwise it
 * adds a new point, after which SortPointsArr reorders all points into a non-crossing outline.
 * Moves drag the grabbed vertex, and on release isIntersect checks the closed outline and puts the
 * dragged vertex back at its start if two edges cross. onDraw shows each point as a numbered white
 * circle and fills and outlines the polygon from three points on, and callers read the live list
 * through PolyPoint.
 */
package com.jallevan.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvavia.DensityUtils;
import com.module.ipc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawView extends View{

    /**
     * Vertices in outline order; index plus one is the number drawn beside each. Touch handling,
     * sorting, the crossing test and drawing all read or change this one list.
     */
    public ArrayList<Point> arrayList;

    /**
     * Gates all editing in onTouchEvent and all drawing in onDraw.
     */
    private boolean drawFlag = false;
    private int bgColor;


    //虚线颜色
    private int COLOR_UNTRACKED = Color.WHITE;

    //追踪框的颜色
    private int COLOR_TRACKED = Color.WHITE;
    /**
     * Grab radius in pixels, set from 20dp in init.
     */
    private int distance = 0;

    private Context mContext;
    private Paint mPaintrect;
    private Paint mPaintNumber;
    private PathEffect mUnTrackedPathEffect = new DashPathEffect(new float[]{20, 20}, 0);

    private float mPaintRectStrokeWidth;
    private static final String TAG = "FollowRectView";
    private static final int WIDTH_STROKE_DP = 4;
    private static final float PAINT_POLYGON_STROKE_WIDTH = 30f;
    /**
     * Circle radius in pixels; init replaces the default with 10dp.
     */
    private int radios = 10;
    /**
     * True from touch-down until the first grab or the release; while true, the next grab saves
     * the vertex's start position.
     */
    private boolean isDown =false;
    /**
     * Where the grabbed vertex stood before the drag; restored on release when the outline
     * crosses.
     */
    private Point oldPoint = new Point();
    /**
     * The point most recently added by a touch-down.
     */
    Point mNewPoint;
    /**
     * Position the matched vertex had before its latest move step.
     */
    private Point movePoint = new Point();
    /**
     * Each scan in getPoints first sets this to 0, then to the matched index, so after a scan with
     * no match it reads 0.
     */
    private int moveIndex=0;
    /**
     * Reset to -1 on every touch-down so a release never restores a vertex grabbed in an earlier
     * gesture.
     */
    private int grabIndex = -1;
    public DrawView(Context context) {
        super(context);
        this.arrayList = new ArrayList<>();
        init();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arrayList = new ArrayList<>();
        init();
    }
    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.arrayList = new ArrayList<>();
        init();
    }


    /**
     * Like the other constructors this one calls init(), so the paints are ready for onDraw.
     */
    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.arrayList = new ArrayList<>();
        init();
    }
    /**
     * Builds the paints and converts sizes from dp to pixels; every constructor calls it after
     * creating the list, and onDraw relies on mPaintNumber, radios and bgColor set here.
     */
    private void init(){
        mPaintrect = new Paint();
        mPaintrect.setStyle(Paint.Style.STROKE);
        mPaintrect.setPathEffect(mUnTrackedPathEffect);
        mPaintRectStrokeWidth = (getContext().getResources().getDisplayMetrics().scaledDensity * WIDTH_STROKE_DP);
        mPaintrect.setStrokeWidth(mPaintRectStrokeWidth);

        mPaintNumber = new Paint();
        mPaintNumber.setStyle(Paint.Style.FILL);
        mPaintNumber.setAntiAlias(true);//设置画笔的锯齿效果
        mPaintNumber.setTextAlign(Paint.Align.CENTER);
        mPaintNumber.setColor(getContext().getColor( R.color.C1_color));
        int size = DensityUtils.dp2px(getContext(), 15);
        radios =  DensityUtils.dp2px(getContext(), 10);
        mPaintNumber.setTextSize(size);

         distance =  dip2px(20);

         bgColor = getContext().getColor( R.color.color_A0394EFA);
    }

    public void setContext(Context context){
        this.mContext = context;
    }

    /**
     * Returns true for every action so the view keeps receiving the rest of the gesture, even when
     * drawFlag is false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                if(drawFlag){
                    movePoints(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                grabIndex = -1;
                if(drawFlag){
                    // A vertex in range is dragged; only when none is, and fewer than six points
                    // exist, a new point is added.
                    if(!movePoints(event)) {
                        if (arrayList.size() < 6) {
                            Point point = new Point();
                            point.set((int) event.getX(), (int) event.getY());
                            mNewPoint = point;
                            arrayList.add(point);
                            // Reordering after each addition can renumber existing points.
                            SortPointsArr(arrayList);
                            invalidate();
                        }}
                }
                break;
            case MotionEvent.ACTION_UP:
                if(drawFlag) {
                    // With four or more points a crossing outline reverts the grabbed vertex;
                    // otherwise the nearest vertex in range takes the release position.
                    if (isIntersect() ){
                        // grabIndex is the vertex whose position was saved in oldPoint when the
                        // drag started on it, or -1 when no vertex was grabbed.
                        if (grabIndex >= 0) {
                            arrayList.set(grabIndex,new Point(oldPoint));
                            invalidate();
                        }

                    }else {
                        movePoints(event);
                    }
                }
                isDown = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Redraws only when a vertex moved, and returns that result, which touch-down uses to choose
     * between dragging and adding.
     */
    private boolean movePoints(MotionEvent event) {
        Point point = new Point();
        point.x =(int) event.getX();
        point.y =(int) event.getY();
        boolean points = getPoints(arrayList, point);
        if (points){
            invalidate();
        }
       return points;
    }

    /**
     * Finds the vertex nearest to point by straight-line distance, ties keeping the lower index,
     * and replaces it with point if closer than distance. It only works with three or more points,
     * so the first three touches always add points. Example: with distance 55px and vertices 30px
     * and 80px away, the first is replaced.
     */
    private boolean getPoints(ArrayList<Point> arrayList, Point point) {
        int size = arrayList.size();
        int index = -1;
        double minCurrentDistance = -1;
        boolean isGet =false;
        if (arrayList.size()>2){
            for (int i = 0; i < size; i++) {
                if(i==0){
                    minCurrentDistance = getPointDistance(arrayList.get(i), point);
                    index = i;
                    moveIndex = i;
                }else{
                    double currentDistance = getPointDistance(arrayList.get(i), point);
                    if(currentDistance<minCurrentDistance){
                        minCurrentDistance = currentDistance;
                        index = i;
                    }
                }
            }
            if(index>=0&&minCurrentDistance<distance){
                // The first grab in a gesture saves the vertex's start position and index and
                // clears isDown, so later move steps don't overwrite them.
                if(isDown){
                    isDown =false;
                    oldPoint.x = arrayList.get(index).x;
                    oldPoint.y = arrayList.get(index).y;
                    grabIndex = index;
                }
                moveIndex = index;
                movePoint.x = arrayList.get(index).x;
                movePoint.y = arrayList.get(index).y;
                // The list now holds the passed Point object itself.
                arrayList.set(index,point);
                isGet = true;
            }
        }
        return   isGet;
    }

    /**
     * Adding 0.5 before truncating rounds to nearest: at density 2.625, 20dp gives 52.5 + 0.5, so
     * 53 pixels.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    double getPointDistance(Point point1, Point point2) {
        return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }


    /**
     * Sorts by x, then y for equal x, by swapping pairs. It then splits the middle points by the
     * line through the leftmost and rightmost points so the outline runs along one side and back
     * along the other.
     */
    private void SortPointsArr(ArrayList<Point> arrayList) {
        int size = arrayList.size();
        for(int i = 0;i< size;i++){
            for(int j= i+1;j<size;j++){
                if(arrayList.get(i).x>arrayList.get(j).x){
                    Collections.swap(arrayList, i, j);
                }else if(arrayList.get(i).x==arrayList.get(j).x){
                    if(arrayList.get(i).y>arrayList.get(j).y){
                        Collections.swap(arrayList, i, j);
                    }
                }
            }
        }
        // Example: (0,0),(4,8),(6,-2),(10,0) gives slope 0 and d 0; (4,8) lies below the line,
        // (6,-2) above, so the order becomes (0,0),(6,-2),(10,0),(4,8).
        if(arrayList.size()>=3){
            ArrayList<Point> arrayListLeft = new ArrayList<>();
            ArrayList<Point> arrayListRight = new ArrayList<>();
            Point topPoint = arrayList.get(0);
            Point bottomPoint = arrayList.get(size-1);
            // slope and d describe the line y = slope*x + d through the first and last sorted
            // points.
            float slope = ( ((float)(arrayList.get(size-1).y- arrayList.get(0).y))/(arrayList.get(size-1).x - arrayList.get(0).x));
            float d = arrayList.get(0).y - slope * arrayList.get(0).x;

            for(int i = 1;i<size-1;i++){
                // Screen y grows downward, so points with larger y than the line lie below it on
                // screen.
                if(arrayList.get(i).y>slope*arrayList.get(i).x+d){
                    arrayListRight.add(arrayList.get(i));
                }else {
                    arrayListLeft.add(arrayList.get(i));
                }
            }
            arrayList.clear();
            arrayList.add(topPoint);
            if(arrayListLeft.size()>0){
                for(int i = 0;i<arrayListLeft.size();i++){
                    arrayList.add(arrayListLeft.get(i));
                }
            }
            arrayList.add(bottomPoint);
            if(arrayListRight.size()>0){
                // Added in falling x so the outline walks back from the last point toward the
                // first without crossing itself.
                for(int i =arrayListRight.size()-1;i>=0;i--){
                    arrayList.add(arrayListRight.get(i));
                }
            }

        }
    }

    /*连线*/
    class Line {
        int startX;
        int startY;
        int endX;
        int endY;

        /**
         * Stores the segment with its smaller-x end as start; when both x are equal, point2
         * becomes start.
         */
        public Line(Point point1, Point point2) {
            //点1要在点2的左边
            if (point1.x < point2.x) {
                startX = point1.x;
                startY = point1.y;
                endX = point2.x;
                endY = point2.y;
            } else {
                startX = point2.x;
                startY = point2.y;
                endX = point1.x;
                endY = point1.y;
            }
        }

        /*判断是否和传入的连线有公共连结点*/
        public boolean isConnectLine(Line otherLine) {

            // Any shared endpoint counts as connected; isIntersect uses this to skip adjacent
            // edges of the outline.
            if (startX == otherLine.startX && startY == otherLine.startY) {
                return true;
            }

            if (startX == otherLine.endX && startY == otherLine.endY) {
                return true;
            }

            if (endX == otherLine.startX && endY == otherLine.startY) {
                return true;
            }

            if (endX == otherLine.endX && endY == otherLine.endY) {
                return true;
            }

            return false;
        }
    }

    /**
     * Only sets the flag; the view shows the change on its next redraw.
     */
    public void setDrawFlag(boolean drawFlag) {
        this.drawFlag = drawFlag;
    }

    public Boolean gettDrawFlag( ){
        return drawFlag;
    }
    /**
     * postInvalidate lets this be called from threads other than the UI thread.
     */
    public void clean(){
        this.arrayList.clear();
        postInvalidate();
    }

    /**
     * Requests a redraw but leaves the points in place.
     */
    public void cleanRect(){
        postInvalidate();
    }
    public void cleanPol(){
        this.arrayList.clear();
        postInvalidate();
    }

    /**
     * Circles and numbers are drawn before the polygon and again after it, so the fill and outline
     * don't cover them; below three points only the circles appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawFlag){
            Paint paintCircle = new Paint();
            paintCircle.setColor(Color.WHITE);
            paintCircle.setStyle(Paint.Style.FILL);
            paintCircle.setStrokeWidth(PAINT_POLYGON_STROKE_WIDTH);
            Paint.FontMetrics fm = mPaintNumber.getFontMetrics();
            for (int i = 0; i < arrayList.size(); i++) {
                canvas.drawCircle(arrayList.get(i).x,arrayList.get(i).y,radios, paintCircle);
                int  number = i+1;
                String text = String.valueOf(number);
                // Baseline shifted by half the text height minus the descent so the number sits
                // vertically centered on the point.
                float a = arrayList.get(i).y + (fm.bottom - fm.top) / 2 - fm.bottom;
                canvas.drawText(text, arrayList.get(i).x, a, mPaintNumber);
            }
            if (arrayList.size()<3){
                return;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);//设置画笔的锯齿效果
            paint.setColor(bgColor);
            // This width affects only the outline pass below, not the fill.
            paint.setStrokeWidth(getContext().getResources().getDisplayMetrics().scaledDensity * 2.5f);
            paint.setStyle(Paint.Style.FILL);
            Path rectPath = new Path();
            rectPath.moveTo(arrayList.get(0).x,arrayList.get(0).y);
            for (int i = 1; i < arrayList.size(); i++) {
                rectPath.lineTo(arrayList.get(i).x,arrayList.get(i).y);
            }
            // Closing adds the edge from the last point back to the first.
            rectPath.close();
            canvas.drawPath(rectPath, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(rectPath, paint);
            for (int i = 0; i < arrayList.size(); i++) {
                canvas.drawCircle(arrayList.get(i).x,arrayList.get(i).y,radios, paintCircle);
                int  number = i+1;
                String text = String.valueOf(number);
                float a = arrayList.get(i).y + (fm.bottom - fm.top) / 2 - fm.bottom;
                canvas.drawText(text, arrayList.get(i).x, a, mPaintNumber);
            }
        }


    }

    // 定义线集合变量

    List<Line> lineList = new ArrayList<>();

    /**
     * 判断点集是否有线交叉
     * @return true表示有线交叉
     * 先把点集转换成直线连接关系
     */
    public boolean isIntersect() {
        // Builds the closed edge list from the current order: edge i joins points i and i+1, and
        // the last edge joins back to point 0. With three or fewer points it reports no crossing,
        // since a triangle's edges all share endpoints.
        lineList.clear();
        if(arrayList.size()>3){
            for (int i = 0; i < arrayList.size(); i++) {
                if(i<arrayList.size()-1){
                    Point point1 = arrayList.get(i);
                    Point point2 = arrayList.get(i+1);
                    lineList.add(new Line(point1, point2));
                }else{
                    Point point1 = arrayList.get(i);
                    Point point2 = arrayList.get(0);
                    lineList.add(new Line(point1, point2));
                }
            }
            return isIntersect(lineList);
        }else{
            return false;
        }


    }

    /*判断直线是否交叉*/
    private boolean isIntersect(List<Line> lineList) {

        // Tests every ordered pair of different edges, so each pair is checked twice, and stops at
        // the first crossing.
        for (int i = 0; i < lineList.size(); i++) {
            for (int j = 0; j < lineList.size(); j++) {
                if (i != j) {
                    if (isIntersect(lineList.get(i), lineList.get(j))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /*判断两条线段是否交叉*/
    public boolean isIntersect(Line line1, Line line2) {

        //有公共连接点的线不交叉
        if (line1.isConnectLine(line2)) {
            return false;
        }

        // Cross product of the two direction vectors; zero means parallel or collinear, which is
        // reported as no crossing.
        double k1 = (line1.endX - line1.startX) * (line2.endY - line2.startY) - (line1.endY - line1.startY) * (line2.endX - line2.startX);

        if (k1 == 0) { //平行
            return false;
        }

        // k2 and k3 give where the crossing lies along line1 and line2, 0 at start and 1 at end;
        // both within [0,1] means the segments meet. Example: (0,0)-(10,10) and (0,10)-(10,0) give
        // k1 = -200, k2 = -100/-200 = 0.5 and k3 = 0.5, so they cross at (5,5).
        double k2 = ((line1.startY - line2.startY) * (line2.endX - line2.startX) - (line1.startX - line2.startX) * (line2.endY - line2.startY)) / k1;

        double k3 = ((line1.startY - line2.startY) * (line1.endX - line1.startX) - (line1.startX - line2.startX) * (line1.endY - line1.startY)) / k1;

        if (k2 < 0 || k2 > 1 || k3 < 0 || k3 > 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the field itself, so a caller's changes alter what is edited and drawn.
     */
    public ArrayList<Point> PolyPoint() {
        return this.arrayList;
    }
}
