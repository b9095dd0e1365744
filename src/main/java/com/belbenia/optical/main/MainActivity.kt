/*
 * Runs the main control screen for one cleaning device, named by the deviceId and productId
 * extras. Buttons send mode, suction, charge and find commands through SweeperCtrl. updateInfo
 * redraws the status, battery, area, suction and mode views from the values SweeperCtrl holds for
 * the device. initView wires the views and creates the handler, and initViewModel attaches the
 * LiveData observers that redraw the map or call updateInfo. onResume registers for native device
 * callbacks and onStop unregisters, so reports are only forwarded to MainViewModel while the
 * screen is visible. The charging animation uses a Timer that posts to a weak-reference Handler
 * every 100 ms.
 */
package com.belbenia.optical.main

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.optical.timer.TimerActivity
import com.belbenia.setting.SettingActivity
import com.belbenia.viewModel.MainViewModel
import com.alralix.StatusBarUtils
import com.main.smart.recommend.AppBarStateChangeListener
import kotlinx.android.synthetic.main.activity_sweeper_main.*
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Implements DeviceInfoCallBack to receive native device reports and status changes, and
 * BaseHandlerCallBack so NoLeakHandler can route timer ticks back to callBack.
 */
class MainActivity : BaseActivity(), DeviceInfoCallBack,BaseHandlerCallBack {

    /**
     * True only between onResume and onStop; callBack checks it so timer ticks are ignored while
     * the screen is not visible.
     */
    private var isFragmet = false
    var productId: String? = null
    var deviceId: String? = null
    /**
     * Set by onGlideGif and cleared by onGlideImageView together with isCurrGifView, recording
     * whether the last image loaded into the map views was animated.
     */
    private var isLoadGifFlag = false
    val LOG = LogCtrl.getLog()

    /**
     * Level currently shown by the charging battery animation; callBack increments it, and it
     * restarts from devicePowerCount after reaching 100.
     */
    private var powerCount = 0
    /**
     * Last battery value reported by the device, used as the restart point of the charging
     * animation; it stays 20 until a numeric battery value arrives.
     */
    private var devicePowerCount = 20
    /**
     * Created in initView; the charging Timer posts through it, so initView must run before
     * updateInfo reaches the charging_base branch.
     */
    private var mHandler: NoLeakHandler<MainActivity>? = null
    /**
     * Holds at most one charging Timer, because stopChargeTimerView cancels and clears it before a
     * new one is scheduled.
     */
    private var mTimer: Timer? = null
    private lateinit var viewModel: MainViewModel
    /**
     * The observers registered with observeForever are kept in these fields so onDestroy can
     * remove exactly the same instances.
     */
    private var deviceInfoObserver: Observer<Boolean>? = null
    private var mapPointObserver: Observer<MapPoint>? = null
    private var mapPointHistoryObserver: Observer<MapPoint>? = null
    /**
     * Id of the map point data currently drawn; when a live point with a different id arrives, the
     * map is cleared before drawing.
     */
    private var idPoint = 0
    private var isCurrGifView = R.mipmap.gif_poit
    /**
     * True while a cleaning mode is being shown; the start button sends clean off when it is true
     * and clean on when it is false.
     */
    private var isStartCleanFlag = false
    /**
     * Tracks whether the suction panel (drawItem_llt) is open, so hideVolAnmView only animates
     * when there is something to hide.
     */
    private var isShowVolAnFlag = false
    /**
     * True when the map view is showing and the control menu is hidden; mapControl_llt toggles it,
     * and onResume resets it to true.
     */
    private var isCtrlFlag = false
    /**
     * Last work mode rendered by updateInfo, or "" if none. It lets repeated reports skip
     * reloading GIFs, and the mode buttons compare against it to decide whether a tap stops
     * cleaning or switches mode.
     */
    var indexWorkMode = ""
    /**
     * Last work status rendered while the device is not in a running mode; the docking branch uses
     * it to avoid reloading its GIF.
     */
    private var indexMode = ""

