/*
 * Renders a robot cleaning map on a SurfaceView and lets the user pan, zoom and edit overlays:
 * room selection, forbid areas, virtual walls, temporary areas, a navigation line and a marker.
 * setSweepMap checks each map on a worker thread, fits it to the view and converts every area's
 * map vertexs to screen points through mMapViewScale and mMapOriginPoint; the synchronized
 * draw(null) then paints all layers. onTouch passes events to the handler for the current PageUI
 * and pans or zooms only when that handler did not claim the press. Edits move screen points and
 * are written back to vertexs on release, before the next pan or zoom reprojects every shape.
 */
package com.PrilaLor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.base.LogCtrl;
import com.base.utils.AppUtils;
import com.module.sweeper.R;
import com.belbenia.laser.mode.AutoAreaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * The view is its own SurfaceHolder callback and touch listener; the constructor registers both.
 */
public class SweepMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Icon scale factors. Each icon is scaled by its bitmap width × mMapViewScale × coefficient ÷
     * mWidth, so icons grow as the map is zoomed in. For example, a 40 px robot bitmap at
     * mMapViewScale 4 in a 1080 px wide view gives 40 × 4 × 2 ÷ 1080 ≈ 0.30.
     */
    private final float mRobotScaleCoefficient = 2.0f;
    private final float mBatteryScaleCoefficient = 2.5f;
    private final float roomSelectScaleCoefficient = 3.0f;
    private final float roomWherecaleCoefficient = 6.4f;
    private final float roomWhereCaleDelCoefficient = 4.0f;
    private final float touchIconScaleCoefficient = 4.0f;
    /**
     * Values of mMapMode. onTouchMapMove sets MOVE on the first finger, ZOOM on a second finger
     * and NONE when any finger lifts. Its ACTION_MOVE branch pans or scales according to this
     * value.
     */
    private final static int NONE = 0;
    private final static int MOVE = 1;
    private final static int ZOOM = 2;
    /**
     * When false, onTouch ignores every event, so neither edit handles nor pan and zoom respond,
     * although the event is still consumed.
     */
    private boolean isTouchMap = true;
    private boolean isHandlerMove;
    /**
     * Set on ACTION_DOWN by the navigation line, marker and temporary area handlers when the press
     * lands on something editable. While it is true, onTouch does not forward the gesture to
     * onTouchMapMove, so dragging a shape never pans the map at the same time.
     */
    private boolean isAreaEditClickArea = false;
    private boolean isUserTouchEditSelHouse = true;
    /**
     * True when the press landed on the close corner of the selected virtual wall. ACTION_MOVE is
     * then ignored, and ACTION_UP deletes the wall if the release comes within 200 ms.
     */
    private boolean isDeleteVirtualLineFlag = false;
    /**
     * True when the press hit the body of the navigation line or a virtual wall rather than one
     * end. ACTION_MOVE then shifts every point of the shape by the finger's delta instead of
     * dragging a single point.
     */
    private boolean isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
    /**
     * mTouchTime marks a press on a handle and is compared at ACTION_UP to recognise taps under
     * 200 ms. mTouchTime2 marks a press that hit nothing, so a quick tap on empty map deselects
     * the current shape.
     */
    private long mTouchTime, mTouchTime2;
    /**
     * Cap checked against forbidSweepAreaArrayList when a forbid area or virtual wall is added,
     * and changed by setSweepAreaCountMax. Reaching it calls onSweepMapAreaMaxCount and refuses
     * the add.
     */
    private int SWEEPAREA_COUNT_MAX = 10; //扫地机 分区区域最大个数
    /**
     * Cap for user-added normal areas in normalSweepAreaArrayList, checked only by addSweepArea.
     */
    private int SWEEPAREA_TEMP_COUNT_MAX = 5; //扫地机 临时分区区域最大个数
    /**
     * A polygon may grow to at most this many vertices. onTouchAddOrDeleteAreaEdit stops adding at
     * this size, and drawTouchArea then shows a plain handle instead of the add icon.
     */
    public static final int ARE_POINT_MAX_COUNT = 10; //编辑区域最多绘制点个数

    /**
     * A single worker thread, so map updates from setSweepMap run strictly one after another in
     * the order they were submitted.
     */
    private ExecutorService mExecutorService;

    /**
     * Receives the area limit, charge base and robot overlap, and room tap callbacks.
     */
    protected SweepMapListener mOnSweepMapSurfaceViewListener;

    /**
     * View size in pixels, taken from onSizeChanged and surfaceCreated. calSweepMapParams fits the
     * map into it, new shapes are placed around its centre, and icon scale factors divide by
     * mWidth.
     */
    private int mWidth;
    private int mHeight;
    private SurfaceHolder mSurfaceHolder;
    /**
     * The latest accepted map. draw takes its bitmap from here on every frame, and every
     * coordinate conversion passes it to CoordinateConversionUtil.
     */
    private SweepMap mSweepMap;
    /**
     * Route points in map coordinates. drawRoutePath converts them on every frame, and
     * drawRobotPos places the robot on the last one.
     */
    private ArrayList<Point> mSweepPathArrayList = new ArrayList<>();
    /**
     * Screen position where the map's origin lands. Together with mMapViewScale it forms the
     * map-to-screen mapping used by every conversion between area vertexs and screen points.
     * Panning adds finger deltas to it, and zooming moves it around the pinch midpoint.
     */
    private PointF mMapOriginPoint = new PointF();
    private float mMoveStartX;
    private float mMoveStartY;
    /**
     * On-screen size of the whole map in pixels. It is set when the map is fitted and multiplied
     * by each zoom step, and the zoom limits compare it with mWidth.
     */
    private float mMapWidth;
    private float mMapHeight;
    /**
     * mMapBmpScale maps bitmap pixels to screen pixels, and mMapViewScale maps map cells to screen
     * pixels. Both the fit and each zoom step keep mMapViewScale equal to mMapBmpScale ×
     * MapFactory.scale, because the image is the map grid multiplied by MapFactory.scale.
     */
    private float mMapBmpScale;
    private float mMapViewScale;
    /**
     * Both matrices receive the same translations and scalings, so they stay in step.
     * mMapBmpMatrix draws the bitmap, and the inverse of mMapViewMatrix turns a tap into map cell
     * coordinates for the room lookup.
     */
    private Matrix mMapBmpMatrix;
    private Matrix mMapViewMatrix;
    /**
     * Finger distance at the last accepted zoom step. Each ACTION_MOVE scales by the ratio to this
     * distance and then replaces it, so zoom is applied incrementally.
     */
    private float mZoomStartDistance;
    /**
     * Pinch centre in view coordinates, fixed at ACTION_POINTER_DOWN. Scaling keeps this screen
     * point still.
     */
    private PointF mZoomMidPoint = new PointF();
    private int mMapMode = NONE;
    private Paint mPaintBg;
    /**
     * Paints are shared across draw calls, and the drawing methods overwrite their colour, alpha
     * and stroke. Each method therefore sets what it needs just before it draws.
     */
    private Paint mPaintArea, mPaintMap;
    private int mAreaColor, mForbidAreaColor, mForbidMapAreaColor;
    private int mWherePointColor, mWherePointBoundColor;
    private Paint mPaintRoomSelect;
    private Paint mPaintAreaColor;
    private Paint mPaintAreaLinePath;
    private Paint areaLinePaint, mPaintText, mPaintWherePointBg, mPaintWhere, mPaintPath;
    private Paint mPaintRoomNameText;
    private Paint areaBgFillPaint, areaBgStrokePaint;
    /**
     * Handle and marker icons are loaded once in the constructor. They are drawn centred on the
     * point they mark; the handle icons keep their own pixel size at any zoom.
     */
    private Bitmap mMapBitmap, addPointBitmap, reducePointBitmap, mRobotBitmap, mBatteryBitmap, closeBitmap, stretchBitmap, middleBitmap;
    private final Bitmap mRoomSelectBitmap;
    private final Bitmap mWhereBitmap;
    private final Bitmap forbidVirlineBitmap;
    private Path AreaLinePath, mSweepPath;
    private int areaLineWidth;
    /**
     * When true, setSweepMap copies the map's route into mSweepPathArrayList and draw paints the
     * route, except on the two edit pages.
     */
    private boolean isDrawPathFlag = false;
    private boolean isSelHouseOneFlags = false;
    private boolean isTouchAreaShow = false;
    private int mapBackgroudColor;
    /**
     * Set on ACTION_DOWN in the virtual-wall page handler when a forbid area, wall or handle is
     * hit. Like isAreaEditClickArea, it stops onTouch from panning the map for that gesture, and
     * it decides whether ACTION_UP recomputes the overlap flags.
     */
    private boolean isForbidAndVirtualLineClickArea = false;
    private boolean isDrawSweeper = true;
    /**
     * Selects the data path. When true, setSweepMap rebuilds the route and room names from the
     * map, and draw paints the map's own forbid areas. When false, the editable forbid and normal
     * lists are rebuilt and drawn instead.
     */
    private boolean isDrawAreaPathFromMap = false;
    /**
     * On the forbid and marker pages, true draws the normal areas supplied by the map and false
     * draws the user-added ones.
     */
    private boolean isCleanFlag = false;
    /**
     * Canvas rotation in degrees about the view centre. Touch handlers undo it through
     * obtainRoationPoint with -mDegree, so edits and hit tests work in the unrotated layout.
     */
    private float mDegree;
    /**
     * Offset in pixels (number of existing areas × 16 dp) by which addSweepArea shifts a new shape
     * left and down, so it does not sit exactly on top of the previous one.
     */
    private int PostionSize = 0;
    /**
     * Currently selected shapes: mTouchSweepArea is the selected temporary area and
     * sweepWhereOneArea is the single marker area. Each is drawn with its handles and is the
     * target of drags.
     */
    private SweepArea mTouchSweepArea ,sweepWhereOneArea = null;
    /**
     * The navigation line, held as a two-point SweepArea. Its screen points are rebuilt from its
     * vertexs after each pan, zoom or map update.
     */
    private SweepArea sweepAreaLine;
    /**
     * The selected forbid area or virtual wall on the virtual-wall page. drawAreFromSweepAllowArea
     * skips it so that drawTouchArea paints it once, highlighted and with handles.
     */
    private SweepArea touchForbidAndVirtualLineSweepArea;

    /**
     * The charge base centre followed by four diagonal corners, in screen pixels, computed in
     * setSweepMap. Forbid shapes are tested against these points to report when the base is
     * covered.
     */
    private ArrayList<Point> pointChangerArrayList = new ArrayList<>();
    /**
     * The same five-point pattern around the robot. drawRobotPos rebuilds it on every frame but
     * fills it only on the virtual-wall page, so elsewhere it stays empty and the robot overlap
     * flags stay false.
     */
    private ArrayList<Point> pointSweeperArrayList = new ArrayList<>();
    /**
     * Screen endpoints of the navigation line. addSweepAreaLine fills it with exactly two points,
     * and drawAreLine draws only while it holds two.
     */
    private ArrayList<Point> pointAreaLineArrayList;

    /**
     * Handles are references to Point objects inside an area's point list, so calling set on a
     * handle moves that vertex in place.
     */
    private Point mTouchSweepAreaPoint,sweepWhereOneAreaPoint;
    private Point mTouchSweepAreaPointLine;
    private Point touchForbidAndVirtualLineSweepAreaPoint;
    /**
     * Last unrotated touch position. MOVE handlers take the delta from it and then overwrite it,
     * so each move applies only the distance travelled since the previous event.
     */
    private float mTouchX, mTouchY;
    private LogCtrl LOG = LogCtrl.getLog();
    /**
     * Created lazily in drawRobotPos with heading 0. Its point comes from the charge base or from
     * the last route point.
     */
    private SweepStatus mSweepStatus;
    /**
     * The current page, one of the MODE_ and SET_ constants below. It selects the bitmap, the
     * layers drawn, the touch handler, and the list new areas go into.
     */
    private int PageUI = 0;
    /**
     * Page identifiers stored in PageUI and compared by draw, onTouch and the area adders.
     */
    public static final int MODE_ROOM = 1;
    public static final int MODE_FORBID = 2;
    public static final int MODE_FURNITURE = 3;
    public static final int MODE_TEMP_AREA = 4;
    public static final int SET_SELECT_ROOM_EDIT = 5;
    public static final int SET_VIRTUAL_FORBID_EDIT = 6;
    public static final int MAIN_ALL_HOUSE = 0;//房间主区编辑（地图全部房间）
    public static final int MAIN_SEL_HOUSE = 1;//选中房间主区
    public static final int MAIN_AREA = 2;//只有区域
    public static final int MAIN_POINT_WHERE = 3;//只有原点位置
    public static final int MAIN_POINT_ORIGIN = 4;//不能移动的原点

    /**
     * When true, selecting exactly one room on the room-edit page also places the navigation line
     * at the tap's height.
     */
    private boolean isAreaLineFlag;
    /**
     * Lets taps select rooms on the SET_SELECT_ROOM_EDIT page in addition to editing the
     * navigation line.
     */
    private boolean isCanTouchHouseEditFlag;
    /**
     * Colours and paints are built first because later steps use them. Registering the holder
     * callback makes surfaceCreated paint the first frame, and the translucent format is why draw
     * clears to TRANSPARENT before filling the background. Each drawable below is cast to
     * BitmapDrawable, so each must be a bitmap resource.
     */
    public SweepMapSurfaceView(Context context) {
        super(context);
        mContext = context;
        mExecutorService = Executors.newSingleThreadExecutor();
        initColor();
        initPaint();
        mMapBmpMatrix = new Matrix();
        mMapViewMatrix = new Matrix();
        
        mPaintBg = new Paint();
        mPaintBg.setColor(getResources().getColor(R.color.color_F5F6FA));
        mPaintBg.setStyle(Paint.Style.FILL);
        mRectF = new RectF();
        mRegion = new Region();
        mSweepPath = new Path();
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // The view handles its own touches. onTouch always returns true, so the view's own touch
        // event handling never receives these events.
        this.setOnTouchListener(this);
        mRobotBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.map_sweeper_icon)).getBitmap();
        mBatteryBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.charging_pile_icon)).getBitmap();
        addPointBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_addpoint)).getBitmap();
        reducePointBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_reducepoint)).getBitmap();
        closeBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_close)).getBitmap();
        stretchBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_stretching)).getBitmap();
        middleBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.spot_icon)).getBitmap();
        mRoomSelectBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.order_icon)).getBitmap();
        mWhereBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.where_point_icon)).getBitmap();
        forbidVirlineBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.icon_forbid_virline)).getBitmap();
    }


    /**
     * Passing false turns off every touch response, including pan and zoom.
     */
    public void setTouchSweepMap(boolean isTouchMap) {
        this.isTouchMap = isTouchMap;
    }

    /**
     * When false on the room page, drawHousePos replaces the selection with the map's clean IDs on
     * every frame, and taps no longer change it.
     */
    public void setTouchUserEditSelHouse(boolean b) {
        isUserTouchEditSelHouse = b;
    }

    public void setCleanStatus(boolean b){
        isCleanFlag = b;
    }

    public boolean isCleanStatus(){
       return isCleanFlag;
    }

    /**
     * 更改最大分区区域数目
     * @param num
     */
    public void setSweepAreaCountMax(int num) {
        // Takes effect on the next add; areas already in the list are not trimmed.
        SWEEPAREA_COUNT_MAX = num;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnSurfaceCreatedListener(SweepMapListener listener) {
        mOnSweepMapSurfaceViewListener = listener;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Stroke widths and text sizes are given in dp and sp, so lines and labels match across
        // screen densities. Colours and alpha set here are only starting values that the draw
        // methods overwrite on each call.
        mPaintArea = new Paint();
        mPaintArea.setColor(getResources().getColor(R.color.white));
        mPaintArea.setStyle(Paint.Style.FILL);
        mPaintArea.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mPaintArea.setDither(true); //设置防抖动
        mPaintArea.setAntiAlias(true); // 设置抗锯齿

        mPaintMap = new Paint();
        mPaintMap.setDither(true); //设置防抖动
        mPaintMap.setAntiAlias(true); // 设置抗锯齿

        //房间选中轮廓
        mPaintRoomSelect = new Paint();
        mPaintRoomSelect.setColor(getResources().getColor(R.color.white));
        mPaintRoomSelect.setStyle(Paint.Style.FILL);
        mPaintRoomSelect.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mPaintRoomSelect.setDither(true); //设置防抖动
        mPaintRoomSelect.setAntiAlias(true); // 设置抗锯齿

        mPaintAreaColor = new Paint();
        mPaintAreaColor.setAlpha(64);
        mPaintAreaColor.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintAreaColor.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mPaintAreaColor.setDither(true); //设置防抖动
        mPaintAreaColor.setAntiAlias(true); // 设置抗锯齿

        areaLineWidth = DensityUtil.dip2px(getContext(), 1.5f);
        areaBgFillPaint = new Paint();
        areaBgFillPaint.setColor(getResources().getColor(R.color.C9_color));
        areaBgFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        areaBgFillPaint.setStrokeWidth(areaLineWidth);
        areaBgFillPaint.setDither(true); //设置防抖动
        // Initial alpha only. drawArea sets 160 for a selected area or 10 otherwise before every
        // fill.
        areaBgFillPaint.setAlpha(127);
        areaBgFillPaint.setAntiAlias(true); // 设置抗锯齿

        areaBgStrokePaint = new Paint();
        areaBgStrokePaint.setColor(getResources().getColor(R.color.C2_color));
        areaBgStrokePaint.setStyle(Paint.Style.STROKE);
        areaBgStrokePaint.setStrokeWidth(areaLineWidth);
        areaBgStrokePaint.setDither(true); //设置防抖动
        areaBgStrokePaint.setAntiAlias(true); // 设置抗锯齿

        areaLinePaint = new Paint();
        areaLinePaint.setColor(getResources().getColor(R.color.C9_color));
        areaLinePaint.setStyle(Paint.Style.STROKE);
        areaLinePaint.setStrokeWidth(areaLineWidth);
        areaLinePaint.setDither(true); //设置防抖动
        areaLinePaint.setAntiAlias(true); // 设置抗锯齿

        mPaintAreaLinePath = new Paint();
        mPaintAreaLinePath.setColor(getResources().getColor(R.color.C2_color));
        mPaintAreaLinePath.setStyle(Paint.Style.STROKE);
        mPaintAreaLinePath.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        //floats：数字数组，必须是2个以上的偶数；phase：介于0和floatsSum间的值，floatsSum为数组中所有元素相加产生的和。
        float[] array = { 5,5,5,5 };
        // The 5 px on, 5 px off pattern is in canvas units and does not change with zoom. Zoom
        // moves the point positions and never scales the canvas.
        PathEffect effects = new DashPathEffect(array,2);
        mPaintAreaLinePath.setPathEffect(effects);
        mPaintAreaLinePath.setDither(true); //设置防抖动
        mPaintAreaLinePath.setAntiAlias(true); // 设置抗锯齿

        mPaintText = new Paint();
        mPaintText.setColor(getResources().getColor(R.color.white));
        mPaintText.setTextSize(DensityUtil.sp2px(getContext(), 12f));
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setFakeBoldText(true); //设置是否加粗

        mPaintRoomNameText = new Paint();
        mPaintRoomNameText.setColor(getResources().getColor(R.color.C4_color));
        mPaintRoomNameText.setTextSize(DensityUtil.sp2px(getContext(), 14f));
        mPaintRoomNameText.setTextAlign(Paint.Align.CENTER);
        mPaintRoomNameText.setFakeBoldText(true); //设置是否加粗


        mPaintPath = new Paint();
        mPaintPath.setColor(getResources().getColor(R.color.C9_color));
        mPaintPath.setStyle(Paint.Style.STROKE);
        // Fixed 5 px width, independent of density and zoom.
        mPaintPath.setStrokeWidth(5f);
        mPaintPath.setDither(true); //设置防抖动
        mPaintPath.setAntiAlias(true); // 设置抗锯齿

        mPaintWherePointBg = new Paint();
        mPaintWherePointBg.setStyle(Paint.Style.FILL); //实心
        mPaintWherePointBg.setDither(true); //设置防抖动
        mPaintWherePointBg.setAntiAlias(true); // 设置抗锯齿
        mPaintWherePointBg.setAlpha(70);

        mPaintWhere = new Paint();
        mPaintWhere.setColor(getResources().getColor(R.color.C9_color));
        mPaintWhere.setStyle(Paint.Style.STROKE); //空心
        mPaintWhere.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        mPaintWhere.setDither(true); //设置防抖动
        mPaintWhere.setAlpha(200);
        mPaintWhere.setAntiAlias(true); // 设置抗锯齿
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        // mForbidMapAreaColor is used for forbid areas whose forbid type is mop; the other forbid
        // types use mForbidAreaColor.
        mForbidAreaColor = getResources().getColor(R.color.C2_color);
        mForbidMapAreaColor = getResources().getColor(R.color.color_E99B12);
        mAreaColor = getResources().getColor(R.color.C9_color);
        mWherePointColor = getResources().getColor(R.color.C9_color);
        mWherePointBoundColor = getResources().getColor(R.color.C9_color);
        mapBackgroudColor = getResources().getColor(R.color.color_F5F6FA);
    }

    /**
     * Only records the size. The map is refitted when the next setSweepMap finds that the view
     * size differs from the last fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * Paints at once, so the background appears even before any map has arrived.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        draw(null);
    }

    /**
     * Repaints with the current fit; the fit itself is recomputed only by the next map update.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        draw(null);
    }

    /**
     * Nothing is released when the surface goes away. Later draw(null) calls skip their frame
     * while lockCanvas returns null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * res is a colour resource ID. It is resolved once and used for the background rectangle of
     * every frame.
     */
    public void setMapBackgroudColor(int res) {
        mapBackgroudColor = getResources().getColor(res);
        draw(null);
    }

    public void clearSweepMap() {
        mMapBitmap = null;
        draw(null);
    }

    /**
     * 设置页面样式
     *
     * @param type 1：选择清扫房间页面、2：禁区设置页面 3：电子标记页面
     */
    public void setPageUIType(int type) {
        setPageUIType(type, true);
    }

    /**
     * With isDraw false, the page changes without a repaint. setSweepMap branches on PageUI, so
     * the page should be set before the map update it is meant to affect.
     */
    public void setPageUIType(int type, boolean isDraw) {
        PageUI = type;
        if (isDraw) draw(null);
    }

    public int getPageView() {
        return PageUI;
    }

    /**
     * Repaints after changes made through setters that do not draw themselves.
     */
    public void drawUpdate() {
        draw(null);
    }

    public void setCanTouchHouseEditEnable(boolean enable) {
        isCanTouchHouseEditFlag = enable;
    }

    public void setAreaLineFlagEnable(boolean isAreaLineFlag) {
        this.isAreaLineFlag = isAreaLineFlag;
    }

    public void setPathDrawEnable(boolean enable) {
        isDrawPathFlag = enable;
    }

    public boolean isPathDrawEnable() {
        return isDrawPathFlag;
    }

    public boolean isTouchSweepMap() {
        return isTouchMap;
    }

    public boolean isTouchUserEditSelHouse() {
        return isUserTouchEditSelHouse;
    }

    public boolean isTouchAreaShow() {
        return isTouchAreaShow;
    }

    /**
     * Only isAllSelect is read inside this class, by noSelectAreaList. The other three are kept
     * for callers through their accessors.
     */
    private boolean isCalcGestAlgorithm = true, isAllSelect, isHaveAreaEdit, isDeviceOnLine = true;

    public boolean isCalcGestAlgorithm() {
        return isCalcGestAlgorithm;
    }

    public void setCalcGestAlgorithm(boolean b) {
        isCalcGestAlgorithm = b;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean b) {
        isAllSelect = b;
    }

    public boolean isHaveAreaEdit() {
        return isHaveAreaEdit;
    }

    public void setHaveAreaEdit(boolean b) {
        isHaveAreaEdit = b;
    }

    public boolean isDeviceOnLine() {
        return isDeviceOnLine;
    }

    public void setDeviceOnLine(boolean b) {
        isDeviceOnLine = b;
    }

    /** Select all rooms of the map (isAllSelect), or invert the room selection. */
    public void noSelectAreaList() {
        if (roomNameArea == null) return;
        // New IDs are collected into a separate list before houseIdList is cleared, because the
        // filter reads houseIdList. For example, with rooms 1, 2 and 3 and room 2 selected, the
        // result is 1 and 3 when isAllSelect is false, and 1, 2 and 3 when it is true.
        ArrayList<Integer> ids = new ArrayList<>();
        for (AutoAreaBean.AutoAreaValueBean room : roomNameArea.getAutoAreaValue()) {
            if (isAllSelect || !houseIdList.contains(room.getId())) ids.add(room.getId());
        }
        houseIdList.clear();
        houseIdList.addAll(ids);
    }

    public void setHouseOneFlagsEnable(boolean enable) {
        isSelHouseOneFlags = enable;
    }

    /**
     * Turning the display off also drops the selected temporary area and all user-added normal
     * areas. Turning it back on restores nothing.
     */
    public void setTouchAreaShow(boolean isTouchAreaShow) {
        this.isTouchAreaShow = isTouchAreaShow;
        if (!isTouchAreaShow) {
            mTouchSweepArea = null;
            normalSweepAreaArrayList.clear();
        }
    }

    /**
     * 清除分区触摸点、普通区域点
     */
    public void clearTouchAndNormalAreaSweepArea() {
        mTouchSweepArea = null;
        if (normalSweepAreaArrayList != null) {
            normalSweepAreaArrayList.clear();
        }
        if (normalSweepAreaFromMapArrayList != null) {
            normalSweepAreaFromMapArrayList.clear();
        }
    }

    /**
     * 清除电子驻点 区域触摸点
     */
    public void clearTouchWhereSweepArea() {
        // With no marker, getWhereOneAreaData returns an empty JSONArray and drawWherePointPos
        // draws nothing.
        sweepWhereOneArea = null;
    }

    /**
     * 清除禁区、区域、电子驻点 区域触摸点
     */
    public void clearSweepTouchAreaAndLine() {
        // Also empties the navigation line endpoints, so drawAreLine stops drawing the line. The
        // map-coordinate copy in newpointArrayList is left as it was.
        mTouchSweepArea = null;
        touchForbidAndVirtualLineSweepArea = null;
        sweepWhereOneArea = null;
        sweepAreaLine = null;
        if (pointAreaLineArrayList != null) {
            pointAreaLineArrayList.clear();
        }
    }

    /**
     * 清除 房间编辑
     */
    public void clearSweepHouseEdit() {
        // Resets room colours through MapFactory. houseIdList keeps its IDs until
        // clearHouseIdSelectedList is called.
        MapFactory.setSweepMapDefColor(mSweepMap);
    }

    /**
     * 清除扫地机路径轨迹
     */
    public void clearSweepPath() {
        // Clears the list in place, so a list handed in through setSweepPath is emptied for the
        // caller as well.
        if(mSweepPathArrayList != null)
            mSweepPathArrayList.clear();
    }

    public void setDrawSweeper(boolean b) {
        isDrawSweeper = b;
    }

    public void setDrawAreaPathFromMap(boolean b) {
        isDrawAreaPathFromMap = b;
    }

    /**
     * 设置地图及区域数据 设置路径、区域时不改变缩放比例及中心点位置
     *
     * @param sweepMap
     */
    public void setSweepMap(SweepMap sweepMap) {
        // The map is decoded and laid out on one worker thread rather than the UI thread, one update
        // after another in the order they came, and draw() is synchronized, so a frame never runs
        // while another draw holds the canvas.
        // Fields set here are still read by touch handlers on the UI thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Invalid maps are dropped silently and the previous map stays on screen. This
                    // covers a null map, a map string whose length differs from getBase64_len(),
                    // and a grid of 20 cells or fewer in either direction.
                    if (sweepMap == null) return;
                    if (sweepMap.getMap().length() != sweepMap.getBase64_len()) return;
                    if (sweepMap.getWidth() <= 20 || sweepMap.getHeight() <= 20) return;

                    // calSweepMapParams must run before any vertexsToPointArrayList call below,
                    // because those conversions read the mMapViewScale and mMapOriginPoint that it
                    // sets.
                    mSweepMap = sweepMap;
                    mMapBitmap = sweepMap.getBitmap();
                    calSweepMapParams(sweepMap);
                    if (isDrawAreaPathFromMap) {
                        if (sweepMap.getArea() != null) {
                            // Map areas get fresh screen points from their vertexs, so they line
                            // up with the new fit.
                            for (SweepArea sweepArea : sweepMap.getArea()) {
                                sweepArea.vertexsToPointArrayList(sweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                            }
                        }

                        //当前路径
                        mSweepPathArrayList.clear();
                        // The route is cleared just above and refilled here, so it mirrors this
                        // map's posArray and nothing from an earlier map remains. With the path
                        // flag off, the route stays empty.
                        if (isDrawPathFlag) {
                            addPosArray(sweepMap.getPosArray());
                        }

                        // Room names are rebuilt from the map itself, copying each room's ID, name
                        // and label position. setSweepRoomName then stores them and repaints.
                        roomNameArea = new AutoAreaBean();
                        List<SweepMap.AutoAreaValueBean> areaValue = sweepMap.getAutoAreaValue();
                        for (int i = 0; i < areaValue.size(); i++) {
                            AutoAreaBean.AutoAreaValueBean bean1 = new AutoAreaBean.AutoAreaValueBean();
                            bean1.setId(areaValue.get(i).getId());
                            bean1.setName(areaValue.get(i).getName());
                            bean1.setPos(areaValue.get(i).getPos());
                            roomNameArea.getAutoAreaValue().add(bean1);
                        }
                        setSweepRoomName(roomNameArea);
                    } else {
                        // Map-supplied normal areas are replaced on every update; user-added
                        // normal areas are left alone here.
                        normalSweepAreaFromMapArrayList.clear();
                        // On the virtual-forbid edit page the forbid list is rebuilt
                        // from roomNameArea by updatAreaData, so the map's own forbid areas must
                        // not clear or refill it here.
                        if(PageUI != SET_VIRTUAL_FORBID_EDIT){
                            forbidSweepAreaArrayList.clear();
                            touchForbidAndVirtualLineSweepArea = null;
                        }
                        if (sweepMap.getArea() != null) {
                            for (SweepArea sweepArea : sweepMap.getArea()) {
                                sweepArea.vertexsToPointArrayList(sweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                                String tag = sweepArea.getTag();
                                // Every ID from the map is recorded, so getNewAreaId never gives a
                                // new area an ID the map already uses. IDs are only ever added to
                                // this list, never removed.
                                if (!areaIds.contains("" + sweepArea.getId())) {
                                    areaIds.add("" + sweepArea.getId());
                                }
                                // "Rect" selects four-point editing with a single resize corner,
                                // and "Polygon" selects vertex editing. Any other tag leaves the
                                // flag as it is.
                                if (tag != null) {
                                    if (tag.equals("Rect")) {
                                        sweepArea.setFourPointArea(true);
                                    } else if (tag.equals("Polygon")) {
                                        sweepArea.setFourPointArea(false);
                                    }
                                }
                                // Areas that fail isCheckOK get screen points but join no list, so
                                // this path neither draws them nor makes them touchable. Marker
                                // areas (point mode) join the normal list, while curpoint areas
                                // join none.
                                if (sweepArea.isCheckOK()) {
                                    if (isNormalArea(sweepArea) || isWhereArea(sweepArea)) {
                                        sweepArea.setFromUserAdd(false);
                                        normalSweepAreaFromMapArrayList.add(sweepArea);
                                    } else if (isFobidArea(sweepArea)) {
                                        if(PageUI != SET_VIRTUAL_FORBID_EDIT) {
                                            forbidSweepAreaArrayList.add(sweepArea);
                                        }
                                    }
                                }
                            }
                        }
                        // The navigation line and the marker keep their map vertexs across updates
                        // and only get new screen points. They therefore stay on the same spot of
                        // the floor after a refit.
                        if(sweepAreaLine != null){
                            sweepAreaLine.vertexsToPointArrayList(sweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                        }
                        if (roomNameArea != null) {
                           if(PageUI == SET_VIRTUAL_FORBID_EDIT){
                                updatAreaData(roomNameArea);
                            }
                        }
                        if(sweepWhereOneArea != null){
                            sweepWhereOneArea.vertexsToPointArrayList(sweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                        }
                    }
                    // The map's charge handle point is computed before it is read. When there is
                    // no charge point, the previous five test points are kept.
                    sweepMap.setChargeHandlePoint();
                    Point chPoint = mSweepMap.getChargeHandlePoint();
                    if (chPoint != null) {
                        Point pointt = CoordinateConversionUtil.pointToPixel(chPoint, mSweepMap, mMapViewScale, mMapOriginPoint);

                        // Example: a 60 px base bitmap, mMapViewScale 3 and a 1080 px wide view
                        // give mw = 60 × 3 × 2.5 ÷ 1080 ≈ 0.42. At 3 px per dp, 15 dp is 45 px, so
                        // disX ≈ 18.75, and the corners sit 18 px from the centre on each axis
                        // after the int cast.
                        float mw = mBatteryBitmap.getWidth() * mMapViewScale * mBatteryScaleCoefficient / mWidth;
                        float disX = AppUtils.dip2px(getContext(),15)*mw;
                        pointChangerArrayList.clear();
                        pointChangerArrayList.add(new Point(pointt.x, pointt.y));
                        pointChangerArrayList.add(new Point(pointt.x + (int) disX, pointt.y + (int) disX));
                        pointChangerArrayList.add(new Point(pointt.x + (int) disX, pointt.y - (int) disX));
                        pointChangerArrayList.add(new Point(pointt.x - (int) disX, pointt.y + (int) disX));
                        pointChangerArrayList.add(new Point(pointt.x - (int) disX, pointt.y - (int) disX));
                    }

                    // If the room data belongs to a different map ID, its value list, which
                    // updatAreaData builds forbid areas from, is emptied.
                    clearSweepRoomName(sweepMap.getMapId());
                    draw(null);
                } catch (Exception e) {
                    // Any failure leaves the view as it was; the exception is only printed.
                    e.printStackTrace();
                }

            }
        });
    }

    private Context mContext;
    private RectF mRectF;
    private Region mRegion;
    /**
     * Public live lists. The forbid list holds forbid areas and virtual walls, the normal list
     * holds areas the user added, and the FromMap list holds normal and marker areas supplied by
     * the map. The getters return these same objects, so changes made by callers show on the next
     * draw.
     */
    public ArrayList<SweepArea> forbidSweepAreaArrayList = new ArrayList<SweepArea>();
    public ArrayList<SweepArea> normalSweepAreaArrayList = new ArrayList<SweepArea>();
    public ArrayList<SweepArea> normalSweepAreaFromMapArrayList = new ArrayList<SweepArea>();
    /**
     * IDs stored as decimal strings, both from the map and from getNewAreaId.
     */
    private ArrayList<String> areaIds = new ArrayList<String>();
    /**
     * Image size and view size of the last fit. calSweepMapParams refits only when one of them
     * changes.
     */
    private int curWidth = 0, curHight = 0, curViewWidth = 0, curViewHeight = 0;
    /**
     * mWidth ÷ mMapWidth at fit time. The zoom limits in onTouchMapMove are measured against it.
     */
    private float firstScale;

    /**
     * Each row is an [x, y] pair in map coordinates and is appended to the route without clearing
     * it, so callers must clear first when replacing the route.
     */
    public void addPosArray(int[][] posArray) {
        for (int i = 0; i < posArray.length; i++) {
            Point point = new Point();
            point.x = posArray[i][0];
            point.y = posArray[i][1];
            mSweepPathArrayList.add(point);
        }
    }

    /**
     * 计算地图各参数
     *
     * @param mapBase64
     */
    private void calSweepMapParams(SweepMap mapBase64) {
        // Example: a 400 × 200 px image in a 1080 × 1920 view has aspect 2, wider than the view's
        // 0.5625, so the width branch fits it. This gives mMapWidth 1080, mMapBmpScale 2.7,
        // mMapHeight 540 and origin (0, 690), which centres the map vertically; firstScale is then
        // 1.
        int imageWidth = mapBase64.getWidth() * MapFactory.scale;
        int imageHeight = mapBase64.getHeight() * MapFactory.scale;
        // The fit is only reset when the map's grid size or the view size differs from the last
        // fit; a map update of the same size keeps the user's pan and zoom.
        boolean isSizeChanged = curWidth != imageWidth || curHight != imageHeight || curViewWidth != mWidth || curViewHeight != mHeight;
        if ((float) imageWidth / imageHeight > (float) mWidth / mHeight) {
            //以宽度为基准
            if (isSizeChanged) {
                mMapWidth = mWidth;
                mMapBmpScale = mWidth / (float) imageWidth;
                mMapHeight = imageHeight * mMapBmpScale;
                curWidth = imageWidth;
                curHight = imageHeight;
                mMapOriginPoint.x = 0;
                mMapOriginPoint.y = (mHeight - mMapHeight) / 2;
            }
        } else {//以高度为基准
            if (isSizeChanged) {
                mMapHeight = mHeight;
                mMapBmpScale = mHeight / (float) imageHeight;
                mMapWidth = imageWidth * mMapBmpScale;
                curWidth = imageWidth;
                curHight = imageHeight;
                mMapOriginPoint.x = (mWidth - mMapWidth) / 2;
                mMapOriginPoint.y = 0;
            }
        }
        // Recomputed even without a size change. mMapBmpScale then still holds the last zoomed
        // value, so the user's zoom carries over.
        mMapViewScale = mMapBmpScale * MapFactory.scale;
        if (isSizeChanged) {
            mMapBmpMatrix.reset();
            mMapBmpMatrix.postScale(mMapBmpScale, mMapBmpScale);
            mMapBmpMatrix.postTranslate(mMapOriginPoint.x, mMapOriginPoint.y);
            mMapViewMatrix.reset();
            mMapViewMatrix.postScale(mMapViewScale, mMapViewScale);
            mMapViewMatrix.postTranslate(mMapOriginPoint.x, mMapOriginPoint.y);
            curViewWidth = mWidth;
            curViewHeight = mHeight;
            firstScale = mWidth / mMapWidth;
        }
    }

    /**
     * Returns the last accepted map, or null before any valid map has arrived.
     */
    public SweepMap getSweepMap() {
        return mSweepMap;
    }

    /**
     * 设置路径
     *
     * @param mSweepPathArrayList
     */
    public void setSweepPath(ArrayList<Point> mSweepPathArrayList) {
        // Keeps the caller's list object rather than a copy, so later changes made by the caller
        // show on the next draw. null becomes an empty list.
        this.mSweepPathArrayList = mSweepPathArrayList;
        if(this.mSweepPathArrayList == null)
            this.mSweepPathArrayList = new ArrayList<>();
        draw(null);
    }
    /**
     * 用户添加虚拟墙线区域
     * @param pointx
     * @param pointy
     * @return
     */
    public boolean addSweepVirtualLine(int pointx, int pointy) {
        // Refused unless editing is shown. pointx and pointy are a size in map units: converting
        // (0, 0) and (pointx, pointy) to pixels and taking the difference gives the wall's
        // on-screen extent. The wall is a four-point strip 3 px tall, centred on the view and
        // shifted by VirtualSize; points 0 and 1 are its two ends.
        if (!isTouchAreaShow)
            return false;
        if (forbidSweepAreaArrayList == null) {
            forbidSweepAreaArrayList = new ArrayList<>();
        }
        int size = forbidSweepAreaArrayList.size();
        if (size >= SWEEPAREA_COUNT_MAX) {
            if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
                mOnSweepMapSurfaceViewListener.onSweepMapAreaMaxCount(mSweepMap.getMapId(), size);
            }
            return false;
        }
        Point pointStart = CoordinateConversionUtil.pointToPixel(new Point(0, 0), mSweepMap, mMapViewScale, mMapOriginPoint);
        Point pointEnd = CoordinateConversionUtil.pointToPixel(new Point(pointx, pointy), mSweepMap, mMapViewScale, mMapOriginPoint);
        float disX = Math.abs(pointEnd.x - pointStart.x);
        float disY = Math.abs(pointEnd.y - pointStart.y);
        ArrayList<Point> addVertexsTouchPointArrayList = new ArrayList<>();
        Point point = new Point();
        // Example: with a 1080 × 1920 view, a 200 × 0 px extent and VirtualSize 0, the corners are
        // (440, 960), (640, 960), (640, 963) and (440, 963).
        point.set((int)(mWidth/2 - disX/2) - VirtualSize,(int)(mHeight/2 - disY/2) + VirtualSize);
        addVertexsTouchPointArrayList.add(point);

        point = new Point();
        point.set((int)(mWidth/2 + disX/2) - VirtualSize,(int)(mHeight/2 - disY/2) + VirtualSize);
        addVertexsTouchPointArrayList.add(point);

        point = new Point();
        point.set((int)(mWidth/2 + disX/2) - VirtualSize,(int)(mHeight/2 - disY/2) + 3 + VirtualSize);
        addVertexsTouchPointArrayList.add(point);

        point = new Point();
        point.set((int)(mWidth/2 - disX/2) - VirtualSize,(int)(mHeight/2 - disY/2) + 3 + VirtualSize);
        addVertexsTouchPointArrayList.add(point);

        SweepArea sweepArea = new SweepArea();
        // Forbid active, default mode and the VirtualBan tag together make isVirtualbanArea true,
        // so the area is drawn and edited as a line rather than a filled shape.
        sweepArea.setActive("forbid");
        sweepArea.setId(getNewAreaId());
        sweepArea.setForbidType("all");
        sweepArea.setMode("default");
        sweepArea.setName("虚拟墙");
        sweepArea.setTag("VirtualBan");
        sweepArea.setPointArrayList(addVertexsTouchPointArrayList);
        sweepArea.setVirtualLinePoint0(addVertexsTouchPointArrayList.get(0));
        sweepArea.setVirtualLinePoint1((addVertexsTouchPointArrayList.get(1)));
        Path path = new Path();
        for (int i = 0; i < addVertexsTouchPointArrayList.size(); i++) {
            Point pointj = addVertexsTouchPointArrayList.get(i);
            if (i == 0) {
                path.moveTo(pointj.x, pointj.y);
            } else {
                path.lineTo(pointj.x, pointj.y);
            }
        }
        path.close();
        sweepArea.setPath(path);
        // Writes the screen points back as map vertexs, in the form used for virtual walls.
        sweepArea.pointArrayListToVirtualLineVertexs(mSweepMap, mMapViewScale, mMapOriginPoint);
        VirtualSize += 20;
        forbidSweepAreaArrayList.add(sweepArea);

        // The new wall becomes the selected shape. Every virtual wall in the list is then checked
        // against the charge base centre and the robot centre by distance to its line. The four
        // flags tell the listener whether any wall comes near them and whether that wall is the
        // new one.
        touchForbidAndVirtualLineSweepArea = sweepArea;
        if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
            if (isFobidArea(sweepArea)) {
                boolean isChangerForbid = false;
                boolean isChangerForbidSelf = false;

                boolean isSweeperForbid = false;
                boolean isSweeperForbidSelf = false;
                for (int i = 0; i < forbidSweepAreaArrayList.size(); i++) {
                    SweepArea fobidSweepArea = forbidSweepAreaArrayList.get(i);
                    if (isFobidArea(fobidSweepArea)) {

                        if (isVirtualbanArea(fobidSweepArea)) {
                            if (pointChangerArrayList != null && pointChangerArrayList.size() > 0) {
                                Point point0 = pointChangerArrayList.get(0);
                                if (getPointVirtualbanArea(point0.x, point0.y, fobidSweepArea)) {
                                    if (touchForbidAndVirtualLineSweepArea != null && fobidSweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                        isChangerForbidSelf = true;
                                        isChangerForbid = true;
                                    } else {
                                        isChangerForbid = true;
                                    }
                                }
                            }
                            if (pointSweeperArrayList != null && pointSweeperArrayList.size() > 0) {
                                Point point0 = pointSweeperArrayList.get(0);
                                if (getPointVirtualbanArea(point0.x, point0.y, fobidSweepArea)) {
                                    if (touchForbidAndVirtualLineSweepArea != null && fobidSweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                        isSweeperForbid = true;
                                        isSweeperForbidSelf = true;
                                    } else {
                                        isSweeperForbid = true;
                                    }
                                }
                            }
                        }
                    }
                }
                mOnSweepMapSurfaceViewListener.onSweepMapAreaChargeNear(mSweepMap.getMapId(), isChangerForbid, isChangerForbidSelf, isSweeperForbid, isSweeperForbidSelf);
            }
        }

        draw(null);
        return true;
    }
    /**
     * 用户添加导航墙区域
     * @param pointy
     */
    public void addSweepAreaLine(float pointy) {
        // Refused unless editing is shown. Builds a horizontal line at screen height pointy,
        // spanning the view with a 40 dp margin at each end, and reuses the existing SweepArea if
        // there is one. It then stores the line's map vertexs and a map-coordinate copy of the
        // endpoints in newpointArrayList.
        if (!isTouchAreaShow)
            return;
        if (pointAreaLineArrayList == null) {
            pointAreaLineArrayList = new ArrayList<>();
        }
        pointAreaLineArrayList.clear();
        Point point = new Point();
        int wNum = AppUtils.dip2px(mContext, 40);
        point.set(0+wNum,(int)pointy);
        pointAreaLineArrayList.add(point);
        Point point1 = new Point();
        wNum = AppUtils.dip2px(mContext, 40);
        point1.set(mWidth-wNum,(int)pointy);
        pointAreaLineArrayList.add(point1);

        if(sweepAreaLine == null){
            sweepAreaLine = new SweepArea();
        }
        sweepAreaLine.setPointArrayList(pointAreaLineArrayList);
        AreaLinePath = new Path();
        for (int i = 0; i < pointAreaLineArrayList.size(); i++) {
            Point pointj = pointAreaLineArrayList.get(i);
            if (i == 0) {
                AreaLinePath.moveTo(pointj.x, pointj.y);
            } else {
                AreaLinePath.lineTo(pointj.x, pointj.y);
            }
        }
        // Closing a two-point path only adds the segment back to the start, which retraces the
        // same line.
        AreaLinePath.close();
        sweepAreaLine.setPath(AreaLinePath);
        sweepAreaLine.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint);
        newpointArrayList.clear();
        for (int i = 0; i < pointAreaLineArrayList.size(); i++) {
            Point point2 = CoordinateConversionUtil.pixelToPoint(pointAreaLineArrayList.get(i), mSweepMap, mMapViewScale, mMapOriginPoint);
            newpointArrayList.add(point2);
        }
        draw(null);
    }

    /**
     * 获取地图位置信息
     */
    ArrayList<Point> newpointArrayList = new ArrayList<>();
    /**
     * Returns the live list of navigation line endpoints in map coordinates, as last written by
     * addSweepAreaLine or by ACTION_UP on the line.
     */
    public ArrayList<Point> getHouseOrPointList(){
        if(newpointArrayList == null){
            newpointArrayList = new ArrayList<>();
        }
        return newpointArrayList;
    }
    public void clearHouseOrPointList(){
        if(newpointArrayList != null)
        newpointArrayList.clear();
    }

    /**
     * Pixel offset for new virtual walls. It grows by 20 with each wall added, so each new wall
     * starts 20 px further left and lower than the one before.
     */
    private int VirtualSize = 0;
    /**
     * 用户添加区域
     * @param areaName 区域名称
     * @param areaActivite  状态 禁区 、普通
     * @param areaMode  default  正常模式
     * @param areaForbidType  禁区模式  禁扫水、只扫、只拖
     * @return
     */
    public Boolean addSweepArea(String areaName, String areaActivite, String areaMode, String areaForbidType,boolean isOpenPiont) {
        // Refused unless editing is shown. Forbid areas in default mode are capped by
        // SWEEPAREA_COUNT_MAX and normal ones by SWEEPAREA_TEMP_COUNT_MAX. Any other combination
        // of active and mode skips the cap and keeps size at 0, so it also gets no offset.
        if (!isTouchAreaShow)
            return false;
        if (forbidSweepAreaArrayList == null) {
            forbidSweepAreaArrayList = new ArrayList<>();
        }
        if(normalSweepAreaArrayList == null){
            normalSweepAreaArrayList = new ArrayList<>();
        }
        int size = 0;
        if (areaActivite.equals("forbid") && areaMode.equals("default")) {
            size = forbidSweepAreaArrayList.size();
            if (size >= SWEEPAREA_COUNT_MAX) {
                if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
                    mOnSweepMapSurfaceViewListener.onSweepMapAreaMaxCount(mSweepMap.getMapId(), size);
                }
                return false;
            }
        } else if (areaActivite.equals("normal") && areaMode.equals("default")) {
            size = normalSweepAreaArrayList.size();
            if (size >= SWEEPAREA_TEMP_COUNT_MAX) {
                if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
                    mOnSweepMapSurfaceViewListener.onSweepMapAreaMaxCount(mSweepMap.getMapId(), size);
                }
                return false;
            }
        }

        // Example: at 3 px per dp with one existing area, PostionSize is 48. With a 1080 × 1920
        // view and 70 dp = 210 px, the rectangle corners are (492, 798), (702, 798), (702, 1008)
        // and (492, 1008), listed top-left, top-right, bottom-right, bottom-left.
        PostionSize = size * AppUtils.dip2px(getContext(), 16);
        SweepArea sweepArea = new SweepArea();
        sweepArea.setFromUserAdd(true);
        ArrayList<Point> addVertexsTouchPointArrayList = new ArrayList<>();
        // The corner order matters to the editors. Vertex 0 carries the close handle and vertex 2
        // the resize handle, and the resize code keeps vertices 1 and 3 aligned with vertex 2.
        if(isOpenPiont){
            // 添加矩形
            float i = AppUtils.dip2px(getContext(), 70);
            Point point = new Point();
            point.set(mWidth/2 - PostionSize,(int)(mHeight/2 - i) + PostionSize);
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set((int)(mWidth/2 + i) - PostionSize,(int)(mHeight/2 - i) + PostionSize);
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set((int)(mWidth/2 + i) - PostionSize,mHeight/2 + PostionSize);
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set(mWidth/2 - PostionSize,mHeight/2 + PostionSize);
            addVertexsTouchPointArrayList.add(point);

            sweepArea.setPointArrayList(addVertexsTouchPointArrayList);
            Path path = new Path();
            for (int i1 = 0; i1 < addVertexsTouchPointArrayList.size(); i1++) {
                Point pointj = addVertexsTouchPointArrayList.get(i1);
                if (i1 == 0) {
                    path.moveTo(pointj.x, pointj.y);
                } else {
                    path.lineTo(pointj.x, pointj.y);
                }
            }
            path.close();
            sweepArea.setPath(path);

        }else {
            // 添加多边形
            float i = AppUtils.dip2px(getContext(), 70);
            // The pentagon is the same square with a vertex 2 pushed out half the size to the
            // right at mid-height. drawTouchArea then puts the remove handle on vertex 3 and the
            // add handle on vertex 4.
            Point point = new Point();
            point.set(mWidth/2 - PostionSize,(int)(mHeight/2 - i) + PostionSize);  //1
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set((int)(mWidth/2 + i) - PostionSize,(int)(mHeight/2 - i) + PostionSize); //2
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set((int)(mWidth/2 + i) + (int) i/2 - PostionSize, mHeight/2 - (int) i/2 + PostionSize); //3
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set((int)(mWidth/2 + i) - PostionSize,mHeight/2 + PostionSize); //4
            addVertexsTouchPointArrayList.add(point);

            point = new Point();
            point.set(mWidth/2 - PostionSize,mHeight/2 + PostionSize);  //5
            addVertexsTouchPointArrayList.add(point);

            sweepArea.setPointArrayList(addVertexsTouchPointArrayList);

            Path path = new Path();
            for (int i1 = 0; i1 < addVertexsTouchPointArrayList.size(); i1++) {
                Point pointj = addVertexsTouchPointArrayList.get(i1);
                if (i1 == 0) {
                    path.moveTo(pointj.x, pointj.y);
                } else {
                    path.lineTo(pointj.x, pointj.y);
                }
            }
            path.close();
            sweepArea.setPath(path);
        }

        if (isOpenPiont) {
            sweepArea.setFourPointArea(true);
            sweepArea.setTag("Rect");
        } else {
            sweepArea.setFourPointArea(false);
            sweepArea.setTag("Polygon");
        }

        sweepArea.setActive(areaActivite);
        sweepArea.setId(getNewAreaId());
        sweepArea.setForbidType(areaForbidType);
        sweepArea.setMode(areaMode);
        sweepArea.setName(areaName);
        sweepArea.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint);
        // On the virtual-wall page the area joins the forbid list, becomes selected and is checked
        // against the charge base and robot. On any other page it joins normalSweepAreaArrayList,
        // whatever its active value, and becomes mTouchSweepArea.
        if (PageUI == SET_VIRTUAL_FORBID_EDIT) {
            forbidSweepAreaArrayList.add(sweepArea);
            touchForbidAndVirtualLineSweepArea = sweepArea;
            if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
                if (isFobidArea(sweepArea)) {
                    boolean isChangerForbid = false;
                    boolean isChangerForbidSelf = false;
                    boolean isSweeperForbid = false;
                    boolean isSweeperForbidSelf = false;
                    // Here each of the five charge base points and five robot points is tested for
                    // lying inside each forbid area's path. The first hit for an area stops that
                    // area's scan.
                    for (SweepArea fobidSweepArea : forbidSweepAreaArrayList) {
                        if (isFobidArea(fobidSweepArea)) {
                            if (pointChangerArrayList != null) {
                                for (Point pointj : pointChangerArrayList) {
                                    if (getPointTouchArea(pointj.x, pointj.y, fobidSweepArea)) {
                                        isChangerForbid = true;
                                        if (fobidSweepArea == sweepArea) {
                                            isChangerForbidSelf = true;
                                        }
                                        break;
                                    }
                                }
                                for (Point pointj : pointSweeperArrayList) {
                                    if (getPointTouchArea(pointj.x, pointj.y, fobidSweepArea)) {
                                        isSweeperForbid = true;
                                        if (fobidSweepArea == sweepArea) {
                                            isSweeperForbidSelf = true;
                                            break;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    mOnSweepMapSurfaceViewListener.onSweepMapAreaChargeNear(mSweepMap.getMapId(), isChangerForbid, isChangerForbidSelf, isSweeperForbid, isSweeperForbidSelf);
                }
            }
        }else {
            normalSweepAreaArrayList.add(sweepArea);
            mTouchSweepArea = sweepArea;
        }
        draw(null);
        return true;
    }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SweepArea> getForbidSweepAreaArrayList() {
        return forbidSweepAreaArrayList;
    }

    public ArrayList<SweepArea> getNormalSweepAreaArrayList() {
        return normalSweepAreaArrayList;
    }

    /**
     * Returns 0 when no map is loaded.
     */
    public int getMapId() {
        if (mSweepMap != null) {
            return mSweepMap.getMapId();
        }
        return 0;
    }

    /**
     * 删除区域
     * @param sweepArea
     */
    public void deleteTouchSweepArea(SweepArea sweepArea) {
        // Matches by ID and removes the first match. The loop breaks right after removing because
        // continuing a for-each over a modified list would throw ConcurrentModificationException.
        // The selection is cleared even when nothing matched.
        if (sweepArea == null)
            return;
        if (normalSweepAreaArrayList != null) {
            for (SweepArea sweepAreaj : normalSweepAreaArrayList) {
                if (sweepArea.getId() == sweepAreaj.getId()) {
                    normalSweepAreaArrayList.remove(sweepAreaj);
                    break;
                }
            }
        }
        mTouchSweepArea = null;
        draw(null);
    }

    private static double distance(Point A, Point B) {
        return Math.hypot(A.x - B.x, A.y - B.y);
    }
    /**
     * Returns the distance from x0 to the segment x1–x2, using side lengths a (the segment), b (x1
     * to x0) and c (x2 to x0). If the angle at an end is right or obtuse, that end is nearest and
     * b or c is returned; otherwise Heron's formula gives the area s and the height is 2s ÷ a.
     * Example: x1 (0, 0), x2 (4, 0), x0 (2, 3) gives s = 6 and a result of 3; with x0 at (6, 0),
     * b² = 36 ≥ 16 + 4, so c = 2 is returned.
     */
    private double pointToLine(Point x1, Point x2, Point x0) {
        double a, b, c;
        // 线段两个端点，一点   x1(x1, y1) , x2(x2, y2)  ; 点 x0(x0, y0)
        a = distance(x1, x2);
        b = distance(x1, x0);
        c = distance(x2, x0);
        if ((c + b) == a) {
            return 0;// 点在线段上
        }
        // A zero-length segment reduces to the distance to its single point.
        if (a <= 0.00001) {
            return b;
        }
        if (c * c >= a * a + b * b) {
            return b;
        }
        if (b * b >= a * a + c * c) {
            return c;
        }
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
        return 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
    }

    /**
     * 画图方法
     *
     * @param canvas
     */
    @Override
    public synchronized void draw(Canvas canvas) {
        // draw(null) locks the surface, paints and posts; a canvas passed in is painted but not
        // posted. If the surface cannot be locked yet, nothing is drawn and the finally block
        // skips posting. Layers go back to front: background, rotated map bitmap, route, room
        // labels, charge base, areas and handles, and the robot last so it stays on top.
        boolean isRefresh = false;
        try {
            if (canvas == null) {
                isRefresh = true;
                canvas = mSurfaceHolder.lockCanvas();
            }
            if (canvas == null) {
                // 未取得画布时无需提交
                isRefresh = false;
                return;
            }
            // Clears to transparent first, so nothing from an earlier frame shows through the
            // translucent surface.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The background rectangle is drawn before the rotation and covers the whole measured
            // view, so rotating the map never exposes unfilled corners.
            Paint mPaint = new Paint();
            mPaint.setColor(mapBackgroudColor);
            canvas.drawRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), mPaint);
            canvas.save();
            // Everything drawn after this point is rotated by mDegree about the view centre, which
            // is why touch points are rotated back before hit tests.
            canvas.rotate(mDegree, mWidth / 2, mHeight / 2);
            if (mSweepMap != null) {
                // Room pages draw the bitmap variant coloured by room selection, and other pages
                // draw the plain map bitmap. mMapBitmap is refreshed from the map on every frame.
                if (PageUI == MODE_ROOM || PageUI == SET_SELECT_ROOM_EDIT) {
                    mMapBitmap = mSweepMap.getmBitmapSelHous();
                } else {
                    mMapBitmap = mSweepMap.getBitmap();
                }
                if (mMapBitmap != null)
                    canvas.drawBitmap(mMapBitmap, mMapBmpMatrix, mPaintMap);
            }
            // The route is hidden on both edit pages.
            if (PageUI != SET_VIRTUAL_FORBID_EDIT && PageUI != SET_SELECT_ROOM_EDIT) {
                if (isDrawPathFlag) drawRoutePath(canvas);
            }
            drawHousePos(canvas);
            drawChargePos(canvas);
            // Overlays and the robot are drawn only once a map bitmap exists.
            if (mMapBitmap != null) {
                if(PageUI ==  SET_SELECT_ROOM_EDIT){
                    drawAreLine(canvas);
                }else {
                    if (isDrawAreaPathFromMap) {
                        drawAreFromMap(canvas);
                    } else {
                        drawAreFromSweepAllowArea(canvas);
                        // On the forbid and marker pages, normal areas come from the map while
                        // cleaning. Otherwise they come from the user list, and only while editing
                        // is shown.
                        if (PageUI == MODE_FORBID || PageUI == MODE_FURNITURE) {
                            if(isCleanFlag){
                                drawNomalAreFromMap(canvas);
                            }else {
                                if (isTouchAreaShow)
                                    drawNomalAreFromUser(canvas);
                            }
                        }
                        // The selected shape is drawn last, highlighted and with handles, on top
                        // of the unselected ones.
                        if (isTouchAreaShow) {
                            if (PageUI == MODE_FORBID) {
                                drawTouchArea(canvas, mTouchSweepArea, true);
                            }else if(PageUI == SET_VIRTUAL_FORBID_EDIT){
                                drawTouchArea(canvas, touchForbidAndVirtualLineSweepArea, true);
                            } else if (PageUI == MODE_FURNITURE) {
                                drawWherePointPos(canvas);
                            }
                        }
                    }
                }
                if (isDrawSweeper) {
                    drawRobotPos(canvas);
                }
            }
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a canvas locked here is posted back.
            if (isRefresh)
                mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }


    /**
     * 绘制地图区域
     *
     * @param canvas
     */
    private void drawAreFromMap(Canvas canvas) {
        // Only the map's own forbid areas are drawn on this path, all unhighlighted.
        if (mSweepMap != null) {
            if (mSweepMap.getArea() != null) {
                for (SweepArea sweepArea : mSweepMap.getArea()) {
                    if (isFobidArea(sweepArea)) {
                        drawArea(canvas, sweepArea, false);
                    }
                }
            }
        }
    }

    /**
     * 绘制用户添加的普通区域
     *
     * @param canvas
     */
    private void drawNomalAreFromUser(Canvas canvas) {
        if (mSweepMap != null) {
            if (normalSweepAreaArrayList != null) {
                for (SweepArea sweepArea : normalSweepAreaArrayList) {
                    drawArea(canvas, sweepArea, false);
                }
            }
        }
    }

    /**
     * 绘制从地图端添加的普通区域
     *
     * @param canvas
     */
    private void drawNomalAreFromMap(Canvas canvas) {
        if (mSweepMap != null) {
            if (normalSweepAreaFromMapArrayList != null) {
                for (SweepArea sweepArea : normalSweepAreaFromMapArrayList) {
                    drawArea(canvas, sweepArea, false);
                }
            }
        }
    }

    /**
     * 绘制用户添加的禁区区域
     *
     * @param canvas
     */
    private void drawAreFromSweepAllowArea(Canvas canvas) {
        // While editing is shown, the current page's selected area is skipped here and painted
        // separately by drawTouchArea, so it is not drawn twice with two different fills.
        if (mSweepMap != null) {
            if (forbidSweepAreaArrayList != null) {
                for (SweepArea sweepArea : forbidSweepAreaArrayList) {
                    if (isTouchAreaShow) {
                        if (PageUI == MODE_FORBID) {
                            if (mTouchSweepArea != null) {
                                if (mTouchSweepArea.getId() == sweepArea.getId()) {
                                    //不重复绘制
                                    continue;
                                }
                            }
                        }
                        if (PageUI == SET_VIRTUAL_FORBID_EDIT) {
                            if (touchForbidAndVirtualLineSweepArea != null) {
                                if (touchForbidAndVirtualLineSweepArea.getId() == sweepArea.getId()) {
                                    //不重复绘制
                                    continue;
                                }
                            }
                        }
                    }
                    drawArea(canvas, sweepArea, false);
                }
            }
        }
    }

    public long getNewAreaId() {
        // Scans upward from 100 for the first ID whose string is not in areaIds, then reserves it.
        // Example: with 100, 101 and 103 taken, it returns 102 and adds 102 to the list.
        int areaId = 100;
        while (true) {
            if (areaIds.contains("" + areaId)) {
                areaId++;
            } else {
                break;
            }
        }
        areaIds.add("" + areaId);
        return areaId;
    }

    //绘制用户触摸的区域
    private void drawTouchArea(Canvas canvas, SweepArea touchSweepArea, boolean shouldDrawCorner) {
        // Draws the area, then an icon centred on each vertex; which icon goes where must match
        // onTouchAddOrDeleteAreaEdit. Rectangles get close at vertex 0 and resize at 2. With up to
        // 3 points: close at 0, plain at 1, add at 2. With 4 points: close, plain, remove, add.
        // With 5 or more: close at 0, remove at 3, add at 4 (a plain icon at the 10-point cap) and
        // plain elsewhere. Virtual walls on the virtual-wall page take the line branch instead.
        if (touchSweepArea == null || !touchSweepArea.isVisible()) return;
        if (PageUI != MODE_FORBID && PageUI != SET_VIRTUAL_FORBID_EDIT) return;
        if (PageUI == SET_VIRTUAL_FORBID_EDIT && isVirtualbanArea(touchSweepArea)) {
            drawTouchVirtualLine(canvas, touchSweepArea);
        } else {
            drawArea(canvas, touchSweepArea, shouldDrawCorner);
            for (int i = 0; i < touchSweepArea.getPointArrayList().size(); i++) {
                Point pointj = touchSweepArea.getPointArrayList().get(i);
                Matrix matrix = new Matrix();
                // The icon is translated so its centre sits on the vertex, and it keeps its own
                // pixel size at any zoom.
                matrix.postScale(1f, 1f, middleBitmap.getWidth() / 2, middleBitmap.getHeight() / 2);
                matrix.postTranslate(pointj.x - middleBitmap.getWidth() / 2, pointj.y - middleBitmap.getHeight() / 2);
                if (touchSweepArea.isFourPointArea()) {
                    if (i == 0) {
                        canvas.drawBitmap(closeBitmap, matrix, mPaintText);
                    } else if (i == 2) {
                        canvas.drawBitmap(stretchBitmap, matrix, mPaintText);
                    }
                } else {
                    int pointSize = touchSweepArea.getPointArrayList().size();

                    if (pointSize <= 3) {
                        if (i == 0) {
                            canvas.drawBitmap(closeBitmap, matrix, mPaintText);
                        } else if (i == 1) {
                            canvas.drawBitmap(middleBitmap, matrix, mPaintText);
                        } else if (i == 2) {
                            canvas.drawBitmap(addPointBitmap, matrix, mPaintText);
                        }
                    } else if (pointSize == 4) {
                        if (i == 0) {
                            canvas.drawBitmap(closeBitmap, matrix, mPaintText);
                        } else if (i == 1) {
                            canvas.drawBitmap(middleBitmap, matrix, mPaintText);
                        } else if (i == 2) {
                            canvas.drawBitmap(reducePointBitmap, matrix, mPaintText);
                        } else if (i == 3) {
                            canvas.drawBitmap(addPointBitmap, matrix, mPaintText);
                        }
                    } else {
                        if (i == 0) {
                            canvas.drawBitmap(closeBitmap, matrix, mPaintText);
                        } else if (i == 3) {
                            canvas.drawBitmap(reducePointBitmap, matrix, mPaintText);
                        } else if (i == 4) {
                            if (touchSweepArea.getPointArrayList().size() >= ARE_POINT_MAX_COUNT) {
                                canvas.drawBitmap(middleBitmap, matrix, mPaintText);
                            } else {
                                canvas.drawBitmap(addPointBitmap, matrix, mPaintText);
                            }
                        } else {
                            canvas.drawBitmap(middleBitmap, matrix, mPaintText);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否是禁区
     */
    public boolean isFobidArea(SweepArea sweepArea) {
        // A forbid area has default mode and forbid active. The null checks make any area missing
        // its mode or active value count as none of these kinds.
        if (sweepArea != null) {
            String areaMode = sweepArea.getMode();
            String areaActivite = sweepArea.getActive();
            if (areaMode != null && areaActivite != null) {
                if ("default".equals(areaMode) && areaActivite.equals("forbid")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是普通区域
     */
    public boolean isNormalArea(SweepArea sweepArea) {
        if (sweepArea != null) {
            String areaMode = sweepArea.getMode();
            String areaActivite = sweepArea.getActive();
            if (areaMode != null && areaActivite != null) {
                if ("default".equals(areaMode) && areaActivite.equals("normal")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是电子驻点区域
     */
    public boolean isWhereArea(SweepArea sweepArea) {
        // Marker areas share normal active with normal areas and differ only by their point mode.
        if (sweepArea != null) {
            String areaMode = sweepArea.getMode();
            String areaActivite = sweepArea.getActive();
            if (areaMode != null && areaActivite != null) {
                if ("point".equals(areaMode) && areaActivite.equals("normal")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是当前位置电子驻点
     */
    public boolean isCurpointArea(SweepArea sweepArea) {
        // curpoint areas are recognised here, but setSweepMap adds them to none of its lists.
        if (sweepArea != null) {
            String areaMode = sweepArea.getMode();
            String areaActivite = sweepArea.getActive();
            if (areaMode != null && areaActivite != null) {
                if ("curpoint".equals(areaMode) && areaActivite.equals("normal")) {
                    return true;
                }
            }
        }
        return false;
    }
    //判断是否是虚拟墙
    public boolean isVirtualbanArea(SweepArea sweepArea) {
        // A virtual wall is a forbid area tagged VirtualBan, so every virtual wall also passes
        // isFobidArea. Callers test this first whenever walls need line handling.
        if (sweepArea != null) {
            String areaMode = sweepArea.getMode();
            String areaActivite = sweepArea.getActive();
            if (areaMode != null && areaActivite != null) {
                if ("default".equals(areaMode) && areaActivite.equals("forbid") && sweepArea.getTag() != null && sweepArea.getTag().equals("VirtualBan")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绘制多边形
     *
     * @param canvas
     * @param sweepArea
     * @param shouldDrawCorner
     */
    private void drawArea(Canvas canvas, SweepArea sweepArea, boolean shouldDrawCorner) {
        // Chooses colours by kind. Forbid types all and sweep use the forbid colour, mop uses
        // mForbidMapAreaColor, normal areas use the area colour, and marker areas are drawn only
        // on the marker page. Virtual walls go to drawVirtualLine, and any other forbid type draws
        // nothing. The fill alpha is 160 for the selected area and 10 otherwise, and the fill is
        // drawn before the outline so the outline stays visible.
        if (isFobidArea(sweepArea)) {
            String sweepForbidType = sweepArea.getForbidType();
            if (isVirtualbanArea(sweepArea)) {
                        drawVirtualLine(canvas, sweepArea);
            }
            else if (sweepForbidType != null && sweepForbidType.equals("all")) {
                areaLinePaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setColor(mForbidAreaColor);
                if (sweepArea.getPath() != null) {
                    if(shouldDrawCorner){
                        areaBgFillPaint.setAlpha(160);
                    }else {
                        areaBgFillPaint.setAlpha(10);
                    }
                    canvas.drawPath(sweepArea.getPath(), areaBgFillPaint);
                    canvas.drawPath(sweepArea.getPath(), areaLinePaint);
                }
            } else if (sweepForbidType != null && sweepForbidType.equals("sweep")) {
                areaLinePaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setColor(mForbidAreaColor);
                if (sweepArea.getPath() != null) {
                    if(shouldDrawCorner){
                        areaBgFillPaint.setAlpha(160);
                    }else {
                        areaBgFillPaint.setAlpha(10);
                    }
                    canvas.drawPath(sweepArea.getPath(), areaBgFillPaint);
                    canvas.drawPath(sweepArea.getPath(), areaLinePaint);
                }
            } else if (sweepForbidType != null && sweepForbidType.equals("mop")) {
                areaLinePaint.setColor(mForbidMapAreaColor);
                areaBgFillPaint.setColor(mForbidMapAreaColor);
                if (sweepArea.getPath() != null) {
                    if(shouldDrawCorner){
                        areaBgFillPaint.setAlpha(160);
                    }else {
                        areaBgFillPaint.setAlpha(10);
                    }

                    canvas.drawPath(sweepArea.getPath(), areaBgFillPaint);
                    canvas.drawPath(sweepArea.getPath(), areaLinePaint);
                }
            }

        } else if (isNormalArea(sweepArea)) {
            areaLinePaint.setColor(mAreaColor);
            areaBgFillPaint.setColor(mAreaColor);
            if (sweepArea.getPath() != null) {
                if(shouldDrawCorner){
                    areaBgFillPaint.setAlpha(160);
                }else {
                    areaBgFillPaint.setAlpha(10);
                }

                canvas.drawPath(sweepArea.getPath(), areaBgFillPaint);
                canvas.drawPath(sweepArea.getPath(), areaLinePaint);
            }
        } else if (isWhereArea(sweepArea)) {
            if (PageUI == MODE_FURNITURE) {
                areaLinePaint.setColor(mAreaColor);
                areaBgFillPaint.setColor(mAreaColor);
                if (sweepArea.getPath() != null) {
                    if(shouldDrawCorner){
                        areaBgFillPaint.setAlpha(160);
                    }else {
                        areaBgFillPaint.setAlpha(10);
                    }
                    canvas.drawPath(sweepArea.getPath(), areaBgFillPaint);
                    canvas.drawPath(sweepArea.getPath(), areaLinePaint);
                }
            }
        }

    }

    /**
     * Room data: names and label positions for drawHousePos, plus the value list that
     * updatAreaData builds forbid areas from on the virtual-wall page.
     */
    private AutoAreaBean roomNameArea = null;

    public void setSweepRoomName(AutoAreaBean area) {
        // null is ignored and the current room data stays. On the virtual-wall page the forbid
        // list is rebuilt from the new data before the repaint.
        if (area == null) return;
        this.roomNameArea = area;
        if(PageUI == SET_VIRTUAL_FORBID_EDIT){
            updatAreaData(area);
        }
        draw(null);
    }

    public void clearSweepRoomName(int mapId) {
        // Room data for a different map ID loses its value list, so updatAreaData finds nothing to
        // build from it.
        if (roomNameArea == null) return;
        if(roomNameArea.getMapId() != mapId){
            List<AutoAreaBean.ValueBean> valueData = roomNameArea.getValue();
            if (valueData != null) {
                valueData.clear();
            }
        }
    }

    /**
     * 设置分区
     *
     * @param autoAreaBean
     */

    private void updatAreaData(AutoAreaBean autoAreaBean) {
        // Runs only on the virtual-wall page with a map present, because converting vertexs needs
        // the map. It clears the forbid list and refills it from every value bean: attributes are
        // copied, vertexs are converted to screen points and joined into a closed path, and beans
        // failing isCheckOK are dropped.
        if (autoAreaBean == null) {
            return;
        }
        if (PageUI == SET_VIRTUAL_FORBID_EDIT && mSweepMap != null) {
            List<AutoAreaBean.ValueBean> list = autoAreaBean.getValue();
            if (forbidSweepAreaArrayList != null)
                forbidSweepAreaArrayList.clear();
            else forbidSweepAreaArrayList = new ArrayList<SweepArea>();
            for (AutoAreaBean.ValueBean valueBean : list) {
                SweepArea sweepArea = new SweepArea();
                sweepArea.setActive(valueBean.getActive());
                sweepArea.setId(valueBean.getId());
                sweepArea.setForbidType(valueBean.getForbidType());
                sweepArea.setMode(valueBean.getMode());
                sweepArea.setName(valueBean.getName());
                String tag = valueBean.getTag();
                if (tag != null) {
                    if (tag.equals("Rect")) {
                        sweepArea.setFourPointArea(true);
                    } else if (tag.equals("Polygon")) {
                        sweepArea.setFourPointArea(false);
                    }
                }
                sweepArea.setTag(tag);
                sweepArea.setVertexs(valueBean.getVertexs());
                sweepArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                Path path = new Path();
                ArrayList<Point> pointArrayList = sweepArea.getPointArrayList();
                for (int i = 0; i < pointArrayList.size(); i++) {
                    Point point = pointArrayList.get(i);
                    if (i == 0) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }
                path.close();
                sweepArea.setPath(path);
                if(sweepArea.isCheckOK()) {
                    forbidSweepAreaArrayList.add(sweepArea);
                }
            }
        }
    }

    public void addSweepWhereOneArea(float pointx, float pointy, float pointxSize, float pointySize) {
        // Refused unless editing is shown. Replaces any existing marker with a rectangle centred
        // on the screen point (pointx, pointy). Its size is given in map units and converted to
        // pixels from the difference of two converted points, as for virtual walls. Corners go
        // top-left, top-right, bottom-right, bottom-left.
        if (!isTouchAreaShow)
            return;
        sweepWhereOneArea = new SweepArea();
        ArrayList<Point> addVertexsTouchPointArrayList = new ArrayList<>();
        Point pointStart = CoordinateConversionUtil.pointToPixel(new Point(0, 0), mSweepMap, mMapViewScale, mMapOriginPoint);
        Point pointEnd = CoordinateConversionUtil.pointToPixel(new Point((int) pointxSize, (int) pointySize), mSweepMap, mMapViewScale, mMapOriginPoint);
        float disX = Math.abs(pointEnd.x - pointStart.x);
        float disY = Math.abs(pointEnd.y - pointStart.y);
        Point point = new Point();
        point.set((int) (pointx - disX / 2), (int) (pointy - disY / 2));
        addVertexsTouchPointArrayList.add(point);
        Point point1 = new Point();
        point1.set((int) (pointx + disX / 2), (int) (pointy - disY / 2));
        addVertexsTouchPointArrayList.add(point1);
        Point point2 = new Point();
        point2.set((int) (pointx + disX / 2), (int) (pointy + disY / 2));
        addVertexsTouchPointArrayList.add(point2);
        Point point3 = new Point();
        point3.set((int) (pointx - disX / 2), (int) (pointy + disY / 2));
        addVertexsTouchPointArrayList.add(point3);
        sweepWhereOneArea.setPointArrayList(addVertexsTouchPointArrayList);
        Path path = new Path();
        for (int i = 0; i < addVertexsTouchPointArrayList.size(); i++) {
            Point pointj = addVertexsTouchPointArrayList.get(i);
            if (i == 0) {
                path.moveTo(pointj.x, pointj.y);
            } else {
                path.lineTo(pointj.x, pointj.y);
            }
        }
        path.close();
        sweepWhereOneArea.setPath(path);
        sweepWhereOneArea.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint);
        draw(null);
    }
    /**
     * 绘制电子标记
     */
    @SuppressWarnings("deprecation")
    private void drawWherePointPos(Canvas canvas) {
        // Fills and outlines the marker, then places the marker icon, scaled by mw, centred
        // horizontally and at 6/13 of the marker's height. The close icon goes on corner 1 at its
        // own size.
        if (sweepWhereOneArea != null) {
            mPaintWherePointBg.setColor(mWherePointBoundColor);
            mPaintWherePointBg.setAlpha(160);
            mPaintWhere.setColor(mWherePointColor);
            mPaintWhere.setAlpha(250);
            canvas.drawPath(sweepWhereOneArea.getPath(), mPaintWherePointBg);
            canvas.drawPath(sweepWhereOneArea.getPath(), mPaintWhere);
            Point pointj0 = sweepWhereOneArea.getPointArrayList().get(0);
            Point pointj1 = sweepWhereOneArea.getPointArrayList().get(1);
            Point pointj3 = sweepWhereOneArea.getPointArrayList().get(3);
            Matrix matrix = new Matrix();
            float mw = mWhereBitmap.getWidth() * mMapViewScale * roomWherecaleCoefficient / mWidth;
            matrix.postScale(mw, mw, mWhereBitmap.getWidth() / 2, mWhereBitmap.getHeight() / 2);
            matrix.postTranslate(pointj0.x - mWhereBitmap.getWidth() / 2+(pointj1.x-pointj0.x)/2, pointj0.y - mWhereBitmap.getHeight() / 2+(pointj3.y-pointj0.y)*6/13);
            canvas.drawBitmap(mWhereBitmap, matrix, mPaintArea);

            Matrix matrix1 = new Matrix();
            matrix1.postScale(1f, 1f, closeBitmap.getWidth() / 2, closeBitmap.getHeight() / 2);
            matrix1.postTranslate(pointj1.x - closeBitmap.getWidth() / 2, pointj1.y - closeBitmap.getHeight() / 2);
            canvas.drawBitmap(closeBitmap, matrix1, mPaintArea);
        }
    }

    /**
     * Returns null when no room data is loaded; otherwise returns whatever
     * AutoAreaBean.getHouseName gives for the ID.
     */
    public String getHouseName(int houseId) {
        if(roomNameArea != null){
            return  roomNameArea.getHouseName(houseId);
        }
        return null;
    }

    /**
     * 绘制房间名称和图片
     */
    private void drawHousePos(Canvas canvas) {
        // Each room with a name and a two-value label position is converted to screen pixels and
        // labelled. On the room page a selected room also gets a white pill with an order icon
        // numbered by its place in houseIdList. On the room-edit page it gets a pill with a
        // coloured circle and a tick, and selHouseOneY records its label height. Every room's name
        // is then drawn in grey at a size scaled by mw.
        if (roomNameArea == null) return;
        List<AutoAreaBean.AutoAreaValueBean> houseList = roomNameArea.getAutoAreaValue();
        if (houseList == null) return;
        // When the user may not edit, the selection shown is the map's list of rooms to clean,
        // fetched again on every frame.
        if (PageUI == MODE_ROOM && isUserTouchEditSelHouse == false) {
            houseIdList = mSweepMap.getHouseCleanIds();
        }
        for (int j = 0; j < houseList.size(); j++) {
            String houseName = houseList.get(j).getName();
            int houseId = houseList.get(j).getId();
            if (houseName != null) {
                if (houseList.get(j).getPos() == null || houseList.get(j).getPos().size() != 2)
                    continue;
                int x = houseList.get(j).getPos().get(0);
                int y = houseList.get(j).getPos().get(1);
                Point point = CoordinateConversionUtil.pointToPixel(new Point(x, y), mSweepMap, mMapViewScale, mMapOriginPoint);
                // Example: a 30 px order icon, mMapViewScale 3 and a 1080 px view give mw = 30 × 3
                // × 3 ÷ 1080 = 0.25. The selected label then uses 15 × 0.25 = 3.75 sp and the name
                // 3.5 sp, so labels grow with zoom.
                float mw = mRoomSelectBitmap.getWidth() * mMapViewScale * roomSelectScaleCoefficient / mWidth;
                if (PageUI == MODE_ROOM) {
                    mPaintRoomNameText.setTextSize(DensityUtil.sp2px(getContext(), 15f * mw));
                    for (int i = 0; i < houseIdList.size(); i++) {
                        int mHouseId = houseIdList.get(i);
                        if (mHouseId == houseId) {
                            //绘制房间名称底
                            int houseColor = MapFactory.getHouseColor(houseId);
                            float deltaW = mPaintRoomNameText.measureText(houseName) / 2;
                            float textSize = mPaintRoomNameText.getTextSize();
                            float s = mRoomSelectBitmap.getWidth() / 2 + 0;
                            canvas.drawRect(point.x - deltaW - s * mw, point.y - textSize, point.x + deltaW, point.y + textSize, mPaintRoomSelect);
                            canvas.drawCircle(point.x - deltaW - s * mw, point.y, textSize, mPaintRoomSelect);
                            canvas.drawCircle(point.x + deltaW, point.y, textSize, mPaintRoomSelect);

                            //绘制房间名称logo图标
                            Matrix matrix = new Matrix();
                            matrix.postScale(mw * 1.5f, mw * 1.5f, mRoomSelectBitmap.getWidth() / 2, mRoomSelectBitmap.getHeight() / 2);
                            matrix.postTranslate(point.x - mRoomSelectBitmap.getWidth() / 2 - deltaW - s * mw, point.y - mRoomSelectBitmap.getHeight() / 2 - textSize);
                            canvas.drawBitmap(mRoomSelectBitmap, matrix, mPaintArea);

                            //绘制房间名称logo数字标识
                            mPaintRoomNameText.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
                            mPaintRoomNameText.setColor(houseColor);
                            // The number is the room's 1-based position in houseIdList, so it
                            // shows the order in which rooms were selected.
                            drawText(canvas, "" + (i + 1), point.x - deltaW - s * mw, point.y - textSize - DensityUtil.sp2px(getContext(), 2), mPaintRoomNameText);

                        }
                    }
                } else if (PageUI == SET_SELECT_ROOM_EDIT) {
                    mPaintRoomNameText.setTextSize(DensityUtil.sp2px(getContext(), 15f * mw));
                    for (int i = 0; i < houseIdList.size(); i++) {
                        int mHouseId = houseIdList.get(i);
                        if (mHouseId == houseId) {
                            mPaintRoomSelect.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f) * mw);
                            int houseColor = MapFactory.getHouseColor(houseId);
                            mPaintRoomNameText.setColor(houseColor);
                            float deltaW = mPaintRoomNameText.measureText(houseName) / 2;
                            float textSize = mPaintRoomNameText.getTextSize();
                            float s = mRoomSelectBitmap.getWidth() / 2 + 0;
                            mPaintRoomNameText.setTypeface(Typeface.DEFAULT); //设置字体
                            canvas.drawRect(point.x - deltaW - s * mw*1.2f, point.y - textSize, point.x + deltaW,
                                    point.y + textSize, mPaintRoomSelect);  //矩形
                            canvas.drawCircle(point.x - deltaW - s * mw*1.2f, point.y, textSize, mPaintRoomSelect);
                            canvas.drawCircle(point.x + deltaW, point.y, textSize, mPaintRoomSelect);

                            canvas.drawCircle(point.x - deltaW - s * mw*1.2f, point.y, textSize - DensityUtil.sp2px(getContext(), 2), mPaintRoomNameText);  //圆形

                            // These two lines draw a tick inside the coloured circle, sized from
                            // the text size minus a few sp.
                            canvas.drawLine(
                                    point.x - deltaW - s * mw*1.2f - (textSize - DensityUtil.sp2px(getContext(), 2))*3/6,
                                    point.y, point.x - deltaW - s * mw*1.2f - (textSize - DensityUtil.sp2px(getContext(), 3))*1/8,
                                    point.y+ (textSize - DensityUtil.sp2px(getContext(), 2))*1/2, mPaintRoomSelect);

                            canvas.drawLine(
                                    point.x - deltaW - s * mw*1.2f-(textSize - DensityUtil.sp2px(getContext(), 2))*1/8,
                                    point.y + (textSize - DensityUtil.sp2px(getContext(), 2))*1/2,
                                    point.x - deltaW - s * mw*1.2f+(textSize - DensityUtil.sp2px(getContext(), 2))*3/5,
                                    point.y-(textSize - DensityUtil.sp2px(getContext(), 2))*3/8, mPaintRoomSelect);

                            selHouseOneY = point.y;
                        }
                    }
                }
                // Size, typeface and colour are reset here because the selection branches above
                // changed them on the shared paint.
                mPaintRoomNameText.setTextSize(DensityUtil.sp2px(getContext(), 14f * mw));
                mPaintRoomNameText.setTypeface(Typeface.DEFAULT); //设置字体
                mPaintRoomNameText.setColor(getResources().getColor(R.color.C4_color));
                drawText(canvas, houseName, point.x, point.y, mPaintRoomNameText);
            }
        }
    }

    /**
     * 绘制扫地机位置
     */
    private void drawRobotPos(Canvas canvas) {
        // The robot is placed on the last route point when a route exists, otherwise on the point
        // stored in mSweepStatus. A status with no point is given the charge base position. The
        // heading phi is divided by 1000 and used as radians: phi 1571 gives -1.571 + π/2 ≈ 0, so
        // the icon is not rotated.
        pointSweeperArrayList.clear();
        if (mSweepMap != null) {
            if (mSweepStatus == null) {
                mSweepStatus = new SweepStatus();
                mSweepStatus.setPhi(0);
            }
            Point sweeperPoint = mSweepStatus.getPoint();
            if (sweeperPoint == null) {
                Point chargePoint = mSweepMap.getChargeHandlePoint();
                if (chargePoint != null) {
                    mSweepStatus.setPoint(new Point(chargePoint.x, chargePoint.y));
                }
            }
            if (mSweepPathArrayList != null && mSweepPathArrayList.size() > 0) {
                Point point = mSweepPathArrayList.get(mSweepPathArrayList.size() - 1);
                if (point != null) {
                    if (sweeperPoint == null) {
                        sweeperPoint = new Point(point.x, point.y);
                    } else {
                        sweeperPoint.x = point.x;
                        sweeperPoint.y = point.y;
                    }
                    mSweepStatus.setPoint(sweeperPoint);
                }
            }
            if (sweeperPoint != null) {
                Point point = CoordinateConversionUtil.pointToPixel(sweeperPoint, mSweepMap, mMapViewScale, mMapOriginPoint);
                Matrix matrix = new Matrix();
                float mw = mRobotBitmap.getWidth() * mMapViewScale * mRobotScaleCoefficient / mWidth;
                matrix.postScale(mw, mw, mRobotBitmap.getWidth() / 2, mRobotBitmap.getHeight() / 2);
                // Scale and rotation both pivot on the bitmap centre; the translation then moves
                // that centre onto the robot's screen point.
                matrix.postRotate((float) Math.toDegrees(-mSweepStatus.getPhi() / 1000 + Math.PI / 2), mRobotBitmap.getWidth() / 2, mRobotBitmap.getHeight() / 2);
                matrix.postTranslate(point.x - mRobotBitmap.getWidth() / 2, point.y - mRobotBitmap.getHeight() / 2);
                if (PageUI == SET_VIRTUAL_FORBID_EDIT) {
                    areaLinePaint.setColor(mForbidAreaColor);
                    areaBgFillPaint.setColor(mForbidAreaColor);
                    areaBgFillPaint.setAlpha(80);
                    mPaintAreaLinePath.setColor(mForbidAreaColor);
                    // On the virtual-wall page, a translucent 18 dp × mw fill and a dashed 19 dp ×
                    // mw ring mark the robot's clearance zone.
                    canvas.drawCircle(point.x, point.y, AppUtils.dip2px(getContext(), 18)*mw, areaBgFillPaint);
                    canvas.drawCircle(point.x, point.y, AppUtils.dip2px(getContext(), 19)*mw, mPaintAreaLinePath);
                    // The test points use the same 15 dp × mw spacing as the charge base points.
                    float disX = AppUtils.dip2px(getContext(),15)*mw;
                    pointSweeperArrayList.add(point);
                    pointSweeperArrayList.add(new Point(point.x + (int) disX, point.y + (int) disX));
                    pointSweeperArrayList.add(new Point(point.x + (int) disX, point.y - (int) disX));
                    pointSweeperArrayList.add(new Point(point.x - (int) disX, point.y + (int) disX));
                    pointSweeperArrayList.add(new Point(point.x - (int) disX, point.y - (int) disX));
                }
                canvas.drawBitmap(mRobotBitmap, matrix, mPaintArea);
            }
        }
    }

    /**
     * 绘制充电座位置
     */
    private void drawChargePos(Canvas canvas) {
        // The base icon is turned by -phi ÷ 1000 radians, scaled by mw and centred on the base's
        // screen point. On the virtual-wall page a translucent circle of 20 dp × mw marks the zone
        // around it.
        if (mSweepMap == null) return;
        if (mSweepMap.getChargeHandlePoint() == null) return;
        Point chPoint = mSweepMap.getChargeHandlePoint();
        float mw = mBatteryBitmap.getWidth() * mMapViewScale * mBatteryScaleCoefficient / mWidth;
        if (chPoint != null) {
            Point point = CoordinateConversionUtil.pointToPixel(chPoint, mSweepMap, mMapViewScale, mMapOriginPoint);
            Matrix matrix = new Matrix();
            matrix.postRotate((float) Math.toDegrees(-mSweepMap.getChargeHandlePhi() / 1000), mBatteryBitmap.getWidth() / 2, mBatteryBitmap.getHeight() / 2);
            matrix.postScale(mw, mw, mBatteryBitmap.getWidth() / 2, mBatteryBitmap.getHeight() / 2);
            matrix.postTranslate(point.x - mBatteryBitmap.getWidth() / 2, point.y - mBatteryBitmap.getHeight() / 2);
            if (PageUI == SET_VIRTUAL_FORBID_EDIT) {
                areaLinePaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setAlpha(80);
                canvas.drawCircle(point.x, point.y, AppUtils.dip2px(getContext(), 20) * mw, areaBgFillPaint);
            }
            canvas.drawBitmap(mBatteryBitmap, matrix, mPaintArea);
        }
    }

    private void drawAreLine(Canvas canvas){
        // Draws only a complete two-point line: the dashed path, then a filled 5 dp dot and a 10
        // dp ring at each end, all in the forbid colour and not scaled by zoom.
        if(pointAreaLineArrayList != null && pointAreaLineArrayList.size() ==2){
            if(sweepAreaLine == null ) return;
            canvas.drawPath(sweepAreaLine.getPath(), mPaintAreaLinePath);
            for (int i = 0; i < sweepAreaLine.getPointArrayList().size(); i++) {
                Point pointj = sweepAreaLine.getPointArrayList().get(i);
                areaLinePaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setColor(mForbidAreaColor);
                areaBgStrokePaint.setColor(mForbidAreaColor);
                areaBgFillPaint.setAlpha(255);
                areaBgStrokePaint.setAlpha(255);
                mPaintAreaLinePath.setColor(mForbidAreaColor);
                  canvas.drawCircle(pointj.x,pointj.y, AppUtils.dip2px(getContext(), 5)*1, areaBgFillPaint);
                  canvas.drawCircle(pointj.x,pointj.y, AppUtils.dip2px(getContext(), 10)*1, areaBgStrokePaint);
            }
        }
    }

    /**
     * Returns the point at distance dis from P2 along the perpendicular to P1–P2; getPoint2 gives
     * the matching point on the other side. Example: P1 (0, 0), P2 (10, 0) and dis 5 give (10, 5)
     * here and (10, -5) from getPoint2. When P1 equals P2 the division yields NaN, which the int
     * cast turns into 0.
     */
    private  Point getPoint1(Point P1, Point P2 , int dis){

       double xVal = P2.x + (P1.y - P2.y)*dis/Math.sqrt((P1.x - P2.x)*(P1.x - P2.x)+(P1.y - P2.y)*(P1.y - P2.y));//求出x轴上的值
       double yVal = P2.y - dis*(P1.x - P2.x )/Math.sqrt((P1.x - P2.x)*(P1.x - P2.x)+(P1.y - P2.y)*(P1.y - P2.y));//求出y轴上的的值
       return new Point((int) xVal, (int) yVal);
    }

    private  Point getPoint2(Point P1, Point P2 ,int dis){
        double xVal = P2.x - (P1.y - P2.y)*dis/Math.sqrt((P1.x - P2.x)*(P1.x - P2.x)+(P1.y - P2.y)*(P1.y - P2.y));//求出x轴上的值
        double yVal = P2.y + dis*(P1.x - P2.x)/Math.sqrt((P1.x - P2.x)*(P1.x - P2.x)+(P1.y - P2.y)*(P1.y - P2.y));//求出y轴上的的值
        return new Point((int) xVal, (int) yVal);
    }

    /**
     * Both helpers truncate the distance toward zero, so 2.9 px becomes 2.
     */
    public static int getLength(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    public static int getLengthPoint(Point point1,Point point){
        return (int) Math.sqrt(Math.pow((point1.x - (float) point.x), 2) +
                Math.pow((point1.y - (float) point.y), 2));
    }

    /**
     * A wall is stored as four points. Its line runs from point 0 to whichever of points 1 and 3
     * is farther from it, which picks the long side of the initial strip in any orientation and
     * still works after a drag has folded point 3 onto point 0. The chosen ends are saved for the
     * overlap test, and an end-cap icon rotated to the line's angle is drawn at each end.
     */
    private void drawVirtualLine(Canvas canvas, SweepArea sweepAreax) {
        ArrayList<Point> pointArrayListj = sweepAreax.getPointArrayList();
        if(pointArrayListj.size() > 2){
            Point point1 = pointArrayListj.get(0);
            Point point2 = pointArrayListj.get(1);
            Point point3 = pointArrayListj.get(3);
            Point point4 = point2;
            if(getLengthPoint(point1,point2) < getLengthPoint(point1,point3)){
               point4 = point3;
            }
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point4.x, point4.y);
            sweepAreax.setVirtualLinePoint0(point1);
            sweepAreax.setVirtualLinePoint1(point4);
            path.close();
            areaLinePaint.setColor(mForbidAreaColor);
            canvas.drawPath(path, areaLinePaint);
            int angleDeloveIcon = calAngle(point1.x,point1.y,point4.x, point4.y);

            Matrix matrix = new Matrix();
            matrix.postRotate(angleDeloveIcon, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix.postScale(1f, 1f, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix.postTranslate(point1.x - forbidVirlineBitmap.getWidth() / 2, point1.y - forbidVirlineBitmap.getHeight() / 2);
            canvas.drawBitmap(forbidVirlineBitmap, matrix, mPaintText);

            Matrix matrix1 = new Matrix();
            matrix1.postRotate(angleDeloveIcon, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix1.postScale(1f, 1f, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix1.postTranslate(point4.x - forbidVirlineBitmap.getWidth() / 2, point4.y - forbidVirlineBitmap.getHeight() / 2);
            canvas.drawBitmap(forbidVirlineBitmap, matrix1, mPaintText);
        }
    }

    /**
     * Draws the same line and end caps as drawVirtualLine. When this wall is the selected one, it
     * also builds a dashed touch box offset 3 dp × mMapViewScale to both sides of the line and
     * stores its four corners on the wall for hit testing. The close icon goes on corner 0 beside
     * the start and the stretch icon on corner 2 beside the far end; indexOfIcon records whether
     * point 1 or point 3 was the far end.
     */
    private void drawTouchVirtualLine(Canvas canvas, SweepArea sweepAreax) {
        ArrayList<Point> pointArrayListj = sweepAreax.getPointArrayList();
        int indexOfIcon =1;
        if(pointArrayListj.size() > 2){
            Point point1 = pointArrayListj.get(0);
            Point point2 = pointArrayListj.get(1);
            Point point3 = pointArrayListj.get(3);
            Point point4 = point2;
            indexOfIcon =1;
            if(getLengthPoint(point1,point2) < getLengthPoint(point1,point3)){
                point4 = point3;
                indexOfIcon =3;
            }
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point4.x, point4.y);
            path.close();
            sweepAreax.setVirtualLinePoint0(point1);
            sweepAreax.setVirtualLinePoint1(point4);
            areaLinePaint.setColor(mForbidAreaColor);
            canvas.drawPath(path, areaLinePaint);
            int angleDeloveIcon = calAngle(point1.x,point1.y,point4.x, point4.y);

            SweepArea sweepAreatouch = touchForbidAndVirtualLineSweepArea;
            if(sweepAreatouch!= null && sweepAreatouch == sweepAreax){
                int i = AppUtils.dip2px(getContext(), 3);
                Point point11 = getPoint1(point4, point1, (int) (mMapViewScale * i));
                Point point22 = getPoint2(point1, point4, (int) (mMapViewScale * i));

                Point point33 = getPoint2(point4, point1, (int) (mMapViewScale * i));
                Point point44 = getPoint1(point1, point4, (int) (i * mMapViewScale));

                ArrayList<Point> pointVirtualTouch = new ArrayList<>();
                pointVirtualTouch.add(point11);
                pointVirtualTouch.add(point22);

                pointVirtualTouch.add(point44);
                pointVirtualTouch.add(point33);

                Path virpath = new Path();
                for (int i1 = 0; i1 < pointVirtualTouch.size(); i1++) {
                    Point pointj = pointVirtualTouch.get(i1);
                    if (i1 == 0) {
                        virpath.moveTo(pointj.x, pointj.y);
                    } else {
                        virpath.lineTo(pointj.x, pointj.y);
                    }
                }
                virpath.close();
                mPaintAreaLinePath.setColor(getContext().getColor(R.color.C0_color));
                canvas.drawPath(virpath, mPaintAreaLinePath);

                Matrix matrix = new Matrix();
                matrix.postRotate(angleDeloveIcon, closeBitmap.getWidth() / 2, closeBitmap.getHeight() / 2);
                matrix.postScale(1f, 1f, closeBitmap.getWidth() / 2, closeBitmap.getHeight() / 2);
                matrix.postTranslate(point11.x - closeBitmap.getWidth() / 2, point11.y - closeBitmap.getHeight() / 2);

                Matrix matrix1 = new Matrix();
                matrix1.postRotate(angleDeloveIcon, stretchBitmap.getWidth() / 2, stretchBitmap.getHeight() / 2);
                matrix1.postScale(1f, 1f, closeBitmap.getWidth() / 2, closeBitmap.getHeight() / 2);

                matrix1.postTranslate(point44.x - closeBitmap.getWidth() / 2, point44.y - closeBitmap.getHeight() / 2);
                touchForbidAndVirtualLineSweepArea.setVirtualTouchPointArrayList(pointVirtualTouch);
                touchForbidAndVirtualLineSweepArea.setVirtualTouchPointIndexEnd(indexOfIcon);
                canvas.drawBitmap(closeBitmap, matrix, mPaintText);
                canvas.drawBitmap(stretchBitmap, matrix1, mPaintText);
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angleDeloveIcon, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix.postScale(1f, 1f, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix.postTranslate(point1.x - forbidVirlineBitmap.getWidth() / 2, point1.y - forbidVirlineBitmap.getHeight() / 2);
            canvas.drawBitmap(forbidVirlineBitmap, matrix, mPaintText);

            Matrix matrix2 = new Matrix();
            matrix2.postRotate(angleDeloveIcon, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix2.postScale(1f, 1f, forbidVirlineBitmap.getWidth() / 2, forbidVirlineBitmap.getHeight() / 2);
            matrix2.postTranslate(point4.x - forbidVirlineBitmap.getWidth() / 2, point4.y - forbidVirlineBitmap.getHeight() / 2);
            canvas.drawBitmap(forbidVirlineBitmap, matrix2, mPaintText);
        }
    }

    /**
     * Returns the line's angle from the horizontal in whole degrees, from -90 to 90, for rotating
     * icons. The size comes from asin of the vertical distance over the length, and the sign is
     * negative when x and y change in opposite directions. Example: (0, 0) to (10, 10) gives 45,
     * and (0, 10) to (10, 0) gives -45. Equal points give NaN, which Math.round turns into 0.
     */
    public int calAngle(double x1,double y1,double x2,double y2){
        double m = Math.abs(x1 - x2);
        double n = Math.abs(y1 - y2);

        //用反三角函数求弧度
        double radina = Math.asin(n/Math.sqrt(m*m+n*n));
        //将弧度转为度
        double angle = radina/Math.PI*180;
        int hudu = Math.round((float) angle);//四舍五入
        int angleDeloveIcon = 0; //角度
        if ((x1 > x2 && y1 < y2) || (x1 < x2 && y1 > y2)) angleDeloveIcon = -hudu;
        else angleDeloveIcon = hudu;
        return angleDeloveIcon;
    }

    /**
     * 绘制 路径轨迹
     *
     * @param canvas
     */
    private void drawRoutePath(Canvas canvas) {
        // Each point is converted on every frame, so the route follows pan and zoom. Each quadTo
        // uses the previous point as its control point, and since that is also the segment's
        // start, every piece comes out as a straight segment.
        if (mSweepMap == null) return;
        if (mMapBitmap == null) return;
        if (mSweepPathArrayList == null || mSweepPathArrayList.size() <= 0) return;
        mSweepPath.reset();
        Point point = mSweepPathArrayList.get(0);
        point = CoordinateConversionUtil.pointToPixel(point, mSweepMap, mMapViewScale, mMapOriginPoint);
        mSweepPath.moveTo(point.x, point.y);
        for (int i = 1; i < mSweepPathArrayList.size(); i++) {
            Point point1 = mSweepPathArrayList.get(i - 1);
            point1 = CoordinateConversionUtil.pointToPixel(point1, mSweepMap, mMapViewScale, mMapOriginPoint);
            Point point2 = mSweepPathArrayList.get(i);
            point2 = CoordinateConversionUtil.pointToPixel(point2, mSweepMap, mMapViewScale, mMapOriginPoint);
            mSweepPath.quadTo(point1.x, point1.y, point2.x, point2.y);
        }
        canvas.drawPath(mSweepPath, mPaintPath);
    }

    /**
     * Selected room IDs in selection order. drawHousePos numbers labels by position in this list,
     * and the room-edit page keeps at most two.
     */
    private ArrayList<Integer> houseIdList = new ArrayList<>();

    /**
     * null or empty clears the current list in place; otherwise the caller's list object itself
     * becomes the selection.
     */
    public void setCleaningHouseIds(ArrayList<Integer> list) {
        if (list == null || list.size() == 0) {
            houseIdList.clear();
            return;
        }
        houseIdList = list;
    }

    /**
     * The page handler runs first, so its ACTION_DOWN can set isAreaEditClickArea or
     * isForbidAndVirtualLineClickArea before the pan check on the same event; a press on a shape
     * therefore edits it without panning. The room handler sets neither flag, so room taps and
     * panning share gestures. Returning true consumes every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mSweepMap != null  && isTouchMap) {
            if (mMapBitmap != null) {
                if (isTouchAreaShow) {
                    switch (PageUI) {
                        case MODE_ROOM:
                           //房间选择
                            onTouchCheckHouseEdit(event);
                            break;
                        case MODE_FORBID:
                            //禁区设置
                            onTouchAreaEdit(event);
                            break;
                        // On the room-edit page, the line handler and the room tap handler can
                        // both receive the same event.
                        case SET_SELECT_ROOM_EDIT:
                            //导航墙设置
                            if (isSelHouseOneFlags) {
                                onTouchAreaMangLine(event);
                            }
                            if(isCanTouchHouseEditFlag) {
                                onTouchCheckHouseEdit(event);
                            }
                            break;
                        case MODE_FURNITURE:
                            //电子标记
                            onTouchWhereAreaEdit(event);
                            break;
                        case SET_VIRTUAL_FORBID_EDIT:
                            //虚拟激光墙设置
                            onTouchAreaEditAndVirtualLineEdit(event);
                            break;
                    }
                }
                // Panning is skipped while a handler holds a shape; that handler clears its flag
                // on ACTION_UP.
                if (!isAreaEditClickArea && !isForbidAndVirtualLineClickArea) {//非点击区域点编辑存在
                    onTouchMapMove(event);
                }
            }
        }
        return true;
    }
    /**
     * Unrotated screen height used to place the navigation line for a single selected room. It is
     * set from the tap on selection and from the label while the room-edit page is drawn.
     */
    private float selHouseOneY ;   //单个地图房间选中Y坐标

    /**
     * Turns on line placement and, when exactly one room is selected, places the line at that
     * room's height straight away.
     */
    public void addSweepAreaLine(){
        isAreaLineFlag = true;
        if(houseIdList!= null && houseIdList.size() ==1) {
            addSweepAreaLine(selHouseOneY);
        }
    }

    /**
     * Returns the live selection list, creating it when null.
     */
    public ArrayList<Integer> getHouseIdList() {
        if(houseIdList ==null)
            houseIdList = new ArrayList<>();
        return houseIdList;
    }

    public void clearHouseIdSelectedList() {
        if (houseIdList != null)
            houseIdList.clear();
    }
    /**
     * A tap is an ACTION_UP within 300 ms of ACTION_DOWN, however far the finger moved. The tap is
     * rotated back, mapped through the inverse of mMapViewMatrix into map cell coordinates and
     * looked up with MapFactory.getHouseId. IDs of 0 or below, and 127, are ignored.
     */
    private void onTouchCheckHouseEdit(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                timeFirst = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                long timeNow = System.currentTimeMillis();
                if (timeNow - timeFirst < 300) {
                    timeFirst = timeNow;
                    PointF tapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
                    float x = tapPoint.x;
                    float y = tapPoint.y;
                    float[] dst = new float[2];
                    Matrix mapViewMatrix = mMapViewMatrix;
                    Matrix inversMatrix = new Matrix();
                    mapViewMatrix.invert(inversMatrix);
                    inversMatrix.mapPoints(dst, new float[]{x, y});
                    float pointx = dst[0];
                    float pointy = dst[1];
                    int houseId = MapFactory.getHouseId(mSweepMap, (int) pointx, (int) pointy);
                    if (houseId > 0 && houseId != 127) {
                        if (PageUI == MODE_ROOM || PageUI == SET_SELECT_ROOM_EDIT) {
                            if(isUserTouchEditSelHouse) {
                                // Single-room mode: the tapped room's colour is toggled as the
                                // only selection and the listener is told the result. A newly
                                // selected room replaces the whole list and may move the
                                // navigation line to the tap height.
                                if (isSelHouseOneFlags) {
                                    boolean isCheckHouseId = MapFactory.setSweepMapCheckOneColor(mSweepMap, houseId);
                                    mOnSweepMapSurfaceViewListener.onSweeMapClickHouses(getMapId(), houseId, isCheckHouseId);
                                    if (isCheckHouseId) {
                                        // Records the tap's unrotated height, not the label's, as
                                        // the line position.
                                        selHouseOneY = y;
                                        houseIdList.clear();
                                        houseIdList.add(houseId);
                                        if(isAreaLineFlag){
                                            addSweepAreaLine(selHouseOneY);
                                        }
                                    }
                                } else {
                                    // On the room-edit page a third room pushes out the oldest.
                                    // With [3, 5] selected, tapping 7 recolours 3, leaves [5],
                                    // then adds 7 to give [5, 7].
                                    if (PageUI == SET_SELECT_ROOM_EDIT &&  !houseIdList.contains(houseId)) {
                                        if(houseIdList.size() == 2){
                                            int houseIdSel = houseIdList.get(0);
                                            MapFactory.setSweepMapChecColor(mSweepMap, houseIdSel);
                                            houseIdList.remove(0);
                                        }
                                    }
                                    // The returned flag says whether the room is now selected, and
                                    // the list is updated to match it.
                                    boolean isCheckHouseId = MapFactory.setSweepMapChecColor(mSweepMap, houseId);
                                    if (isCheckHouseId) {
                                        if (!houseIdList.contains(houseId))
                                            houseIdList.add(houseId);
                                    } else {
                                        if (houseIdList.contains(houseId))
                                            houseIdList.remove((Integer) houseId);
                                    }
                                }
                            }
                        }
                        draw(null);
                    }
                }
                break;
            }
        }
    }
    /**
     * Hit test for a virtual wall body: the touch must lie closer than the tolerance to one of the
     * segments from point 0 to points 1, 2 and 3. The tolerance is 3 dp × 2 × mMapViewScale, with
     * the scale truncated to an int first; at 3 px per dp and scale 2.7 that is 9 × 2 × 2 = 36 px.
     * Missing segments keep the tolerance as their distance and fail the strict comparison. A hit
     * selects the wall for whole-line dragging.
     */
    private boolean generateTouchVirtualLine(float pointx,float pointy, SweepArea sweepArea){
        Point point =  new Point((int) pointx,(int) pointy);
        int SELECT_TOUCH = AppUtils.dip2px(getContext(), 3) * 2 * ((int) mMapViewScale);
        ArrayList<Point> pointArrayList = sweepArea.getPointArrayList();
        double disa=SELECT_TOUCH,disab =SELECT_TOUCH,disac=SELECT_TOUCH;
        if(pointArrayList.size() > 1){
            Point point1 = pointArrayList.get(0);
            Point point2 =  pointArrayList.get(1);
            disa = pointToLine(point1, point2, point);
        }
        if(pointArrayList.size() > 2){
            Point point1 = pointArrayList.get(0);
            Point point2 =  pointArrayList.get(2);
            disab = pointToLine(point1, point2, point);
        }
        if(pointArrayList.size() > 3){
            Point point1 = pointArrayList.get(0);
            Point point2 =  pointArrayList.get(3);
            disac = pointToLine(point1, point2, point);
        }
        if (disa < SELECT_TOUCH || disab < SELECT_TOUCH || disac < SELECT_TOUCH){
            isAreaMangOrVirtualLineCenterRegionTouchFlags = true;
            mTouchX = pointx;
            mTouchY = pointy;
            touchForbidAndVirtualLineSweepArea = sweepArea;
            draw(null);
            return true;
        }
        return false;
    }
    /**
     * ACTION_DOWN grabs an endpoint within a 20 dp box, or else the whole line when the touch is
     * near it; otherwise it lets go so the map can pan. ACTION_MOVE moves the grabbed endpoint, or
     * both points, by the delta since the last event and rebuilds the path. ACTION_UP writes the
     * vertexs back and refreshes the map-coordinate endpoints in newpointArrayList.
     */
    private void onTouchAreaMangLine(MotionEvent event){
        PointF mapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
        float pointx = mapPoint.x;
        float pointy = mapPoint.y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isAreaEditClickArea = true;
                isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
                if(sweepAreaLine != null && sweepAreaLine.getPointArrayList()!= null ){
                    int SELECT_TOUCH = DensityUtil.dip2px(mContext, 20);
                    for (Point pointj : sweepAreaLine.getPointArrayList()) {
                        if ((pointx >= (pointj.x - SELECT_TOUCH) && pointx <= (pointj.x + SELECT_TOUCH))
                                && (pointy >= (pointj.y - SELECT_TOUCH) && pointy <= (pointj.y + SELECT_TOUCH))) {
                            mTouchSweepAreaPointLine = pointj;
                            mTouchX = pointx;
                            mTouchY = pointy;
                            mTouchTime = System.currentTimeMillis();
                            return;
                        }
                    }
                }
                Point point =  new Point((int) pointx,(int) pointy);
                if(sweepAreaLine != null && sweepAreaLine.getPointArrayList().size() ==  2){
                    Point point0 = sweepAreaLine.getPointArrayList().get(0);
                    Point point1 =  sweepAreaLine.getPointArrayList().get(1);
                    double dis = pointToLine(point0, point1, point);
                    // This 50 px body tolerance is in screen pixels and does not change with zoom
                    // or density.
                    if (dis < 50) {
                        isAreaMangOrVirtualLineCenterRegionTouchFlags = true;
                        this.mTouchX = pointx;
                        this.mTouchY = pointy;
                        return;
                    }
                }
                isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
                isAreaEditClickArea = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isAreaEditClickArea && sweepAreaLine != null) {
                    float mMoveX = pointx - this.mTouchX;
                    float mMoveY = pointy - this.mTouchY;
                    ArrayList<Point> pointArrayListj = sweepAreaLine.getPointArrayList();
                    if (isAreaMangOrVirtualLineCenterRegionTouchFlags) {
                        if (pointArrayListj != null) {
                            for (Point pointj : pointArrayListj) {
                                pointj.set((int) (pointj.x + mMoveX), (int) (pointj.y + mMoveY));
                            }
                        }
                    } else {
                        if (mTouchSweepAreaPointLine != null) {
                            int setx = (int) (mTouchSweepAreaPointLine.x + mMoveX);
                            int sety = (int) (mTouchSweepAreaPointLine.y + mMoveY);
                            mTouchSweepAreaPointLine.set(setx, sety);
                        }
                    }
                    Path AreaLinePath = new Path();
                    for (int i = 0; i < pointArrayListj.size(); i++) {
                        Point pointg = pointArrayListj.get(i);
                        if (i == 0) {
                            AreaLinePath.moveTo(pointg.x, pointg.y);
                        } else {
                            AreaLinePath.lineTo(pointg.x, pointg.y);
                        }
                    }
                    AreaLinePath.close();
                    sweepAreaLine.setPath(AreaLinePath);
                    this.mTouchX = pointx;
                    this.mTouchY = pointy;
                }
                draw(null);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isAreaEditClickArea && sweepAreaLine != null) {
                    sweepAreaLine.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算真实点
                }
                newpointArrayList.clear();
                mTouchSweepAreaPointLine = null;
                if(mSweepMap != null && sweepAreaLine != null){
                    ArrayList<Point> pointArea = sweepAreaLine.getPointArrayList();
                    for (int i = 0; i < pointArea.size(); i++) {
                        Point point2 = CoordinateConversionUtil.pixelToPoint(pointArea.get(i), mSweepMap, mMapViewScale, mMapOriginPoint);
                        newpointArrayList.add(point2);
                    }
                }
                isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
                isAreaEditClickArea = false;
                break;
            }
        }
    }


    /**
     * 处理电子标记编辑区域触摸事件
     *
     * @param event
     */

    private void onTouchWhereAreaEdit(MotionEvent event) {
        // ACTION_DOWN notes a corner within 20 dp or a press inside the marker; anything else
        // releases the gesture to panning. ACTION_MOVE shifts all four corners by the delta, so
        // even a press on a corner drags the whole marker. A release within 300 ms of ACTION_DOWN,
        // on a corner, under 200 ms and with at most 3 px of travel, removes the marker. Only a
        // press lasting 300 ms or more writes the moved corners back to vertexs.
        PointF mapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
        float pointx = mapPoint.x;
        float pointy = mapPoint.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isAreaEditClickArea = true;
                timeFirst = System.currentTimeMillis();
                sweepWhereOneAreaPoint = null;
                if (sweepWhereOneArea != null) {
                    int SELECT_TOUCH = DensityUtil.dip2px(mContext, 20);
                    for (Point pointj : sweepWhereOneArea.getPointArrayList()) {
                        if ((pointx >= (pointj.x - SELECT_TOUCH) && pointx <= (pointj.x + SELECT_TOUCH))
                                && (pointy >= (pointj.y - SELECT_TOUCH) && pointy <= (pointj.y + SELECT_TOUCH))) {
                            sweepWhereOneAreaPoint = pointj;
                            mTouchX = pointx;
                            mTouchY = pointy;
                            mTouchTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    Path path = sweepWhereOneArea.getPath();
                    if (path == null) return;
                    RectF rect = new RectF();
                    Region region = new Region();
                    path.computeBounds(rect, true);
                    region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                    if (region.contains((int) pointx, (int) pointy)) {
                        this.mTouchX = pointx;
                        this.mTouchY = pointy;
                        isAreaEditClickArea = true;
                        return;
                    }
                }
                isAreaEditClickArea = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isAreaEditClickArea && sweepWhereOneArea != null) {
                    float mMoveX = pointx - mTouchX;
                    float mMoveY = pointy - mTouchY;
                    ArrayList<Point> pointArrayListj = sweepWhereOneArea.getPointArrayList();
                        for (Point pointj : pointArrayListj) {
                            int setx = (int) (pointj.x + mMoveX);
                            int sety = (int) (pointj.y + mMoveY);
                            pointj.set(setx, sety);
                        }
                    Path sweepAreaWhereOnePath = new Path();
                    for (int i = 0; i < pointArrayListj.size(); i++) {
                        Point pointj = pointArrayListj.get(i);
                        if (i == 0) {
                            sweepAreaWhereOnePath.moveTo(pointj.x, pointj.y);
                        } else {
                            sweepAreaWhereOnePath.lineTo(pointj.x, pointj.y);
                        }
                    }
                    sweepAreaWhereOnePath.close();
                    sweepWhereOneArea.setPath(sweepAreaWhereOnePath);
                    this.mTouchX = pointx;
                    this.mTouchY = pointy;
                    draw(null);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                long timeNow = System.currentTimeMillis();
                if (timeNow - timeFirst < 300) {
                    timeFirst = timeNow;
                    if (sweepWhereOneAreaPoint != null && System.currentTimeMillis() - mTouchTime < 200 && Math.abs(pointx - mTouchX) <= 3 && Math.abs(pointy - mTouchY) <= 3) {
                        sweepWhereOneArea = null;
                        draw(null);
                    }
                } else {
                    if (isAreaEditClickArea && sweepWhereOneArea != null) {
                        sweepWhereOneArea.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算真实点
                    }
                }
                sweepWhereOneAreaPoint = null;
                isAreaEditClickArea = false;
                break;
            }
        }
    }

    /**
     * 获取区域电子标记真实数据
     */
    public JSONArray getWhereOneAreaData() {
        // Returns the marker's map vertexs as JSON, or an empty array when there is no marker.
        if (sweepWhereOneArea == null) {
            return new JSONArray();
        }
        return sweepWhereOneArea.getVertexsJsonArray();
    }

    /**
     * Time of the last ACTION_DOWN for the room and marker handlers; a release within 300 ms
     * counts as a tap.
     */
    private long timeFirst;

    private void onTouchAreaEdit(MotionEvent event) {
        // On the temporary-area page, ACTION_DOWN tries in order: a 20 dp box around each vertex
        // of the selected area, the inside of the selected area, then the inside of each user
        // normal area, which becomes selected. A miss records mTouchTime2 and releases the gesture
        // to panning. ACTION_UP treats a short, still press on a vertex as a handle tap, writes
        // vertexs back and, after a miss, deselects on a release within 200 ms.
        PointF mapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
        float pointx = mapPoint.x;
        float pointy = mapPoint.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isAreaEditClickArea = true;
                if (mTouchSweepArea != null) {
                    int SELECT_TOUCH = DensityUtil.dip2px(mContext, 20);
                    for (Point pointj : mTouchSweepArea.getPointArrayList()) {
                        if ((pointx >= (pointj.x - SELECT_TOUCH) && pointx <= (pointj.x + SELECT_TOUCH))
                                && (pointy >= (pointj.y - SELECT_TOUCH) && pointy <= (pointj.y + SELECT_TOUCH))) {
                            mTouchSweepAreaPoint = pointj;
                            mTouchX = pointx;
                            mTouchY = pointy;
                            mTouchTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    Path path = mTouchSweepArea.getPath();
                    if (path == null) return;
                    if (generateTouchArea(pointx, pointy, mTouchSweepArea)) {
                        return;
                    }
                }
                if (normalSweepAreaArrayList != null) {
                    for (SweepArea sweepArea : normalSweepAreaArrayList) {
                        if (isNormalArea(sweepArea)) {
                            if (generateTouchArea(pointx, pointy, sweepArea)) {
                                return;
                            }
                        }
                    }
                }
                isHandlerMove = false;
                isAreaEditClickArea = false;
                mTouchSweepAreaPoint = null;
                mTouchTime2 = System.currentTimeMillis();
                draw(null);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isAreaEditClickArea && mTouchSweepArea != null && !isHandlerMove) {
                    float mMoveX = pointx - mTouchX;
                    float mMoveY = pointy - mTouchY;
                    ArrayList<Point> pointArrayListj = mTouchSweepArea.getPointArrayList();
                    if (mTouchSweepAreaPoint == null) {
                        for (Point pointj : pointArrayListj) {
                            int setx = (int) (pointj.x + mMoveX);
                            int sety = (int) (pointj.y + mMoveY);
                            pointj.set(setx, sety);
                        }
                    } else {
                        // Rectangles resize only from vertex 2: vertex 1 follows in x and vertex 3
                        // in y, so the shape stays axis-aligned, and a move that would leave it
                        // under 25 dp wide or tall is ignored. Example: corners (492, 798), (702,
                        // 798), (702, 1008), (492, 1008) dragged by (30, 20) become (492, 798),
                        // (732, 798), (732, 1028), (492, 1028).
                        if (mTouchSweepArea.isFourPointArea()) {
                            int indexj = pointArrayListj.indexOf(mTouchSweepAreaPoint);
                            if (indexj == 2) {
                                int setx = (int) (mTouchSweepAreaPoint.x + mMoveX);
                                int sety = (int) (mTouchSweepAreaPoint.y + mMoveY);
                                if (setx - pointArrayListj.get(3).x < DensityUtil.dip2px(mContext, 25)
                                        || sety - pointArrayListj.get(1).y < DensityUtil.dip2px(mContext, 25)) {
                                    break;
                                }
                                mTouchSweepAreaPoint.set(setx, sety);
                                pointArrayListj.get(1).set((int) (pointArrayListj.get(1).x + mMoveX), pointArrayListj.get(1).y);
                                pointArrayListj.get(3).set(pointArrayListj.get(3).x, (int) (pointArrayListj.get(3).y + mMoveY));
                            }
                        } else {
                            // 移动多边形顶点
                            int setx = (int) (mTouchSweepAreaPoint.x + mMoveX);
                            int sety = (int) (mTouchSweepAreaPoint.y + mMoveY);
                            mTouchSweepAreaPoint.set(setx, sety);
                        }
                    }
                    Path sweepAreaPath = new Path();
                    for (int i = 0; i < pointArrayListj.size(); i++) {
                        Point pointj = pointArrayListj.get(i);
                        if (i == 0) {
                            sweepAreaPath.moveTo(pointj.x, pointj.y);
                        } else {
                            sweepAreaPath.lineTo(pointj.x, pointj.y);
                        }
                    }
                    sweepAreaPath.close();
                    mTouchSweepArea.setPath(sweepAreaPath);
                    this.mTouchX = pointx;
                    this.mTouchY = pointy;
                }
                draw(null);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A handle tap is a release within 200 ms of pressing the vertex, with at most 3
                // px of travel on each axis. It runs before the write-back below, so an added or
                // removed vertex is saved to vertexs too. A delete clears the selection first,
                // which skips that write-back.
                if (mTouchSweepAreaPoint != null && System.currentTimeMillis() - mTouchTime < 200 && Math.abs(pointx - mTouchX) <= 3 && Math.abs(pointy - mTouchY) <= 3) {
                    onTouchAddOrDeleteAreaEdit(mTouchSweepArea, mTouchSweepAreaPoint);
                }
                if (isAreaEditClickArea && mTouchSweepArea != null) {
                    mTouchSweepArea.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算真实点
                }
                if (!isAreaEditClickArea) {
                    long timeNow = System.currentTimeMillis();
                    if (timeNow - mTouchTime2 < 200) {
                        mTouchSweepArea = null;
                        draw(null);
                    }
                }
                mTouchSweepAreaPoint = null;
                isHandlerMove = false;
                isAreaEditClickArea = false;
                break;
            }
        }
    }

    /**
     * 虚拟激光墙设置
     * @param event
     */
    private void onTouchAreaEditAndVirtualLineEdit(MotionEvent event) {
        // On the virtual-wall page, ACTION_DOWN first checks the selected shape. For a wall it
        // tries the stored touch-box corners within a 10 dp box (corner 0 deletes, corner 2 drags
        // the far end) and then the line itself; for an area it tries the vertices and then the
        // inside. Failing that, every forbid shape in the list is tried and the first hit is
        // selected. A miss records mTouchTime2 and releases the gesture to panning.
        PointF mapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
        float pointx = mapPoint.x;
        float pointy = mapPoint.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isForbidAndVirtualLineClickArea = true;
                isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
                isDeleteVirtualLineFlag = false;
                if (touchForbidAndVirtualLineSweepArea != null) {
                    int SELECT_TOUCH = DensityUtil.dip2px(mContext, 10);
                    if (isVirtualbanArea(touchForbidAndVirtualLineSweepArea)) {
                        ArrayList<Point> pointArrayList = touchForbidAndVirtualLineSweepArea.getPointArrayList();
                        ArrayList<Point> pointArrayListTouch = touchForbidAndVirtualLineSweepArea.getVirtualTouchPointArrayList();
                        for (int i = 0; i < pointArrayListTouch.size(); i++) {
                            Point pointj = pointArrayListTouch.get(i);
                            int indexEnd = touchForbidAndVirtualLineSweepArea.getVirtualTouchPointIndexEnd();
                            if ((pointx >= (pointj.x - SELECT_TOUCH) && pointx <= (pointj.x + SELECT_TOUCH))
                                    && (pointy >= (pointj.y - SELECT_TOUCH) && pointy <= (pointj.y + SELECT_TOUCH))) {

                                if (i == 0) {
                                    isDeleteVirtualLineFlag = true;
                                    mTouchTime = System.currentTimeMillis();
                                    touchForbidAndVirtualLineSweepAreaPoint = pointArrayList.get(i);
                                    mTouchX = pointx;
                                    mTouchY = pointy;
                                    return;
                                } else if (indexEnd == 1 && i == 2) {
                                    mTouchX = pointx;
                                    mTouchY = pointy;
                                    mTouchTime = System.currentTimeMillis();
                                    touchForbidAndVirtualLineSweepAreaPoint = pointArrayList.get(i);
                                } else if (indexEnd == 4 && i == 3) {
                                    mTouchX = pointx;
                                    mTouchY = pointy;
                                    mTouchTime = System.currentTimeMillis();
                                    touchForbidAndVirtualLineSweepAreaPoint = pointArrayList.get(i);
                                }
                                return;
                            }
                        }
                        if (generateTouchVirtualLine(pointx, pointy, touchForbidAndVirtualLineSweepArea)) {
                            return;
                        }
                    } else {
                        for (Point pointj : touchForbidAndVirtualLineSweepArea.getPointArrayList()) {
                            if ((pointx >= (pointj.x - SELECT_TOUCH) && pointx <= (pointj.x + SELECT_TOUCH))
                                    && (pointy >= (pointj.y - SELECT_TOUCH) && pointy <= (pointj.y + SELECT_TOUCH))) {
                                touchForbidAndVirtualLineSweepAreaPoint = pointj;
                                mTouchX = pointx;
                                mTouchY = pointy;
                                mTouchTime = System.currentTimeMillis();
                                return;
                            }
                        }
                        Path path = touchForbidAndVirtualLineSweepArea.getPath();
                        if (path == null) return;
                        if (generateForVirTouchArea(pointx, pointy, touchForbidAndVirtualLineSweepArea)) {
                            return;
                        }
                    }
                }
                if (forbidSweepAreaArrayList != null) {
                    for (SweepArea sweepArea : forbidSweepAreaArrayList) {
                        if (isFobidArea(sweepArea)) {
                            if (isVirtualbanArea(sweepArea)) {
                                if (generateTouchVirtualLine(pointx, pointy, sweepArea)) {
                                    return;
                                }
                            } else {
                                if (generateForVirTouchArea(pointx, pointy, sweepArea)) {
                                    return;
                                }
                            }
                        }
                    }
                }
                isForbidAndVirtualLineClickArea = false;
                touchForbidAndVirtualLineSweepAreaPoint = null;
                mTouchTime2 = System.currentTimeMillis();
                draw(null);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A press on a wall's close corner never drags; the release decides whether to
                // delete.
                if (isDeleteVirtualLineFlag) {
                    break;
                }
                if (isForbidAndVirtualLineClickArea && touchForbidAndVirtualLineSweepArea != null) {
                    float mMoveX = pointx - mTouchX;
                    float mMoveY = pointy - mTouchY;
                    ArrayList<Point> pointArrayListj = touchForbidAndVirtualLineSweepArea.getPointArrayList();
                    if (isVirtualbanArea(touchForbidAndVirtualLineSweepArea)) {
                        if (isAreaMangOrVirtualLineCenterRegionTouchFlags) {
                            if (pointArrayListj != null) {
                                for (Point pointj : pointArrayListj) {
                                    int setx = (int) (pointj.x + mMoveX);
                                    int sety = (int) (pointj.y + mMoveY);
                                    pointj.set(setx, sety);
                                }
                            }
                        } else {
                            if (touchForbidAndVirtualLineSweepAreaPoint != null) {
                                int setx = (int) (touchForbidAndVirtualLineSweepAreaPoint.x + mMoveX);
                                int sety = (int) (touchForbidAndVirtualLineSweepAreaPoint.y + mMoveY);
                                touchForbidAndVirtualLineSweepAreaPoint.set(setx, sety);
                                // Dragging a wall's end moves point 2, copies it into point 1 and
                                // folds point 3 onto point 0, so the drawn line then runs from
                                // point 0 to point 1.
                                if (pointArrayListj.size() == 4) {
                                    pointArrayListj.get(1).set(setx, sety);
                                    pointArrayListj.get(3).set(pointArrayListj.get(0).x, pointArrayListj.get(0).y);
                                }
                            }
                        }
                    } else {
                        if (touchForbidAndVirtualLineSweepAreaPoint == null) {
                            for (Point pointj : pointArrayListj) {
                                int setx = (int) (pointj.x + mMoveX);
                                int sety = (int) (pointj.y + mMoveY);
                                pointj.set(setx, sety);
                            }
                        } else {
                            // Rectangle forbid areas resize from vertex 2, with the same 25 dp
                            // minimum and axis locking as on the temporary-area page.
                            if (touchForbidAndVirtualLineSweepArea.isFourPointArea()) {
                                int indexj = pointArrayListj.indexOf(touchForbidAndVirtualLineSweepAreaPoint);
                                if (indexj == 2) {
                                    int setx = (int) (touchForbidAndVirtualLineSweepAreaPoint.x + mMoveX);
                                    int sety = (int) (touchForbidAndVirtualLineSweepAreaPoint.y + mMoveY);
                                    if (setx - pointArrayListj.get(3).x < DensityUtil.dip2px(mContext, 25)
                                            || sety - pointArrayListj.get(1).y < DensityUtil.dip2px(mContext, 25)) {
                                        break;
                                    }
                                    touchForbidAndVirtualLineSweepAreaPoint.set(setx, sety);
                                    pointArrayListj.get(1).set((int) (pointArrayListj.get(1).x + mMoveX), pointArrayListj.get(1).y);
                                    pointArrayListj.get(3).set(pointArrayListj.get(3).x, (int) (pointArrayListj.get(3).y + mMoveY));
                                }
                            } else {
                                int setx = (int) (touchForbidAndVirtualLineSweepAreaPoint.x + mMoveX);
                                int sety = (int) (touchForbidAndVirtualLineSweepAreaPoint.y + mMoveY);
                                touchForbidAndVirtualLineSweepAreaPoint.set(setx, sety);
                            }
                        }
                    }
                    Path sweepAreaPath = new Path();
                    for (int i = 0; i < pointArrayListj.size(); i++) {
                        Point pointj = pointArrayListj.get(i);
                        if (i == 0) {
                            sweepAreaPath.moveTo(pointj.x, pointj.y);
                        } else {
                            sweepAreaPath.lineTo(pointj.x, pointj.y);
                        }
                    }

                    sweepAreaPath.close();
                    touchForbidAndVirtualLineSweepArea.setPath(sweepAreaPath);
                    this.mTouchX = pointx;
                    this.mTouchY = pointy;
                }
                draw(null);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On release after a hit: a quick tap on a wall's close corner deletes the wall, a
                // short still tap on an area vertex runs the handle action, the shape's vertexs
                // are written back, and the overlap flags are recomputed over the whole list and
                // sent to the listener. Walls are tested by the distance from the base and robot
                // centres to their line; areas by whether any of the five points lies inside them.
                if (isForbidAndVirtualLineClickArea) {
                    if(isVirtualbanArea(touchForbidAndVirtualLineSweepArea )){
                        if(touchForbidAndVirtualLineSweepAreaPoint != null && System.currentTimeMillis() - mTouchTime < 200 && isDeleteVirtualLineFlag){
                            deleteTouchVirtualLine(touchForbidAndVirtualLineSweepArea);
                        }
                    }else {
                        if (touchForbidAndVirtualLineSweepAreaPoint != null && System.currentTimeMillis() - mTouchTime < 200 && Math.abs(pointx - mTouchX) <= 3 && Math.abs(pointy - mTouchY) <= 3) {
                            onTouchAddOrDeleteAreaEdit(touchForbidAndVirtualLineSweepArea, touchForbidAndVirtualLineSweepAreaPoint);
                        }
                    }
                    if (isForbidAndVirtualLineClickArea && touchForbidAndVirtualLineSweepArea != null) {
                        touchForbidAndVirtualLineSweepArea.pointArrayListToVertexs(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算真实点
                    }
                    if (isForbidAndVirtualLineClickArea) {
                        if (mOnSweepMapSurfaceViewListener != null && mSweepMap != null) {
                            boolean isChangerForbid = false;
                            boolean isChangerForbidSelf = false;
                            boolean isSweeperForbid = false;
                            boolean isSweeperForbidSelf = false;
                            if (forbidSweepAreaArrayList != null) {
                                for (SweepArea sweepArea : forbidSweepAreaArrayList) {
                                    if (isFobidArea(sweepArea)) {
                                        if (isVirtualbanArea(sweepArea)) {
                                            if (pointChangerArrayList.size() > 0) {
                                                Point point = pointChangerArrayList.get(0);
                                                if (getPointVirtualbanArea(point.x, point.y, sweepArea)) {
                                                    if (touchForbidAndVirtualLineSweepArea != null && sweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                                        isChangerForbid = true;
                                                        isChangerForbidSelf = true;
                                                    } else {
                                                        isChangerForbid = true;
                                                    }
                                                }
                                            }
                                            if (pointSweeperArrayList.size() > 0) {
                                                Point point = pointSweeperArrayList.get(0);
                                                if (getPointVirtualbanArea(point.x, point.y, sweepArea)) {
                                                    if (touchForbidAndVirtualLineSweepArea != null && sweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                                        isSweeperForbid = true;
                                                        isSweeperForbidSelf = true;
                                                    } else {
                                                        isSweeperForbid = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            for (Point pointj : pointChangerArrayList) {
                                                if (getPointTouchArea(pointj.x, pointj.y, sweepArea)) {
                                                    if (touchForbidAndVirtualLineSweepArea != null && sweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                                        isChangerForbid = true;
                                                        isChangerForbidSelf = true;
                                                    } else {
                                                        isChangerForbid = true;
                                                    }
                                                }
                                            }
                                            for (Point pointj : pointSweeperArrayList) {
                                                if (getPointTouchArea(pointj.x, pointj.y, sweepArea)) {
                                                    if (touchForbidAndVirtualLineSweepArea != null && sweepArea.getId() == touchForbidAndVirtualLineSweepArea.getId()) {
                                                        isSweeperForbid = true;
                                                        isSweeperForbidSelf = true;
                                                        break;
                                                    } else {
                                                        isSweeperForbid = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            mOnSweepMapSurfaceViewListener.onSweepMapAreaChargeNear(mSweepMap.getMapId(), isChangerForbid, isChangerForbidSelf, isSweeperForbid, isSweeperForbidSelf);
                        }
                    }
                } else {
                    // A quick release after a miss deselects the current shape.
                    long timeNow = System.currentTimeMillis();
                    if (timeNow - mTouchTime2 < 200) {
                        touchForbidAndVirtualLineSweepArea = null;
                        draw(null);
                    }
                }
                touchForbidAndVirtualLineSweepAreaPoint = null;
                isForbidAndVirtualLineClickArea = false;
                isAreaMangOrVirtualLineCenterRegionTouchFlags = false;
                isDeleteVirtualLineFlag = false;
                break;
            }
        }
    }

    /**
     * Hit test that fills the path into a Region clipped to its bounds and checks the integer
     * touch point. It reuses the shared mRectF and mRegion, and on a hit it selects the area as
     * mTouchSweepArea, stores the touch point and repaints.
     */
    private boolean generateTouchArea(float pointx, float pointy, SweepArea sweepArea) {
        Path path = sweepArea.getPath();
        if (mRectF == null) return false;
        if (path == null) return false;
        path.computeBounds(mRectF, true);
        mRegion.setPath(path, new Region((int) mRectF.left, (int) mRectF.top, (int) mRectF.right, (int) mRectF.bottom));
        if (mRegion.contains((int) pointx, (int) pointy)) {
            this.mTouchX = pointx;
            this.mTouchY = pointy;
            mTouchSweepArea = sweepArea;
            draw(null);
            return true;
        }
        return false;
    }
    /**
     * Same test, but a hit becomes the selected shape of the virtual-wall page.
     */
    private boolean generateForVirTouchArea(float pointx, float pointy, SweepArea sweepArea) {
        Path path = sweepArea.getPath();
        if (mRectF == null) return false;
        if (path == null) return false;
        path.computeBounds(mRectF, true);
        mRegion.setPath(path, new Region((int) mRectF.left, (int) mRectF.top, (int) mRectF.right, (int) mRectF.bottom));
        if (mRegion.contains((int) pointx, (int) pointy)) {
            this.mTouchX = pointx;
            this.mTouchY = pointy;
            touchForbidAndVirtualLineSweepArea = sweepArea;
            draw(null);
            return true;
        }
        return false;
    }
    //判断点击区域
    private boolean getPointTouchArea(float pointx, float pointy, SweepArea sweepArea) {
        // Same containment test with its own Rect and Region, so the overlap checks leave the
        // shared objects alone. It only answers the question and selects nothing.
        boolean flag = false;
        Path path = sweepArea.getPath();
        if (path == null) return false;
        RectF rect = new RectF();
        Region region = new Region();
        path.computeBounds(rect, true);
        region.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        if (region.contains((int) pointx, (int) pointy)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Only virtual walls can match. The test uses the endpoints last stored by drawVirtualLine or
     * drawTouchVirtualLine, so it reflects the most recent frame.
     */
    private boolean getPointVirtualbanArea(float pointx, float pointy, SweepArea sweepArea) {
        boolean flag = false;
        if (isVirtualbanArea(sweepArea)) {
            Point point0 = sweepArea.getVirtualLinePoint0();
            Point point1 = sweepArea.getVirtualLinePoint1();
            flag = isDisVirtualLine(pointx, pointy, point0, point1);
        }
        return flag;
    }

    /**
     * Near means closer to the wall segment than 30 dp × the robot icon's scale. Example: at 3 px
     * per dp, 90 px × mw 0.3 gives a 27 px threshold.
     */
    boolean isDisVirtualLine(float pointx,float pointy ,Point point1,Point point2){
        boolean flag = false;
        float mRobotScale = mRobotBitmap.getWidth() * mMapViewScale * mRobotScaleCoefficient / mWidth;
        Point point =  new Point((int) pointx,(int) pointy);
        float w = len  * mRobotScale;
        if(pointToLine(point1, point2, point)< w){
            flag = true;
        }
        return flag;
    }
    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * context here.
     */
    float len = AppUtils.dip2px(getContext(),30);
    /**
     * Needs both the given wall and a current selection. With an empty list it only deselects;
     * otherwise it removes the wall only if the list contains it, then deselects and repaints.
     */
    public void deleteTouchVirtualLine(SweepArea sweepArea){
        if(sweepArea == null || touchForbidAndVirtualLineSweepArea == null  ) return;
        if (forbidSweepAreaArrayList.size() == 0) {
            touchForbidAndVirtualLineSweepArea = null;
            draw(null);
        } else {
            if (forbidSweepAreaArrayList.contains(sweepArea)) {
                forbidSweepAreaArrayList.remove(sweepArea);
                touchForbidAndVirtualLineSweepArea = null;
                draw(null);
            }
        }
    }
    /**
     * Removes the area if present and deselects. With an empty list it only deselects, and a list
     * that does not contain the area is left unchanged, selection included.
     */
    public void deleteTouchSweepAreaEditAndVirtual(SweepArea sweepArea) {
        if (sweepArea == null)
            return;
        if (forbidSweepAreaArrayList != null) {
            if (forbidSweepAreaArrayList.size() > 0) {
                if (forbidSweepAreaArrayList.contains(sweepArea)) {
                    forbidSweepAreaArrayList.remove(sweepArea);
                    touchForbidAndVirtualLineSweepArea = null;
                    draw(null);
                }
            } else {
                touchForbidAndVirtualLineSweepArea = null;
                draw(null);
            }
        }
    }

    /**
     * Acts on a tapped vertex of a shape with at least 3 points; vertex 0 deletes the area. The
     * add handle inserts a point: with 3 points A, B, C the list becomes A, (B.x, A.y), B, C; with
     * 4 points, a point 35 dp right of and below (B.x, A.y) goes in at index 2; with 5 or more, a
     * point 30 dp left of the last is appended. The remove handle drops index 1 at 4 points, index
     * 2 at 5, and the last point above 5.
     */
    private void onTouchAddOrDeleteAreaEdit(SweepArea sweepArea, Point pointj) {
        if (sweepArea == null || pointj == null) return;
        ArrayList<Point> pointArrayList = sweepArea.getPointArrayList(); //获取当前点击区域点的坐标
        int pointSize = pointArrayList.size();
        if (pointSize < 3) return;
        int indexz = pointArrayList.indexOf(pointj);
        if (indexz == 0) {
            if (isFobidArea(sweepArea)) {//禁区
                deleteTouchSweepAreaEditAndVirtual(sweepArea);
            } else {//普通
                deleteTouchSweepArea(sweepArea);
            }
            return;
        }
        if (!sweepArea.isFourPointArea() && ((pointSize == 3 && indexz == 2) || (pointSize == 4 && indexz == 3) || (pointSize > 4 && indexz == 4))) {
            if (pointSize >= ARE_POINT_MAX_COUNT) {
                return;
            }

            int i = AppUtils.dip2px(getContext(), 70);
            if (pointSize == 3) {
                int pointy = pointArrayList.get(0).y;
                int pointx = pointArrayList.get(1).x;
                Point point = new Point(pointx, pointy);
                // The add followed by two sets shifts the points after the gap up by one place and
                // writes the new point into the gap.
                pointArrayList.add(pointArrayList.get(pointSize - 1));
                pointArrayList.set(pointArrayList.size() - 2, pointArrayList.get(pointArrayList.size() - 3));
                pointArrayList.set(pointArrayList.size() - 3, point);

            } else if (pointSize == 4) {
                int pointy = pointArrayList.get(0).y;
                int disx = i / 2;
                int pointx = pointArrayList.get(1).x + disx;
                Point point = new Point(pointx, pointy + disx);
                pointArrayList.add(pointArrayList.get(pointSize - 1));
                pointArrayList.set(pointArrayList.size() - 2, pointArrayList.get(pointArrayList.size() - 3));
                pointArrayList.set(pointArrayList.size() - 3, point);
            } else {
                int pointy = pointArrayList.get(pointSize - 1).y;
                int pointx = pointArrayList.get(pointSize - 1).x - DensityUtil.dip2px(getContext(), 30);
                pointArrayList.add(new Point(pointx, pointy));
            }
            // Only the path is rebuilt here; the caller writes the vertexs back on ACTION_UP.
            Path path = new Path();
            for (int i1 = 0; i1 < pointArrayList.size(); i1++) {
                Point pointg = pointArrayList.get(i1);
                if (i1 == 0) {
                    path.moveTo(pointg.x, pointg.y);
                } else {
                    path.lineTo(pointg.x, pointg.y);
                }
            }
            path.close();
            sweepArea.setPath(path);
            draw(null);
            return;
        }
        if ((!sweepArea.isFourPointArea() && pointSize == 4 && indexz == 2) || (pointSize > 4 && indexz == 3)) {
            if (pointSize == 4) {
                pointArrayList.remove(1);
            } else if (pointSize == 5) {
                pointArrayList.remove(2);
            } else {
                pointArrayList.remove(pointArrayList.size() - 1);
            }
            Path path = new Path();
            for (int i = 0; i < pointArrayList.size(); i++) {
                Point pointg = pointArrayList.get(i);
                if (i == 0) {
                    path.moveTo(pointg.x, pointg.y);
                } else {
                    path.lineTo(pointg.x, pointg.y);
                }
            }
            path.close();
            sweepArea.setPath(path);
            draw(null);
            return;
        }
    }

    /**
     * Pan: each ACTION_MOVE adds the finger delta to the origin and to both matrices. Zoom: the
     * second finger fixes the start distance and midpoint, and each move scales by the distance
     * ratio around that midpoint. After either, every area, the line and the marker get new screen
     * points from their vertexs, so edits must already be written to vertexs.
     */
    private void onTouchMapMove(MotionEvent event) {
        PointF mapPoint = obtainRoationPoint(event.getX(), event.getY(), -mDegree);
        float pointx = mapPoint.x;
        float pointy = mapPoint.y;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMapMode = MOVE;
                mMoveStartX = pointx;
                mMoveStartY = pointy;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float distance = spacing(event);
                if (mZoomStartDistance < 0)
                    return;
                mZoomStartDistance = distance;
                mMapMode = ZOOM;
                midPoint(mZoomMidPoint, event);
                break;
            case MotionEvent.ACTION_MOVE: {
                float moveX, moveY;
                switch (mMapMode) {
                    case MOVE:
                        moveX = pointx - mMoveStartX;
                        moveY = pointy - mMoveStartY;
                        mMoveStartX = pointx;
                        mMoveStartY = pointy;
                        float pointX = mMapOriginPoint.x + moveX;
                        float pointY = mMapOriginPoint.y + moveY;
                        mMapOriginPoint.x = pointX;
                        mMapOriginPoint.y = pointY;
                        mMapBmpMatrix.postTranslate(moveX, moveY);
                        mMapViewMatrix.postTranslate(moveX, moveY);
                        break;
                    case ZOOM:
                        float endDistance = spacing(event);
                        if (endDistance < 0)
                            break;
                        float scale = endDistance / mZoomStartDistance;
                        float width = mMapWidth * scale;
                        float height = mMapHeight * scale;
                        // The limits keep the mapped width between half and 3.5 times the fitted
                        // width. With a 1080 px fit, widths below 540 or above 3780 are refused
                        // and that step is skipped.
                        if (mWidth / width > 2 * firstScale || mWidth / width < firstScale / 3.5)
                            break;
                        mMapWidth = width;
                        mMapHeight = height;
                        mZoomStartDistance = endDistance;
                        // Recomputed from the new width, so mMapViewScale still equals
                        // mMapBmpScale × MapFactory.scale and a later calSweepMapParams without a
                        // size change keeps this zoom.
                        mMapBmpScale = mMapWidth / (mSweepMap.getWidth() * MapFactory.scale);
                        mMapViewScale = mMapWidth / mSweepMap.getWidth();
                        float disX = mZoomMidPoint.x - mMapOriginPoint.x;
                        float disY = mZoomMidPoint.y - mMapOriginPoint.y;
                        // Keeps the midpoint still: new origin = midpoint − (midpoint − origin) ×
                        // scale. Example: origin (0, 690), midpoint (540, 960) and scale 1.1 give
                        // (−54, 663).
                        pointX = mMapOriginPoint.x - disX * (scale - 1);
                        pointY = mMapOriginPoint.y - disY * (scale - 1);
                        mMapOriginPoint.x = pointX;
                        mMapOriginPoint.y = pointY;
                        mMapBmpMatrix.postScale(scale, scale, mZoomMidPoint.x, mZoomMidPoint.y);
                        mMapViewMatrix.postScale(scale, scale, mZoomMidPoint.x, mZoomMidPoint.y);
                        break;
                }
                // Map areas, user areas, map normal areas, the line, forbid shapes and the marker
                // are all reprojected with the new scale and origin.
                if (mSweepMap.getArea() != null) {
                    for (SweepArea sweepArea : mSweepMap.getArea()) {
                        sweepArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint);//重新计算坐标点
                    }
                }
                if (normalSweepAreaArrayList != null) {
                    for (SweepArea sweepArea : normalSweepAreaArrayList) {
                        sweepArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                    }
                }
                if (normalSweepAreaFromMapArrayList != null) {
                    for (SweepArea sweepArea : normalSweepAreaFromMapArrayList) {
                        sweepArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                    }
                }
                if (sweepAreaLine != null) {
                    sweepAreaLine.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint); //重新计算坐标点
                }
                if (forbidSweepAreaArrayList != null) {
                    for (SweepArea sweepArea : forbidSweepAreaArrayList) {
                        sweepArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint);//重新计算坐标点
                    }
                }
                if (sweepWhereOneArea != null) {
                    sweepWhereOneArea.vertexsToPointArrayList(mSweepMap, mMapViewScale, mMapOriginPoint);//重新计算坐标点
                }
                draw(null);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends both pan and zoom; panning resumes only with a new
                // ACTION_DOWN.
                mMapMode = NONE;
                break;
        }
    }

    /**
     * 两个手指之间的距离
     *
     * @return
     */
    private float spacing(MotionEvent event) {
        // Returns -1 when the event has fewer than two pointers, because reading pointer 1 then
        // throws IllegalArgumentException. The zoom step is skipped on a negative distance.
        float x, y;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 记录手指按下的时候两手指的中点
     *
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers in raw view coordinates.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 绘制文字（文字居中对齐）
     *
     * @param canvas
     * @param text
     * @param x
     * @param y
     * @param paint
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        // The paint is centre-aligned horizontally, and adding half the text bounds height to the
        // baseline centres the text vertically on y.
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int textHeight = textBounds.height();
        canvas.drawText(text, x, y + textHeight / 2, paint);
    }

    /**
     * 更新角度
     *
     * @param degree
     */
    public void setCanvasRotation(float degree) {
        // The angle is in degrees and is applied clockwise about the view centre from the next
        // frame on.
        mDegree = degree;
        draw(null);
    }

    /**
     * Rotates (x, y) by degree around the view centre. The polar angle is built quadrant by
     * quadrant in the range 0 to 2π, the degree is added, and the result is rounded to whole
     * pixels. Example: centre (540, 960), touch (640, 960) and 90 give r = 100 and angle 0, then
     * 90°, so the result is (540, 1060). A touch exactly at the centre returns the centre
     * unchanged.
     */
    private PointF obtainRoationPoint(float x, float y, float degree) {
        PointF rotationPoint = new PointF(mWidth / 2, mHeight / 2);
        PointF touchPoint = new PointF();
        touchPoint.x = (x - rotationPoint.x);
        touchPoint.y = (y - rotationPoint.y);
        PointF result = new PointF();
        double r = Math.sqrt(touchPoint.x * touchPoint.x + touchPoint.y * touchPoint.y);
        double a = 0;
        if (touchPoint.x == 0 && touchPoint.y == 0) {
            return rotationPoint;
        } else if (touchPoint.x >= 0 && touchPoint.y >= 0) {
            a = Math.asin(touchPoint.y / r);
        } else if (touchPoint.x < 0 && touchPoint.y >= 0) {
            a = Math.PI / 2 + Math.asin(Math.abs(touchPoint.x) / r);
        } else if (touchPoint.x < 0 && touchPoint.y < 0) {
            a = Math.PI + Math.asin(Math.abs(touchPoint.y) / r);
        } else if (touchPoint.x >= 0 && touchPoint.y < 0) {
            a = Math.PI * 3 / 2 + Math.asin(touchPoint.x / r);
        }
        a = degreeToRadian(radianToDegree(a) + degree);
        result.x = (int) Math.round(r * Math.cos(a));
        result.y = (int) Math.round(r * Math.sin(a));
        result.x += rotationPoint.x;
        result.y += rotationPoint.y;
        return result;
    }

    /**
     * Plain conversions between degrees and radians, used by obtainRoationPoint.
     */
    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }

    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }
}