    /**
     * BaseActivity inflates this layout, and the synthetic view properties used in this class come
     * from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_main
    }

    /**
     * Sets up the status bar, reads the device from the extras, sizes the map area, and attaches a
     * listener to each control. All commands go out through SweeperCtrl with the current productId
     * and deviceId.
     */
    override fun initView() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C9_color)
        StatusBarUtils.setStatusBarBlack(this)

        // The same bundle is later copied into the settings, timer and parts intents, so those
        // screens get the same deviceId and productId.
        val bundle = intent.extras
        bundle?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            val deviceBean = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            deviceBean?.let {
                val deviceName = deviceBean.alias
                deviceName?.let {
                    deviceName_tv.text = deviceName
                }
            }
        }

        // Only the display width is used: the map background is made as tall as the screen width
        // plus FCI.dip2px(this, 60f).
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay?.getHeight()
        val mWidth = wm.defaultDisplay?.width

        val layoutParams = sweeper_bg_rlt.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = mWidth!!+FCI.dip2px(this,60f)
        sweeper_bg_rlt.layoutParams = layoutParams

        map_charging_ripple.startRippleAnimation()
        map_standby_ripple.startRippleAnimation()

        // Clearing SweeperCtrl.allMapPoint before finishing drops the accumulated map points;
        // onBackPressed and onDestroy do the same.
        mainBack_llt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.allMapPoint.clear()
                finish()
            }

        })

        map_automatic_point.setBoll(true)
        // The menu, timer and parts buttons all open their screen with the original extras copied
        // in, or with none if the activity had no extras.
        menu_ibt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, SettingActivity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        })

        timer_rlt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, TimerActivity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        })

        parts_rlt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, PartsActivity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        })

        // Null check guards against a layout variant without the collapsing toolbar.
        if (collapsing_toolbar_layout != null) {
            collapsing_toolbar_layout.setContentScrimColor(resources.getColor(R.color.C7_color))
        }
        // Only logs the app bar state transitions; the fading is handled by the second offset
        // listener below.
        appbar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    //展开状态
                    LOG.d("EXPANDED")
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    LOG.d("COLLAPSED")
                } else if (state === State.TODOWNCOLLAPSED) {
                    //折叠状态
                    LOG.d("TODOWNCOLLAPSED")
                } else if (state === State.TOUPCOLLAPSED) {
                    //折叠状态
                    LOG.d("TOUPCOLLAPSED")
                }
            }
        })
        // Fades the map background as the app bar collapses. Up to 199 px of scroll it stays
        // opaque; beyond that alpha = (totalScrollRange − scroll + 200) / totalScrollRange, capped
        // at 1. For example, with a range of 600 and a scroll of 300: (600 − 300 + 200) / 600 ≈
        // 0.83, and at full collapse 200 / 600 ≈ 0.33.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            val scrollY =Math.abs(verticalOffset)

            val offset = appBarLayout.totalScrollRange
            if (Math.abs(verticalOffset) < 200){
                sweeper_bg_rlt.setAlpha(1f)
            } else {
                val ratio = (offset - Math.abs(verticalOffset) + 200) / offset.toFloat()
                val factor = if (ratio > 1) 1f else ratio
                sweeper_bg_rlt.setAlpha(factor)
                // Once the scroll passes 500 px, an open suction panel is closed so it does not
                // remain over the collapsed area.
                if (scrollY > 500 && isShowVolAnFlag){
                    hideVolAnmView()
                }
            }

        })

        mHandler = NoLeakHandler(this)

        // Creates a new MenuListener for this activity for every menu event and invokes it with
        // that event.
        controlMenu.setOnMenuListener { MenuListener(this@MainActivity)(it) }

        // Toggles between showing the direction control menu and the map, swapping the icon and
        // label to name the other view.
        mapControl_llt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (isCtrlFlag){
                    isCtrlFlag = false
                    controlMenuBg_rlt.visibility = View.VISIBLE
                    mapControlIcon_iv.setImageResource(R.drawable.map_switch_icon)
                    mapControlText_tv.setText(R.string.SH_Cleaner_Map)
                } else {
                    isCtrlFlag =true
                    controlMenuBg_rlt.visibility = View.INVISIBLE
                    mapControlIcon_iv.setImageResource(R.drawable.direction_icon)
                    mapControlText_tv.setText(R.string.SH_Cleaner_RemoteControl)
                }
            }

        })

        // If updateInfo last rendered the chargego mode, a tap cancels it with clean off;
        // otherwise it asks the device to go charge.
        charge_llt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (indexWorkMode == Config.SweeperMode.chargego) {
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId, deviceId)
                } else {
                    com.belbenia.SweeperCtrl.sendSetModeChangeGo(productId, deviceId)
                }
            }
        })

        // The command depends on isStartCleanFlag, which only updateInfo sets, so the button
        // reflects the last report rather than the last tap.
        cleanStart_llt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (isStartCleanFlag){
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId,deviceId)
                } else {
                    com.belbenia.SweeperCtrl.sendSetCleanOn(productId,deviceId)
                }
            }
        })

        // Tapping the button of the mode already running (per indexWorkMode) stops cleaning;
        // tapping any other mode button switches to that mode. The edge, spot and random buttons
        // below follow the same rule.
        automatic_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (indexWorkMode == Config.SweeperMode.smart) {
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId, deviceId)
                    return
                } else {
                    com.belbenia.SweeperCtrl.sendSetModeSmart(productId, deviceId)
                }
            }
        })

        edgeIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (indexWorkMode == Config.SweeperMode.wall_follow) {
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId, deviceId)
                    return
                } else {
                    com.belbenia.SweeperCtrl.sendSetModeEdge(productId, deviceId)
                }
            }
        })

        spotIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (indexWorkMode == Config.SweeperMode.spiral) {
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId, deviceId)
                    return
                } else {
                    com.belbenia.SweeperCtrl.sendSetModeSpot(productId, deviceId)
                }
            }
        })

        randomIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (indexWorkMode == Config.SweeperMode.random) {
                    com.belbenia.SweeperCtrl.sendSetCleanOff(productId, deviceId)
                    return
                } else {
                    com.belbenia.SweeperCtrl.sendSetModeRandom(productId, deviceId)
                }
            }
        })

        // Sends the find command; nothing on screen changes here.
        getSweeper_rlt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.sendFindSweeper(productId, deviceId)
            }
        })

        // Scales the suction icon up while pressed and back on release or cancel. Returning false
        // lets the click listener below still receive the tap.
        vol_bg_rlt.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // 手指 接触屏幕 触发
                    drawIcon_iv.scaleX = 1.1f
                    drawIcon_iv.scaleY = 1.1f
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // 手指 离开屏幕 触发
                    drawIcon_iv.scaleX = 1.0f
                    drawIcon_iv.scaleY = 1.0f
                }
                return false
            }
        })

        // Opens the suction panel with a slide animation and shows vol_bg_view behind it, or
        // closes it if it is already open.
        vol_bg_rlt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isShowVolAnFlag){
                    //显示
                    val animation = AnimationUtils.loadAnimation(this@MainActivity,R.anim.out_left_an)
                    drawItem_llt.setAnimation(animation)
                    drawItem_llt.visibility = View.VISIBLE
                    isShowVolAnFlag = true
                    vol_bg_view.visibility = View.VISIBLE
                } else {
                    //隐藏
                    hideVolAnmView()
                }
            }
        })

        // vol_bg_view is the backdrop shown only while the panel is open, so touching or tapping
        // outside the panel closes it.
        vol_bg_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                hideVolAnmView()
            }
        })

        vol_bg_view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The touch listener and the click listener can both call hideVolAnmView for the
                // same tap; the second call does nothing because isShowVolAnFlag is already false.
                hideVolAnmView()
                return false
            }
        })

        // Each suction button sends its level and closes the panel; the highlighted level only
        // changes when updateInfo later calls setSuction with the reported value.
        smallIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.sendSetSuctionSmall(productId,deviceId)
                hideVolAnmView()
            }
        })

        strengthIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.sendSetSuctionStrength(productId,deviceId)
                hideVolAnmView()
            }
        })

        strongIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.sendSetSuctionStrong(productId,deviceId)
                hideVolAnmView()
            }
        })

        maxIcon_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                com.belbenia.SweeperCtrl.sendSetSuctionMax(productId,deviceId)
                hideVolAnmView()
            }
        })

    }

    /**
     * Closes the suction panel with the slide-out animation and hides the backdrop; does nothing
     * when the panel is already closed.
     */
    private fun hideVolAnmView(){
        if (isShowVolAnFlag){
            val animation = AnimationUtils.loadAnimation(this@MainActivity,R.anim.out_right_an)
            drawItem_llt.setAnimation(animation)
            drawItem_llt.visibility = View.INVISIBLE
            isShowVolAnFlag = false
            vol_bg_view.visibility = View.GONE
        }
    }

    /**
     * Loads an animated GIF resource into the mode animation view. Glide's memory cache is cleared
     * first, and the disk cache uses Glide's automatic strategy.
     */
    fun onGlideGif(gifView: Int){
        isLoadGifFlag = true
        isCurrGifView = gifView
        Glide.get(this).clearMemory()
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(this).asGif().load(gifView).apply(options).into(map_gif_spotEdgeRandom_iv)
    }

    /**
     * Loads the resource as a static bitmap into both mode image views and records it as the
     * current image.
     */
    fun onGlideImageView(gifView: Int) {
        isLoadGifFlag = false
        isCurrGifView = gifView
        Glide.with(this).asBitmap().load(gifView).into(map_gif_spotEdgeRandom_iv2)
        Glide.with(this).asBitmap().load(gifView).into(map_gif_spotEdgeRandom_iv)
    }

    /**
     * Subscribes to native device callbacks, refreshes the name and online banner, requests the
     * sweeper configuration, redraws from cached values, resets to the map view and asks for the
     * current map.
     */
    override fun onResume() {
        super.onResume()
        isFragmet = true
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        val deviceBean = com.belbenia.SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        deviceBean?.let {
            val deviceName = deviceBean.alias
            deviceName?.let {
                deviceName_tv.text = deviceName
            }
        }

        // Online state is read from SweeperCtrl.mMemoryCache under the key deviceId + "online",
        // for example "abc" becomes "abconline".
        if (com.belbenia.SweeperCtrl.mMemoryCache.get(deviceId + "online") == Config.DEVICE_STATE.ONLINE){
            mainOffLineBg_rlt.visibility = View.GONE
            // Firmware info is requested only when the device is online and CGI.isAuthGeneral
            // returns false for its bean; the fwInfoLiveData observer then shows or hides the
            // update badge.
            if (!CGI.isAuthGeneral(deviceBean)) {
                viewModel.sendGetFwInfo(deviceId)
            }
        } else {
            mainOffLineBg_rlt.visibility = View.VISIBLE
        }
        com.belbenia.SweeperCtrl.getSweeperConfig(productId,deviceId)
        updateInfo()
        // Each resume shows the map and hides the control menu, whatever was chosen before
        // leaving.
        isCtrlFlag = true
        controlMenuBg_rlt.visibility = View.INVISIBLE
        mapControlIcon_iv.setImageResource(R.drawable.direction_icon)
        mapControlText_tv.setText(R.string.SH_Cleaner_RemoteControl)
        // viewModel is lateinit, so initViewModel must have run before onResume, or this call
        // throws.
        viewModel.sendGetSweeperCurrMap(deviceId)
    }

    /**
     * Assigns the lateinit viewModel and attaches its observers. The firmware observer follows the
     * lifecycle; the other three use observeForever and are removed in onDestroy.
     */
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(MainViewModel::class.java)
        viewModel.fwInfoLiveData.observe(this, Observer {
            if (it.haveUpdateFlag){
                deviceInfoNew_iv.visibility = View.VISIBLE
            } else {
                deviceInfoNew_iv.visibility = View.GONE
            }
        })

        // observeForever is not tied to the lifecycle, so these observers keep firing after onStop
        // and are removed in onDestroy.
        viewModel.deviceInfoLiveData.observeForever(object :Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                updateInfo()
            }
        }.also { deviceInfoObserver = it })

        // Live map points are drawn on top of earlier ones while the id stays the same; a new id
        // clears the map first and then becomes idPoint.
        viewModel.mapPointLiveData.observeForever(object :Observer<MapPoint>{
            override fun onChanged(t: MapPoint?) {
                if (idPoint != t!!.id){
                    map_automatic_point.clear()
                }
                idPoint = t.id
                map_automatic_point.drawMap(t)
            }

        }.also { mapPointObserver = it })

        // History points reset the map: they clear it, reset the zoom, center on cencerX/cencerY,
        // and draw only when the work mode is smart or the status is standby. A null value is
        // ignored.
        viewModel.mapPointHistoryLiveData.observeForever(object :Observer<MapPoint>{
            override fun onChanged(t: MapPoint?) {
                if (t != null) {
                    idPoint = t.id
                    map_automatic_point.clear()
                    map_automatic_point.setZoomOne()
                    map_automatic_point.setZoomPostion(t.cencerX, t.cencerY)
                    val workMode = com.belbenia.SweeperCtrl.getWorkMode(deviceId)
                    val workStatus = com.belbenia.SweeperCtrl.getWorkStatus(deviceId)
                    if (workMode == Config.SweeperMode.smart || workStatus == Config.SweeperStatus.standby) {
                        map_automatic_point.drawMap(t)
                    }
                }
            }

        }.also { mapPointHistoryObserver = it })
        return viewModel
    }

    /**
     * Reads cached values for deviceId from SweeperCtrl and updates the parts alarm, clean time,
     * battery, area, suction, map coordinate and the mode or status section. It may return early
     * from the mode branches once the current mode is already shown.
     */
    private fun updateInfo(){
        var filterAlarmVar = false
        var edgeBrushAlarmVar = false
        var rollBrushAlarmVar = false
        val filterValue = com.belbenia.SweeperCtrl.getFilterValue(deviceId)
        val edgeBrushValue = com.belbenia.SweeperCtrl.getEdgeBrushValue(deviceId)
        val rollBrushValue = com.belbenia.SweeperCtrl.getRollBrushValue(deviceId)
        // The parts alarm icon shows if any part counter reaches its limit: filter at 9000, edge
        // brush at 12000 or roll brush at 18000. For example, a filter value "9000" shows it;
        // values FCI.isNumeric rejects never trigger it.
        if (FCI.isNumeric(filterValue)) {
            if (filterValue.toInt() >= 90 * 100) {
                filterAlarmVar = true
            }
        }
        if (FCI.isNumeric(edgeBrushValue)) {
            if (edgeBrushValue.toInt() >= 120 * 100) {
                edgeBrushAlarmVar = true
            }
        }
        if (FCI.isNumeric(rollBrushValue)) {
            if (rollBrushValue.toInt() >= 180 * 100) {
                rollBrushAlarmVar = true
            }
        }
        if (filterAlarmVar || edgeBrushAlarmVar || rollBrushAlarmVar){
            parsAlarmIcon_iv.visibility = View.VISIBLE
        } else {
            parsAlarmIcon_iv.visibility = View.GONE
        }
        val cleanTime = com.belbenia.SweeperCtrl.getCleanTime(deviceId)
        if (FCI.isNumeric(cleanTime)) {
            cleanTime_tv.text = cleanTime + getString(R.string.SH_Cleaner_CleanTime_Minute)
        } else {
            cleanTime_tv.text = "0" + getString(R.string.SH_Cleaner_CleanTime_Minute)
        }
        // A reported "0" is shown as "1%". Values up to 20 use color C2 and values above use C10;
        // a value FCI.isNumeric rejects shows "1%" in C2 and leaves the counters unchanged.
        var battyValue = com.belbenia.SweeperCtrl.getBattyValue(deviceId)
        if (FCI.isNumeric(battyValue)) {
            if (battyValue == "0") battyValue = "1"
            if (battyValue.toInt() <= 20) {
                cleanBatty_tv.setTextColor(getColor(R.color.C2_color))
            } else {
                cleanBatty_tv.setTextColor(getColor(R.color.C10_color))
            }
            cleanBatty_tv.text = "$battyValue%"
            // Both counters take the reported level, so a running charging animation restarts from
            // the current battery value on each update.
            powerCount = battyValue.toInt()
            devicePowerCount = battyValue.toInt()
        } else {
            cleanBatty_tv.setTextColor(getColor(R.color.C2_color))
            cleanBatty_tv.text = "1%"
        }
        // The reported value is divided by 10 with integer division before display, for example
        // "253" shows as "25㎡".
        val cleanCa = com.belbenia.SweeperCtrl.getCleanCa(deviceId)
        if (FCI.isNumeric(cleanCa)) {
            var temParam = cleanCa.toInt() / 10
            cleanArea_tv.text = "$temParam㎡"
        } else {
            cleanArea_tv.text = "0㎡"
        }

        setSuction(com.belbenia.SweeperCtrl.getSuctionStatus(deviceId))

        // The map value is Base64 text; only its first decoded byte is kept as
        // SweeperCtrl.mapCoordinate, read as a signed byte (−128..127), so a byte 0xFF becomes −1.
        val mapValue = com.belbenia.SweeperCtrl.getMapValue(deviceId)
        if (mapValue.isNotEmpty()) {
            val decode = Base64.decode(mapValue, Base64.DEFAULT)
            if (decode != null && decode.size > 0){
                com.belbenia.SweeperCtrl.mapCoordinate = decode[0].toInt()
            }
            LOG.d(("mapCoordinate:"+com.belbenia.SweeperCtrl.mapCoordinate))
        }

        // When the switch-go status is on, the screen follows workMode; when it is off, it follows
        // workStatus. Any other switch-go value leaves that section as it was.
        val workMode = com.belbenia.SweeperCtrl.getWorkMode(deviceId)
        val workStatus = com.belbenia.SweeperCtrl.getWorkStatus(deviceId)
        val switchGoStatus = com.belbenia.SweeperCtrl.getSwitchGoStatus(deviceId)
        if (switchGoStatus == Config.SweeperSwitchGo.on) {
            map_charge_battery_rlt.visibility = View.GONE
            // Smart mode shows the live point map instead of a GIF and has no early return, so
            // these views are set again on every update.
            if (workMode == Config.SweeperMode.smart) {
                //清扫暂停
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean_Pause)
                //开始or停止清扫
                cheanStartIcon_iv.setImageResource(R.drawable.page_select_clean)
                //设置主页title
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_1)
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                //设置模式
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                automatic_iv.setImageResource(R.drawable.page_select_automatic)
                edgeIcon_iv.setImageResource(R.drawable.page_unchecked_edge)
                spotIcon_iv.setImageResource(R.drawable.page_unchecked_spot)
                randomIcon_iv.setImageResource(R.drawable.page_unchecked_random)
                map_standby_ripple.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE

                map_automatic_rlt.visibility = View.VISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_gif_spotEdgeRandom_iv.visibility = View.INVISIBLE

                map_gif_goCharge_iv.visibility = View.INVISIBLE
                stopChargeTimerView()
                // Setting indexWorkMode here makes the next tap on the automatic button send clean
                // off instead of the smart mode command.
                indexWorkMode = Config.SweeperMode.smart
                isStartCleanFlag = true
            } else if (workMode == Config.SweeperMode.wall_follow) {
                //清扫暂停
                map_automatic_point.clear()
                // Edge mode clears the point map and shows the GIF area. The return below skips
                // the GIF reload when edge mode was already shown, so repeated reports do not
                // restart the animation.
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean_Pause)
                //开始or停止清扫
                cheanStartIcon_iv.setImageResource(R.drawable.page_select_clean)
                //设置模式
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                automatic_iv.setImageResource(R.drawable.page_unchecked_automatic)
                edgeIcon_iv.setImageResource(R.drawable.page_select_edge)
                spotIcon_iv.setImageResource(R.drawable.page_unchecked_spot)
                randomIcon_iv.setImageResource(R.drawable.page_unchecked_random)
                map_standby_ripple.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE

                map_automatic_rlt.visibility = View.INVISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.VISIBLE
                map_gif_spotEdgeRandom_iv.visibility = View.VISIBLE
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_4)
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                isStartCleanFlag = true

                // This return leaves updateInfo entirely, so indexMode is not reset to "" on
                // repeated edge reports; the spot, random and chargego branches below behave the
                // same way.
                if (indexWorkMode == Config.SweeperMode.wall_follow) {
                    return
                }
                indexWorkMode = Config.SweeperMode.wall_follow
                onGlideGif(R.mipmap.gif_edge)
            } else if (workMode == Config.SweeperMode.spiral) {
                //清扫暂停
                map_automatic_point.clear()
                // Spot mode clears the map, highlights the spot button, stops any charging timer,
                // and loads the spot GIF only on the first report in this mode.
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean_Pause)
                //开始or停止清扫
                cheanStartIcon_iv.setImageResource(R.drawable.page_select_clean)
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_3)
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                automatic_iv.setImageResource(R.drawable.page_unchecked_automatic)
                edgeIcon_iv.setImageResource(R.drawable.page_unchecked_edge)
                spotIcon_iv.setImageResource(R.drawable.page_select_spot)
                randomIcon_iv.setImageResource(R.drawable.page_unchecked_random)
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE

                map_automatic_rlt.visibility = View.INVISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.VISIBLE
                map_gif_spotEdgeRandom_iv.visibility = View.VISIBLE
                stopChargeTimerView()
                isStartCleanFlag = true

                if (indexWorkMode == Config.SweeperMode.spiral) {
                    return
                }
                indexWorkMode = Config.SweeperMode.spiral
                onGlideGif(R.mipmap.gif_poit)
            } else if (workMode == Config.SweeperMode.random) {
                //干净是继续清扫还是暂停
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean_Pause)
                //开始or停止清扫
                cheanStartIcon_iv.setImageResource(R.drawable.page_select_clean)
                //设置主页title
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_2)
                // Random mode uses the same GIF area as edge and spot; its GIF is loaded only when
                // indexWorkMode was not already random.
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                //设置模式
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                automatic_iv.setImageResource(R.drawable.page_unchecked_automatic)
                edgeIcon_iv.setImageResource(R.drawable.page_unchecked_edge)
                spotIcon_iv.setImageResource(R.drawable.page_unchecked_spot)
                randomIcon_iv.setImageResource(R.drawable.page_select_random)

                map_gif_goCharge_iv.visibility = View.INVISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE

                map_automatic_rlt.visibility = View.INVISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.VISIBLE
                map_gif_spotEdgeRandom_iv.visibility = View.VISIBLE
                isStartCleanFlag = true
                if (indexWorkMode == Config.SweeperMode.random) {
                    return
                }
                indexWorkMode = Config.SweeperMode.random
                onGlideGif(R.mipmap.gif_rand)
            } else if (workMode == Config.SweeperMode.chargego) {
                map_automatic_point.clear()

                chargeIcon_iv.setImageResource(R.drawable.page_select_recharge)
                automatic_iv.setImageResource(R.drawable.page_unchecked_automatic)
                edgeIcon_iv.setImageResource(R.drawable.page_unchecked_edge)
                spotIcon_iv.setImageResource(R.drawable.page_unchecked_spot)
                randomIcon_iv.setImageResource(R.drawable.page_unchecked_random)
                cheanStartIcon_iv.setImageResource(R.drawable.page_unchecked_clean)
                //设置主页title
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_7)
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean)
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.VISIBLE
                stopChargeTimerView()
                isStartCleanFlag = false
                if (indexWorkMode == Config.SweeperMode.chargego) {
                    return
                }
                indexWorkMode = Config.SweeperMode.chargego
                Glide.with(this).asGif().load(R.mipmap.gif_chongdian).into(map_gif_goCharge_iv)
            } else {
                isStartCleanFlag = false
                indexWorkMode = ""
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                cheanStartText_tv.setText(R.string.SH_Cleaner_Clean)

            }

            // Reached only if no early return happened; clearing indexMode lets the docking branch
            // load its GIF again after a running mode.
            indexMode = ""
        } else if (switchGoStatus == Config.SweeperSwitchGo.off) {
            indexWorkMode = ""
            isStartCleanFlag = false
            automatic_iv.setImageResource(R.drawable.page_unchecked_automatic)
            edgeIcon_iv.setImageResource(R.drawable.page_unchecked_edge)
            spotIcon_iv.setImageResource(R.drawable.page_unchecked_spot)
            randomIcon_iv.setImageResource(R.drawable.page_unchecked_random)
            cheanStartIcon_iv.setImageResource(R.drawable.page_unchecked_clean)

            cheanStartText_tv.setText(R.string.SH_Cleaner_Clean)

            // Standby and sleep both show the standby ripple and the standby title; only sleep
            // also clears the point map.
            if (workStatus == Config.SweeperStatus.standby || workStatus == Config.SweeperStatus.sleep) {

                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                chargeText_tv.setText(R.string.SH_Cleaner_Charge)
                map_standby_ripple.visibility = View.VISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_6)
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                indexMode = Config.SweeperStatus.standby
                if (workStatus == Config.SweeperStatus.sleep){
                    map_automatic_point.clear()
                }
                map_charge_battery_rlt.visibility = View.GONE
            } else if (workStatus == Config.SweeperStatus.charging_base) {
                chargeIcon_iv.setImageResource(R.drawable.page_select_recharge)
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.VISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_5)
                statusTitle_tv.setTextColor(getColor(R.color.color_57C93A))
                // Stopping any existing timer first keeps a single timer running even though each
                // update in this state schedules a new one.
                stopChargeTimerView()
                //充值电池动画
                map_charge_battery_rlt.visibility = View.VISIBLE
                indexMode = Config.SweeperStatus.charging_base
                mTimer = Timer()
                mTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        mHandler!!.sendEmptyMessage(0)
                    }
                }, 0, 100)

            } else if (workStatus == Config.SweeperStatus.charge_comp) {
                map_charge_battery_rlt.visibility = View.GONE
                stopChargeTimerView()
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.VISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_8)
                statusTitle_tv.setTextColor(getColor(R.color.color_57C93A))
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                indexMode = Config.SweeperStatus.charge_comp
                powerCount = 100
                map_charge_battery_view.setLevelHeight(powerCount)
            } else if (workStatus == Config.SweeperStatus.docking) {
                //去充电
                chargeIcon_iv.setImageResource(R.drawable.page_select_recharge)

                // Docking shows the go-charge GIF. indexMode prevents reloading it on repeated
                // docking reports; the early return also skips hiding the battery view.
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_7)

                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE
                map_standby_ripple.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.VISIBLE
                stopChargeTimerView()

                if (indexMode == Config.SweeperStatus.docking) {
                    return
                }
                indexMode = Config.SweeperStatus.docking
                Glide.with(this).asGif().load(R.mipmap.gif_chongdian).into(map_gif_goCharge_iv)
                map_charge_battery_rlt.visibility = View.GONE
            } else {
                map_charge_battery_rlt.visibility = View.GONE
                chargeIcon_iv.setImageResource(R.drawable.page_unchecked_recharge)
                chargeText_tv.setText(R.string.SH_Cleaner_Charge)
                map_standby_ripple.visibility = View.VISIBLE
                map_spotEdgeRandom_bg_rlt.visibility = View.INVISIBLE
                map_automatic_rlt.visibility = View.INVISIBLE
                map_charging_ripple.visibility = View.INVISIBLE
                map_gif_goCharge_iv.visibility = View.INVISIBLE
                statusTitle_tv.setText(R.string.SH_Cleaner_Status_6)
                statusTitle_tv.setTextColor(getColor(R.color.C4_color))
                indexMode = Config.SweeperStatus.standby
            }
        }
    }

    /**
     * Cancels and drops the charging Timer if one exists, so it is safe to call when none is
     * running.
     */
    private fun stopChargeTimerView(){
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    /**
     * Highlights one of the four suction levels (small, normal, strong, max) by setting the
     * selected icon and its underline and unselecting the others. Any other value shows the
     * normal-level graphics with the generic fan label.
     */
    private fun setSuction(suction: String){
        if (suction == Config.SweeperSuction.small){
            drawIcon_iv.setImageResource(R.drawable.suction_select_small)
            smallLine.visibility = View.VISIBLE
            smallIcon_iv.setImageResource(R.drawable.suction_select_small)
            strengthIcon_iv.setImageResource(R.drawable.streng_sel)
            strongIcon_iv.setImageResource(R.drawable.strong_sel)
            maxIcon_iv.setImageResource(R.drawable.max_sel)
            strengthLine.visibility = View.INVISIBLE
            strongLine.visibility = View.INVISIBLE
            maxLine.visibility = View.INVISIBLE
            draw_tv.setText(R.string.SH_Cleaner_Fan_Level1)
        } else if (suction == Config.SweeperSuction.normal){
            drawIcon_iv.setImageResource(R.drawable.suction_select_strength)
            smallLine.visibility = View.INVISIBLE
            strengthLine.visibility = View.VISIBLE
            smallIcon_iv.setImageResource(R.drawable.small_sel)
            strengthIcon_iv.setImageResource(R.drawable.suction_select_strength)
            strongIcon_iv.setImageResource(R.drawable.strong_sel)
            maxIcon_iv.setImageResource(R.drawable.max_sel)
            strongLine.visibility = View.INVISIBLE
            maxLine.visibility = View.INVISIBLE
            draw_tv.setText(R.string.SH_Cleaner_Fan_Level2)
        } else if (suction == Config.SweeperSuction.strong){
            drawIcon_iv.setImageResource(R.drawable.suction_select_strong)
            smallLine.visibility = View.INVISIBLE
            strengthLine.visibility = View.INVISIBLE
            strongLine.visibility = View.VISIBLE
            smallIcon_iv.setImageResource(R.drawable.small_sel)
            strengthIcon_iv.setImageResource(R.drawable.streng_sel)
            strongIcon_iv.setImageResource(R.drawable.suction_select_strong)
            maxIcon_iv.setImageResource(R.drawable.max_sel)
            maxLine.visibility = View.INVISIBLE
            draw_tv.setText(R.string.SH_Cleaner_Fan_Level3)
        } else if (suction == Config.SweeperSuction.max){
            drawIcon_iv.setImageResource(R.drawable.suction_select_max)
            smallLine.visibility = View.INVISIBLE
            strengthLine.visibility = View.INVISIBLE
            strongLine.visibility = View.INVISIBLE
            maxLine.visibility = View.VISIBLE
            smallIcon_iv.setImageResource(R.drawable.small_sel)
            strengthIcon_iv.setImageResource(R.drawable.streng_sel)
            strongIcon_iv.setImageResource(R.drawable.strong_sel)
            maxIcon_iv.setImageResource(R.drawable.suction_select_max)
            draw_tv.setText(R.string.SH_Cleaner_Fan_Level4)
        } else {
            drawIcon_iv.setImageResource(R.drawable.suction_select_strength)
            smallLine.visibility = View.INVISIBLE
            strengthLine.visibility = View.VISIBLE
            smallIcon_iv.setImageResource(R.drawable.small_sel)
            strengthIcon_iv.setImageResource(R.drawable.suction_select_strength)
            strongIcon_iv.setImageResource(R.drawable.strong_sel)
            maxIcon_iv.setImageResource(R.drawable.max_sel)
            strongLine.visibility = View.INVISIBLE
            maxLine.visibility = View.INVISIBLE
            draw_tv.setText(R.string.SH_Cleaner_Fan)
        }
    }

    /**
     * Only messages for this screen's device that contain "dp_report" or "point_report" are passed
     * to viewModel.onUpdateDeviceInfo; everything else is only logged. Delivered only while
     * registered, between onResume and onStop.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :"+mDeviceId+" mMsg: "+mMsg)
        if (mDeviceId == deviceId){
            if (mMsg!!.contains("dp_report") || mMsg!!.contains("point_report")){
                viewModel.onUpdateDeviceInfo(deviceId,mMsg)
            }
        }
    }

    /**
     * Shows the offline banner unless online is 1. The view change is posted with runOnUiThread so
     * it runs on the main thread whatever thread calls this.
     */
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId){
            runOnUiThread(object :Runnable{
                override fun run() {
                    if (online == 1){
                        mainOffLineBg_rlt?.visibility = View.GONE
                    } else {
                        mainOffLineBg_rlt?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * Clears the accumulated map points before finishing, the same as the back button in the
     * header.
     */
    override fun onBackPressed() {
        com.belbenia.SweeperCtrl.allMapPoint.clear()
        finish()
    }

    /**
     * Closes the suction panel without animation and stops native callbacks; isFragmet going false
     * makes any remaining timer ticks do nothing.
     */
    override fun onStop() {
        super.onStop()
        isFragmet = false
        drawItem_llt.visibility = View.INVISIBLE
        isShowVolAnFlag = false
        vol_bg_view.visibility = View.GONE
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Message 0 advances the charging animation by one level per tick; after the view is set to
     * 100 it restarts from devicePowerCount. For example, with a reported 60 it counts 61 to 100
     * over about 4 s, then goes back to 60.
     */
    override fun callBack(msg: Message) {
        when (msg.what) {
            0 -> if (isFragmet){
                powerCount++
                map_charge_battery_view.setLevelHeight(powerCount)
                if (powerCount == 100) {
                    powerCount = devicePowerCount
                }
                map_charge_battery_view.setLowerPower()
            }
        }
    }

    /**
     * Handler created with the no-argument constructor, so it is tied to the Looper of the thread
     * that creates it, here the main thread in initView. It reaches the callback through a
     * WeakReference, so pending messages do not keep the activity alive.
     */
    private class NoLeakHandler<T : BaseHandlerCallBack>(t: T) : Handler() {
        private val wr: WeakReference<T>

        /**
         * If the callback target has already been collected, the message is dropped.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val back = wr.get()
            back?.callBack(msg)
        }

        init { wr = WeakReference(t) }
    }

    /**
     * Stops the timer, removes all pending handler messages (a null token matches every message),
     * removes the three observeForever observers and clears the map points.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopChargeTimerView()
        if (mHandler != null){
            mHandler!!.removeCallbacksAndMessages(null)
        }
        // Without these removals the forever observers would keep calling updateInfo and drawing
        // on this destroyed activity's views.
        deviceInfoObserver?.let { viewModel.deviceInfoLiveData.removeObserver(it) }
        mapPointObserver?.let { viewModel.mapPointLiveData.removeObserver(it) }
        mapPointHistoryObserver?.let { viewModel.mapPointHistoryLiveData.removeObserver(it) }
        com.belbenia.SweeperCtrl.allMapPoint.clear()

    }

}
