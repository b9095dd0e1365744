/*
 * Drives the main control screen for one robot sweeper, identified by the deviceId and productId
 * extras. The listeners set up in initView send commands through SweeperCtrl, but the screen
 * itself changes only when state arrives. onDeviceInfo forwards matching native reports to
 * MainViewModel, whose LiveData observers call updateInfo or draw map points. updateInfo reads the
 * cached values from SweeperCtrl and switches icons, texts, ripples and gifs, and it writes
 * indexWorkMode and isStartCleanFlag, which decide whether the next tap starts a mode or stops
 * cleaning. While the robot charges on its base, a Timer posts to NoLeakHandler every 100 ms to
 * animate the battery, and onDestroy cancels that timer and removes the observers registered with
 * observeForever.
 */
package com.garvaro.optical.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.norvelia.NorveLia
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.optical.timer.TimerActivity
import com.garvaro.optical.view.MapPointView
import com.garvaro.setting.SettingActivity
import com.garvaro.viewModel.MainViewModel
import com.alralix.PowerBatteryView
import com.alralix.RippleBackground
import com.alralix.StatusBarUtils

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Implements DeviceInfoCallBack so the native layer can push reports and online changes here, and
 * BaseHandlerCallBack so NoLeakHandler can hand timer ticks back to callBack.
 */
class MainActivity :BaseActivity(),DeviceInfoCallBack,BaseHandlerCallBack {

    /**
     * Read from the launching intent in initView; every command, cache lookup and report filter in
     * this class keys on it, so a missing extra leaves it null and those calls receive null.
     */
    var deviceId : String? = null

    /**
     * lateinit and assigned only in initViewModel, so onResume, onDeviceInfo and onDestroy throw
     * UninitializedPropertyAccessException if they run before initViewModel.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Kept, like the two fields below, so onDestroy can remove the exact observer instance
     * registered with observeForever; a new lambda would not match and could not be removed.
     */
    private var deviceInfoObserver: Observer<Boolean>? = null
    private var mapPointObserver: Observer<MapPoint>? = null
    private var mapPointHistoryObserver: Observer<MapPoint>? = null
    /**
     * Non-null only while the charging-base animation runs; stopChargeTimerView and onDestroy
     * cancel it and set it back to null.
     */
    private var mTimer: Timer? = null
    /**
     * Created in initView; it receives the what=0 ticks posted by mTimer's thread and passes them
     * to callBack.
     */
    private var mHandler: NoLeakHandler<MainActivity>? =null
    /**
     * Id of the map whose points are on the MapPointView; a point carrying a different id clears
     * the view before it is drawn. Starts at 0.
     */
    private var idPoint = 0
    /**
     * Battery level currently drawn by the charging animation; callBack raises it by one per tick
     * and restarts it from devicePowerCount when it reaches 100.
     */
    private var powerCount = 0

    /**
     * Last numeric battery level seen by updateInfo and the restart point of the charging
     * animation; it stays 20 until a numeric value arrives.
     */
    private var devicePowerCount = 20

    /**
     * True while the remote-control layout is shown with the control menu hidden; the mapControl
     * click flips it and onResume forces it back to true.
     */
    private var isCtrlFlag = false

    /**
     * Written only by updateInfo: true while a cleaning mode is reported with switch-go on, false
     * otherwise. The start button sends clean off when it is true and clean on when it is false.
     */
    private var isStartCleanFlag = false

    /**
     * True between onResume and onStop; callBack ignores timer ticks while it is false, so the
     * battery view is not redrawn while the screen is hidden.
     */
    private var isFragmet = false

    /**
     * Resource id of the last image passed to onGlideGif or onGlideImageView.
     */
    private var isCurrGifView = R.mipmap.gif_poit

    /**
     * Set to true by onGlideGif and to false by onGlideImageView.
     */
    private var isLoadGifFlag = false

    var productId : String? = null

    /**
     * True while the suction panel is open; hideVolAnmView does nothing unless it is set, so
     * repeated hide calls have no further effect.
     */
    private var isShowVolAnFlag = false

    private val LOG = LogCtrl.getLog()

    /**
     * Mode last rendered by updateInfo with switch-go on, or empty. Mode buttons compare against
     * it so that tapping the active mode stops cleaning, and the gif branches use it to skip
     * reloading a gif that is already shown.
     */
    var indexWorkMode = ""
    /**
     * Status last rendered with switch-go off; the docking branch checks it to avoid reloading the
     * gif, and it is cleared whenever a switch-go-on report finishes without an early return.
     */
    private var indexMode = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_main
    }

    /**
     * Reads the extras, sizes the header, starts the ripples and wires every control. Command
     * buttons only send requests; the visible state changes later, when updateInfo runs on the
     * device's report.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        //设置透明状态栏
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C9_color)
        StatusBarUtils.setStatusBarBlack(this)

        // The same bundle is forwarded unchanged to the settings, timer and parts screens, so they
        // receive the same deviceId and productId.
        val bundle = intent.extras
        if(bundle != null){
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")

            // The title is the alias from the account's home device list; onResume repeats this
            // lookup so that a rename made on another screen shows on return.
            val video = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if(video != null && video.alias != null){
                val devName = video.alias

                val deviceName = findViewById<TextView>(R.id.deviceName_tv)
                deviceName.text = devName
            }
        }

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = wm.defaultDisplay.height
        val width = wm.defaultDisplay.width
        val layrlt = findViewById<RelativeLayout>(R.id.sweeper_bg_rlt).layoutParams as RelativeLayout.LayoutParams
        // The header height is the screen width plus FCI.dip2px(this, 60f). For example, a 1080 px
        // wide screen with 180 returned for 60 gives 1080 + 180 = 1260 px, a square area plus a
        // strip below.
        layrlt.height = width + FCI.dip2px(this,60.0f)
        val mainbg = findViewById<RelativeLayout>(R.id.sweeper_bg_rlt)
        mainbg.layoutParams = layrlt

        // Both ripples animate from the start; updateInfo only toggles their visibility to show
        // standby or charging.
        val chargingRipple =  findViewById<RippleBackground>(R.id.map_charging_ripple)
        chargingRipple.startRippleAnimation()
        val standbyRipple =  findViewById<RippleBackground>(R.id.map_standby_ripple)
        standbyRipple.startRippleAnimation()



        //返回
        val mainBack = findViewById<ImageButton>(R.id.mainBack_llt)
        // Clears the shared SweeperCtrl.allMapPoint before leaving, as onBackPressed and onDestroy
        // also do, so the next opening starts without this session's points.
        mainBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SweeperCtrl.allMapPoint.clear()
                finish()
            }

        })

        val mapPoint = findViewById<MapPointView>(R.id.map_automatic_point)
        mapPoint.isBoll = true

        val menubtn = findViewById<ImageButton>(R.id.menu_ibt)
        menubtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, SettingActivity::class.java)
                if(bundle != null){
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }

        })

        //定时
        val timerBtn = findViewById<RelativeLayout>(R.id.timer_rlt)
        timerBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, TimerActivity::class.java)
                if(bundle != null){
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }

        })

        //耗材更换
        val partBtn = findViewById<RelativeLayout>(R.id.parts_rlt)
        partBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, PartsActivity::class.java)
                if(bundle != null){
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }

        })

        //标题栏背景色
        if(findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout) != null){
            // This line runs only when the layout has a collapsing toolbar; otherwise the scrim
            // colour is simply not set.
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).contentScrimColor = getResources().getColor(R.color.C7_color)
        }




        //监听滑动
        val appbarLayout = findViewById<AppBarLayout>(R.id.appbar_layout)
        // This listener only logs the four states; the header fade is handled by the second offset
        // listener below.
        appbarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
           override fun onStateChanged(
               appBarLayout: AppBarLayout,
               state: State
           ) {
               if(state == State.EXPANDED){
                   LOG.d("EXPANDED")
               }else if(state == State.COLLAPSED){
                   LOG.d("COLLAPSED")
               }else if(state == State.TODOWNCOLLAPSED){
                   LOG.d("TODOWNCOLLAPSED")
               }else if(state == State.TOUPCOLLAPSED){
                   LOG.d("TOUPCOLLAPSED")
               }
           }

        })

        // Fades the header by scroll distance. Up to 200 px it stays opaque; beyond that alpha =
        // (range - offset + 200) / range, capped at 1. With a range of 600, an offset of 200 gives
        // 600/600 = 1.0 and an offset of 500 gives 300/600 = 0.5, so the fade has no jump at 200.
        // Scrolling past 500 px also closes an open suction panel.
        val appbar = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset -> //verticalOffset是距离0的偏移量
            var offsetY = verticalOffset
            offsetY = Math.abs(offsetY)
            val appBarMaxTop = appBarLayout.getTotalScrollRange()
            if (offsetY < 200) {
                findViewById<RelativeLayout>(R.id.sweeper_bg_rlt).setAlpha(1.0f)
            } else {
                var alpha = (appBarMaxTop - offsetY + 200).toFloat() / appBarMaxTop.toFloat()
                if (alpha > 1.0f) {
                    alpha = 1.0f
                }
                findViewById<RelativeLayout>(R.id.sweeper_bg_rlt).setAlpha(alpha)

                if (offsetY > 500 && isShowVolAnFlag) {
                    //隐藏
                      hideVolAnmView()
                }
            }
        }

        appbarLayout.addOnOffsetChangedListener(appbar)


        // Handler() binds to the looper of the thread that creates it, here the one running
        // initView. The ticks that mTimer posts from its own thread are therefore handled on that
        // thread.
        mHandler = NoLeakHandler(this)


        val controlMenu = findViewById<NorveLia>(R.id.controlMenu)
        controlMenu.setOnMenuListener(ControlMenuListener(this))

        //控制模式切换
        val controlLlt = findViewById<LinearLayout>(R.id.mapControl_llt)
        controlLlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // True means the control menu is hidden; a tap shows the menu with the map label,
                // and the next tap hides it again with the remote-control label.
                if(isCtrlFlag){
                    //地图模式
                    isCtrlFlag = false
                    val mapTv = findViewById<TextView>(R.id.mapControlText_tv)
                    val mapIcon = findViewById<ImageView>(R.id.mapControlIcon_iv)
                    val rlt = findViewById<RelativeLayout>(R.id.controlMenuBg_rlt)
                    rlt.visibility = View.VISIBLE

                    mapIcon.setImageResource(R.drawable.map_switch_icon)
                    mapTv.setText(R.string.SH_Cleaner_Map)

                }else{
                    //控制模式
                    isCtrlFlag = true
                    val mapTv = findViewById<TextView>(R.id.mapControlText_tv)
                    val mapIcon = findViewById<ImageView>(R.id.mapControlIcon_iv)
                    val rlt = findViewById<RelativeLayout>(R.id.controlMenuBg_rlt)
                    rlt.visibility = View.INVISIBLE

                    mapIcon.setImageResource(R.drawable.direction_icon)
                    mapTv.setText(R.string.SH_Cleaner_RemoteControl)

                }
            }

        })

        //充电模式
        val chargeRlt = findViewById<LinearLayout>(R.id.charge_llt)
        chargeRlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An indexWorkMode of chargego means the robot is already heading to its base, so
                // the tap cancels with clean off; otherwise it sends the return-to-base command.
                if(indexWorkMode == Config.SweeperMode.chargego){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetModeChangeGo(productId,deviceId)
                }
            }

        })


        //开始清扫
        val cleanStartRlt = findViewById<LinearLayout>(R.id.cleanStart_llt)
        cleanStartRlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This depends on isStartCleanFlag from the last report, not on the button's own
                // look, so a tap before any report arrives sends clean on.
                if(isStartCleanFlag){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetCleanOn(productId,deviceId)
                }
            }

        })


        //自动清扫
        val automatic = findViewById<ImageView>(R.id.automatic_iv)
        automatic.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Every mode button follows the same rule: if its mode is the one updateInfo last
                // rendered, the tap stops cleaning; otherwise it requests that mode. Spot compares
                // with spiral and edge compares with wall_follow.
                if(indexWorkMode == Config.SweeperMode.smart){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetModeSmart( productId, deviceId)
                }
            }

        })

        //边控清扫
        val edgeCleanIcon = findViewById<ImageView>(R.id.edgeIcon_iv)
        edgeCleanIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(indexWorkMode == Config.SweeperMode.wall_follow){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetModeEdge(productId, deviceId)
                }
            }

        })

        //指点清扫
        val spotCleanIcon = findViewById<ImageView>(R.id.spotIcon_iv)
        spotCleanIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(indexWorkMode == Config.SweeperMode.spiral){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetModeSpot(productId, deviceId)
                }
            }

        })


        //随机清扫
        val randomCleanIcon = findViewById<ImageView>(R.id.randomIcon_iv)
        randomCleanIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(indexWorkMode == Config.SweeperMode.random){
                    SweeperCtrl.sendSetCleanOff(productId,deviceId)
                }else{
                    SweeperCtrl.sendSetModeRandom(productId, deviceId)
                }
            }

        })


        //寻找扫地机
        val getSweeperRlt = findViewById<RelativeLayout>(R.id.getSweeper_rlt)
        getSweeperRlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only sends the find request; nothing on this screen changes in response.
                SweeperCtrl.sendFindSweeper(productId,deviceId)
            }

        })

        //吸力调整
        val volBgRlt = findViewById<RelativeLayout>(R.id.vol_bg_rlt)
        volBgRlt.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?) : Boolean{
                // Scales the suction icon to 1.1 while pressed and restores it on up or cancel;
                // returning false leaves the event to the click listener below.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    findViewById<ImageView>(R.id.drawIcon_iv).scaleX = 1.1f
                    findViewById<ImageView>(R.id.drawIcon_iv).scaleY = 1.1f
                } else if (event!!.action == MotionEvent.ACTION_UP
                    || event!!.action == MotionEvent.ACTION_CANCEL) {
                    findViewById<ImageView>(R.id.drawIcon_iv).scaleX = 1.0f
                    findViewById<ImageView>(R.id.drawIcon_iv).scaleY = 1.0f
                }
                return false
            }

        })

        volBgRlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opening slides the panel in and shows vol_bg_view behind it as a backdrop that
                // closes the panel when tapped; a second tap on the button closes it as well.
                if(!isShowVolAnFlag){
                    val inRightAmin = AnimationUtils.loadAnimation(this@MainActivity,R.anim.out_left_an)
                    findViewById<LinearLayout>(R.id.drawItem_llt).setAnimation(inRightAmin)
                    findViewById<LinearLayout>(R.id.drawItem_llt).visibility = View.VISIBLE

                    isShowVolAnFlag = true
                    findViewById<View>(R.id.vol_bg_view).visibility = View.VISIBLE
                }else{
                    hideVolAnmView()
                }
            }

        })

        findViewById<View>(R.id.vol_bg_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideVolAnmView()
            }

        })

        // Hides the panel on any touch of the backdrop, including the first down event, and
        // returns false so the click listener still runs; that second hide does nothing because
        // the flag is already cleared.
        findViewById<View>(R.id.vol_bg_view).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideVolAnmView()
                return false
            }

        })



        //小吸力
        findViewById<ImageView>(R.id.smallIcon_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each level tap sends its command and closes the panel; the highlighted level
                // changes only when a later report reaches setSuction.
                SweeperCtrl.sendSetSuctionSmall(productId, deviceId)
                hideVolAnmView()
            }

        })


        //中等吸力
        findViewById<ImageView>(R.id.strengthIcon_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SweeperCtrl.sendSetSuctionStrength(productId, deviceId)
                hideVolAnmView()
            }

        })

        //强力吸力
        findViewById<ImageView>(R.id.strongIcon_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SweeperCtrl.sendSetSuctionStrong(productId, deviceId)
                hideVolAnmView()
            }

        })

        //最大吸力
        findViewById<ImageView>(R.id.maxIcon_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                SweeperCtrl.sendSetSuctionMax(productId, deviceId)
                hideVolAnmView()
            }

        })


    }


    /**
     * Does nothing unless the panel is open, so scroll, backdrop and level taps can all call it
     * without replaying the slide-out. The panel becomes INVISIBLE while the backdrop becomes
     * GONE.
     */
    private fun hideVolAnmView(){
        if(isShowVolAnFlag){
            val inRightAmin = AnimationUtils.loadAnimation(this,R.anim.out_right_an)
            findViewById<LinearLayout>(R.id.drawItem_llt).setAnimation(inRightAmin)
            findViewById<LinearLayout>(R.id.drawItem_llt).visibility = View.INVISIBLE

            isShowVolAnFlag = false

            findViewById<View>(R.id.vol_bg_view).visibility = View.GONE
        }
    }





    /**
     * Loads an animated resource into the spot, edge and random map image, and records its id and
     * that it is a gif. Glide.get(...).clearMemory() runs first, which empties Glide's whole
     * memory cache for the app, not only the previous gif.
     */
    fun onGlideGif(gifView:Int){

        isLoadGifFlag = true

        isCurrGifView = gifView

        Glide.get(this@MainActivity).clearMemory()
        val opt = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        Glide.with(this@MainActivity).asGif()
                .load(gifView)
                .apply(opt)
                .into(findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv))
    }


    /**
     * Shows a still bitmap of the resource in both the main image and the second spot, edge and
     * random image, and marks the current image as not a gif.
     */
    fun onGlideImageView(gifView:Int){
        isLoadGifFlag = false

        isCurrGifView = gifView

        Glide.with(this@MainActivity).asBitmap()
                .load(gifView).into(findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv2))

        Glide.with(this@MainActivity).asBitmap()
                .load(gifView)
                .into(findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv))
    }



    /**
     * Runs on every return to the screen. It registers this activity as the native callback
     * target, refreshes the name and the offline overlay, requests firmware info and config,
     * redraws from cached values, resets the control toggle and asks for the current map.
     */
    override fun onResume() {
        super.onResume()
        isFragmet = true
        //扫描设备状态的监听
        NativeCallBackMsg.getInstance().setDeviceInfo(this)

        val video = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if(video != null && video.alias != null){
            val devName = video.alias

            val deviceName = findViewById<TextView>(R.id.deviceName_tv)
            deviceName.text = devName
        }
        //设备状态
        if(SweeperCtrl.mMemoryCache.get(deviceId + "online") == Config.DEVICE_STATE.ONLINE){
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE

            // Firmware info is requested only when the device is online and CGI.isAuthGeneral
            // returns false; the answer arrives through fwInfoLiveData.
            if(CGI.isAuthGeneral(video) == false){
                //获取固件信息
                viewModel.sendGetFwInfo(deviceId)
            }
        }else{
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
        }


        SweeperCtrl.getSweeperConfig(productId,deviceId)

        // Redraws at once from whatever SweeperCtrl has cached, so the last known state shows
        // before any new report arrives.
        updateInfo()


        // The toggle is forced back to the remote-control layout on every resume, whatever was
        // shown before leaving.
        isCtrlFlag = true
        val rlt = findViewById<RelativeLayout>(R.id.controlMenuBg_rlt)
        rlt.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.mapControlIcon_iv).setImageResource(R.drawable.direction_icon)
        findViewById<TextView>(R.id.mapControlText_tv).text = resources.getString(R.string.SH_Cleaner_RemoteControl)

        viewModel.sendGetSweeperCurrMap(deviceId)

    }

    /**
     * Creates the view model and registers its observers. The firmware observer follows the
     * activity lifecycle, while the three observeForever observers are kept in fields so onDestroy
     * can remove them.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)

        viewModel.fwInfoLiveData.observe(this@MainActivity, Observer {
            info->

            if(info.getHaveUpdateFlag()){
                // The new-firmware badge follows getHaveUpdateFlag on each firmware answer.
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        })


        // observeForever, unlike the observer above, is not tied to the lifecycle, so these
        // observers keep firing while the activity is stopped and are removed in onDestroy.
        viewModel.deviceInfoLiveData.observeForever(androidx.lifecycle.Observer<Boolean> {
            // Every device report triggers a full redraw from SweeperCtrl's cache; the Boolean
            // value itself is not read.
            updateInfo()
        }.also { deviceInfoObserver = it })

        viewModel.mapPointLiveData.observeForever(androidx.lifecycle.Observer<MapPoint> {
            // A point from a different map id wipes the view first, while points with the same id
            // are drawn over what is already there. Because idPoint starts at 0, the first point
            // with a non-zero id clears the still-empty view.
            if(idPoint != it.getId()){
                //重置清除
                findViewById<MapPointView>(R.id.map_automatic_point).clear()
            }
            idPoint = it.getId()

            findViewById<MapPointView>(R.id.map_automatic_point).drawMap(it)
        }.also { mapPointObserver = it })

        viewModel.mapPointHistoryLiveData.observeForever(androidx.lifecycle.Observer<MapPoint>{
            // A null history is ignored. A history map resets the zoom to one and centres on its
            // centre point, but it is drawn only in smart mode or standby status; in any other
            // state the view is left cleared.
            if(it != null){
                idPoint = it.getId()

                //重置清除
                findViewById<MapPointView>(R.id.map_automatic_point).clear()
                findViewById<MapPointView>(R.id.map_automatic_point).setZoomOne()
                findViewById<MapPointView>(R.id.map_automatic_point).setZoomPostion(it.getCencerX(),it.getCencerY())

                val mode = SweeperCtrl.getWorkMode(deviceId)
                val statusMode = SweeperCtrl.getWorkStatus(deviceId)
                if(mode == Config.SweeperMode.smart || statusMode == Config.SweeperStatus.standby){
                    findViewById<MapPointView>(R.id.map_automatic_point).drawMap(it)
                }
            }

        }.also { mapPointHistoryObserver = it })


        return viewModel
    }


    /**
     * Rebuilds the screen from SweeperCtrl's cached strings for deviceId: consumable alarm, time,
     * battery, area, suction, map origin byte, and then the mode and status views. It runs on
     * resume and on every report, so the same state is drawn again and again; the early returns on
     * indexWorkMode and indexMode keep gifs from restarting on each pass.
     */
    private fun updateInfo() {
        var alarmFlag = false
        //状态
        val filtervalue = SweeperCtrl.getFilterValue(deviceId)
        val edgeValue = SweeperCtrl.getEdgeBrushValue(deviceId)
        val rollValue = SweeperCtrl.getRollBrushValue(deviceId)
        // Each consumable can raise the badge on its own, and only after FCI.isNumeric accepts its
        // value: filter at 9000 or more, edge brush at 12000 or more, roll brush at 18000 or more.
        // For example, filter 8999, edge 12000 and roll 0 still show the badge, because of the
        // edge brush.
        if(FCI.isNumeric(filtervalue)){
            if(filtervalue.toInt() >= 9000){
                //提示更换耗材
                alarmFlag = true
            }
        }

        if(FCI.isNumeric(edgeValue)){
            if(edgeValue.toInt() >= 12000){
                //提示更换耗材
                alarmFlag = true
            }
        }

        if(FCI.isNumeric(rollValue)){
            if(rollValue.toInt() >= 18000){
                //提示更换耗材
                alarmFlag = true
            }
        }


        if(alarmFlag){
            findViewById<ImageView>(R.id.parsAlarmIcon_iv).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.parsAlarmIcon_iv).visibility = View.GONE
        }

        //清扫时间
        val cleanTime = SweeperCtrl.getCleanTime(deviceId)
        // Any value that FCI.isNumeric rejects is shown as 0 followed by the minute unit.
        if(FCI.isNumeric(cleanTime)){
            findViewById<TextView>(R.id.cleanTime_tv).setText(cleanTime + getString(R.string.SH_Cleaner_CleanTime_Minute))
        }else{
            findViewById<TextView>(R.id.cleanTime_tv).setText("0" + getString(R.string.SH_Cleaner_CleanTime_Minute))
        }
        //电量
        var cleanBatty = SweeperCtrl.getBattyValue(deviceId)
        // A reported 0 is shown as 1%, and a rejected value also shows 1% in the warning colour.
        // Levels up to 20 use C2_color and higher levels use C10_color, so 20 gives C2 and 21
        // gives C10. A numeric value also seeds powerCount and devicePowerCount for the charging
        // animation.
        if(FCI.isNumeric(cleanBatty)){
            if(cleanBatty == "0"){
                cleanBatty = "1"
            }
            if(cleanBatty.toInt() <= 20){
                findViewById<TextView>(R.id.cleanBatty_tv).setTextColor(getColor(R.color.C2_color))
            }else{
                findViewById<TextView>(R.id.cleanBatty_tv).setTextColor(getColor(R.color.C10_color))
            }
            findViewById<TextView>(R.id.cleanBatty_tv).setText(cleanBatty + "%")

            powerCount = cleanBatty.toInt()
            devicePowerCount =  cleanBatty.toInt()
        }else{
            findViewById<TextView>(R.id.cleanBatty_tv).setTextColor(getColor(R.color.C2_color))
            findViewById<TextView>(R.id.cleanBatty_tv).setText("1%")
        }

        //面积
        val cleanArea = SweeperCtrl.getCleanCa(deviceId)
        if(FCI.isNumeric(cleanArea)){
            // The area uses integer division by 10, so 253 shows as 25 ㎡ and 9 shows as 0 ㎡.
            val cnArea = (cleanArea.toInt() / 10).toString()
            findViewById<TextView>(R.id.cleanArea_tv).setText(cnArea + "㎡")
        }else{
            findViewById<TextView>(R.id.cleanArea_tv).setText("0㎡")
        }

        //风力大小
        val suctionStatus = SweeperCtrl.getSuctionStatus(deviceId)
        setSuction(suctionStatus)


        // Only the first byte of the Base64-decoded map is used, and it is stored in
        // SweeperCtrl.mapCoordinate. Byte.toInt keeps the sign, so a first byte of 0xF0 gives -16.
        // An empty string skips decoding and keeps the previous value, and text that is not valid
        // Base64 makes Base64.decode throw IllegalArgumentException.
        val mapStr = SweeperCtrl.getMapValue(deviceId)
        if(mapStr.length > 0){
            val map = Base64.decode(mapStr,Base64.DEFAULT)
            if(map != null){
                if(map.size > 0){
                    //首字节 地图左上角坐标
                    SweeperCtrl.mapCoordinate = map[0].toInt()
                }

            }
           LOG.d("mapCoordinate:" + SweeperCtrl.mapCoordinate )
        }


        //模式显示
        val mode = SweeperCtrl.getWorkMode(deviceId)
        val statusMode = SweeperCtrl.getWorkStatus(deviceId)
        val switchGoStatus = SweeperCtrl.getSwitchGoStatus(deviceId)

        // With switch-go on, the work mode picks the branch; with it off, the work status does.
        // Any other switch-go value leaves all mode and status views as they were.
        if(switchGoStatus == Config.SweeperSwitchGo.on){
            findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.GONE
            // Smart mode has no early return, so it runs in full on every report, and it does not
            // clear the point view, so live points keep accumulating.
            if(mode == Config.SweeperMode.smart){
                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean_Pause)
                findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_select_clean)

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_1)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))


                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_select_automatic)
                findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_unchecked_edge)
                findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_unchecked_spot)
                findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_unchecked_random)

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                // Ends any charging animation left over from a switch-go-off report before the
                // live map is shown.
                stopChargeTimerView()

                indexWorkMode = Config.SweeperMode.smart
                isStartCleanFlag = true



            }else if(mode == Config.SweeperMode.wall_follow){
                //重置清除
                findViewById<MapPointView>(R.id.map_automatic_point).clear()

                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean_Pause)
                findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_select_clean)



                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_unchecked_automatic)
                findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_select_edge)
                findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_unchecked_spot)
                findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_unchecked_random)

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv).visibility = View.VISIBLE

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_4)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))


                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                isStartCleanFlag = true

                // Returning when wall_follow is already shown keeps the gif running instead of
                // restarting it on every report, while the views above are still reset each time.
                // This return also skips the indexMode reset at the end of the block.
                if(indexWorkMode == Config.SweeperMode.wall_follow){
                    return
                }
                indexWorkMode = Config.SweeperMode.wall_follow

                onGlideGif(R.mipmap.gif_edge)


            }else if(mode == Config.SweeperMode.spiral){
                //重置清除
                findViewById<MapPointView>(R.id.map_automatic_point).clear()

                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean_Pause)
                findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_select_clean)

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_3)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))


                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_unchecked_automatic)
                findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_unchecked_edge)
                findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_select_spot)
                findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_unchecked_random)

                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv).visibility = View.VISIBLE

                stopChargeTimerView()

                isStartCleanFlag = true

                // Same early return as for edge mode; the spot gif loads only when spiral mode is
                // first entered.
                if(indexWorkMode == Config.SweeperMode.spiral){
                    return
                }
                indexWorkMode = Config.SweeperMode.spiral

                onGlideGif(R.mipmap.gif_poit)

            }else if(mode == Config.SweeperMode.random){

                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean_Pause)
                findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_select_clean)

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_2)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))


                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_unchecked_automatic)
                findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_unchecked_edge)
                findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_unchecked_spot)
                findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_select_random)

                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.map_gif_spotEdgeRandom_iv).visibility = View.VISIBLE


                isStartCleanFlag = true

                // Unlike edge and spot, random mode leaves the point view as it was and does not
                // stop the charging timer; its gif also loads only on entry.
                if(indexWorkMode == Config.SweeperMode.random){
                    return
                }
                indexWorkMode = Config.SweeperMode.random

                onGlideGif(R.mipmap.gif_rand)
            }else if(mode == Config.SweeperMode.chargego){
                //重置清除
                findViewById<MapPointView>(R.id.map_automatic_point).clear()
                //充电模式
                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_select_recharge)

                findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_unchecked_automatic)
                findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_unchecked_edge)
                findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_unchecked_spot)
                findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_unchecked_random)

                findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_unchecked_clean)


                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))
                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_7)

                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean)

                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE

                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.VISIBLE

                stopChargeTimerView()

                isStartCleanFlag = false

                // The charge gif is loaded directly with Glide rather than through onGlideGif, so
                // isCurrGifView and isLoadGifFlag keep their values; repeated chargego reports
                // return before reloading it.
                if(indexWorkMode == Config.SweeperMode.chargego){
                    return
                }
                indexWorkMode = Config.SweeperMode.chargego

                Glide.with(this@MainActivity).asGif()
                    .load(R.mipmap.gif_chongdian)
                    .into(findViewById<ImageView>(R.id.map_gif_goCharge_iv))


            }else{
                // An unrecognised mode with switch-go on clears indexWorkMode, so every mode
                // button requests its own mode on the next tap.
                isStartCleanFlag = false
                indexWorkMode = ""

                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean)
            }
            // Reached only when no branch returned early. Clearing indexMode makes the docking gif
            // load again the next time docking is reported with switch-go off.
            indexMode = ""
        }else if(switchGoStatus == Config.SweeperSwitchGo.off){
            // With switch-go off no mode counts as active: all mode icons show unselected, the
            // mode buttons request their modes, and the start button sends clean on.
            indexWorkMode = ""
            isStartCleanFlag = false
            findViewById<ImageView>(R.id.automatic_iv).setImageResource(R.drawable.page_unchecked_automatic)
            findViewById<ImageView>(R.id.edgeIcon_iv).setImageResource(R.drawable.page_unchecked_edge)
            findViewById<ImageView>(R.id.spotIcon_iv).setImageResource(R.drawable.page_unchecked_spot)
            findViewById<ImageView>(R.id.randomIcon_iv).setImageResource(R.drawable.page_unchecked_random)
            findViewById<ImageView>(R.id.cheanStartIcon_iv).setImageResource(R.drawable.page_unchecked_clean)

            findViewById<TextView>(R.id.cheanStartText_tv).setText(R.string.SH_Cleaner_Clean)

            // Sleep is drawn like standby and additionally clears the point view.
            if(statusMode == Config.SweeperStatus.standby
                || statusMode == Config.SweeperStatus.sleep){
                //待机模式
                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<TextView>(R.id.chargeText_tv).setText(R.string.SH_Cleaner_Charge)

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_6)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))
                indexMode = Config.SweeperStatus.standby

                if(statusMode == Config.SweeperStatus.sleep){
                    //重置清除
                    findViewById<MapPointView>(R.id.map_automatic_point).clear()
                }




               //充电电池
                findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.GONE



            }else if(statusMode == Config.SweeperStatus.charging_base){

                // 正在充电
                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_select_recharge)
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE

                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.VISIBLE
                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_5)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.color_57C93A))

                stopChargeTimerView()

                findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.VISIBLE
                indexMode = Config.SweeperStatus.charging_base
                // Starts the charging animation. A Timer fires at once and then every 100 ms on
                // its own thread, and each tick posts what=0 to mHandler, which runs callBack.
                // stopChargeTimerView above cancels any earlier timer first, so repeated charging
                // reports keep only one timer. From battery 60 the bar climbs from 61 to 100 in 40
                // ticks, about 4 s, then starts again at 61.
                mTimer = Timer()
                mTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                       mHandler!!.sendEmptyMessage(0)
                    }
                }, 0, 100)

            }else if(statusMode == Config.SweeperStatus.docking){


                // 移动中

                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_select_recharge)

                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))
                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_7)

                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.VISIBLE

                stopChargeTimerView()

                // Skips the gif reload when docking is already shown. The battery layout hidden
                // below was already hidden on that first docking report, because any branch that
                // shows the layout also changes indexMode.
                if(indexMode == Config.SweeperStatus.docking){
                    return
                }
                indexMode = Config.SweeperStatus.docking

                Glide.with(this@MainActivity).asGif()
                    .load(R.mipmap.gif_chongdian)
                    .into(findViewById<ImageView>(R.id.map_gif_goCharge_iv))

               //进入充电

                findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.GONE


            }else if(statusMode == Config.SweeperStatus.charge_comp){

                // Charge complete stops the timer and sets powerCount to 100 so the battery view
                // is drawn full, although its layout is hidden; the charging ripple stays visible.
                findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.GONE
                stopChargeTimerView()

                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.VISIBLE
                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_8)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.color_57C93A))

                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE
                indexMode = Config.SweeperStatus.charge_comp
                powerCount = 100
                //充电电池
                findViewById<PowerBatteryView>(R.id.map_charge_battery_view).setLevelHeight(powerCount)

            }else{

                // Any other status is drawn as standby and recorded in indexMode as standby.
                findViewById<RelativeLayout>(R.id.map_charge_battery_rlt).visibility = View.GONE

                findViewById<ImageView>(R.id.chargeIcon_iv).setImageResource(R.drawable.page_unchecked_recharge)
                findViewById<TextView>(R.id.chargeText_tv).setText(R.string.SH_Cleaner_Charge)

                findViewById<RippleBackground>(R.id.map_standby_ripple).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.map_spotEdgeRandom_bg_rlt).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.map_automatic_rlt).visibility = View.INVISIBLE
                findViewById<RippleBackground>(R.id.map_charging_ripple).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.map_gif_goCharge_iv).visibility = View.INVISIBLE

                findViewById<TextView>(R.id.statusTitle_tv).setText(R.string.SH_Cleaner_Status_6)
                findViewById<TextView>(R.id.statusTitle_tv).setTextColor(getColor(R.color.C4_color))
                indexMode = Config.SweeperStatus.standby
            }
        }

    }

    /**
     * Cancels and clears the charging timer if one exists; with no timer it does nothing.
     */
    private fun stopChargeTimerView(){
        if(mTimer != null){
            mTimer!!.cancel()
            mTimer = null
        }

    }

    /**
     * Highlights one of four suction levels: the matching icon gets its selected drawable, its
     * indicator line is shown and draw_tv gets the level label. Each branch sets all four icons
     * and all four lines, so the result does not depend on the previous level. A null or unknown
     * value highlights the second level with the generic SH_Cleaner_Fan label.
     */
    private fun setSuction(suction:String?){

        if(suction == Config.SweeperSuction.small){
            //小吸力
            findViewById<ImageView>(R.id.drawIcon_iv).setImageResource(R.drawable.suction_select_small)

            findViewById<View>(R.id.smallLine).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.smallIcon_iv).setImageResource(R.drawable.suction_select_small)
            findViewById<ImageView>(R.id.strengthIcon_iv).setImageResource(R.drawable.streng_sel)

            findViewById<ImageView>(R.id.strongIcon_iv).setImageResource(R.drawable.strong_sel)
            findViewById<ImageView>(R.id.maxIcon_iv).setImageResource(R.drawable.max_sel)

            findViewById<View>(R.id.strengthLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strongLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.maxLine).visibility = View.INVISIBLE


            findViewById<TextView>(R.id.draw_tv).setText(R.string.SH_Cleaner_Fan_Level1)

        }else if(suction == Config.SweeperSuction.normal){
            //中吸力
            findViewById<ImageView>(R.id.drawIcon_iv).setImageResource(R.drawable.suction_select_strength)

            findViewById<View>(R.id.smallLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strengthLine).visibility = View.VISIBLE



            findViewById<ImageView>(R.id.smallIcon_iv).setImageResource(R.drawable.small_sel)
            findViewById<ImageView>(R.id.strengthIcon_iv).setImageResource(R.drawable.suction_select_strength)

            findViewById<ImageView>(R.id.strongIcon_iv).setImageResource(R.drawable.strong_sel)
            findViewById<ImageView>(R.id.maxIcon_iv).setImageResource(R.drawable.max_sel)

            findViewById<View>(R.id.strongLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.maxLine).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.draw_tv).setText(R.string.SH_Cleaner_Fan_Level2)
        }else if(suction == Config.SweeperSuction.strong){
            //强吸力
            findViewById<ImageView>(R.id.drawIcon_iv).setImageResource(R.drawable.suction_select_strong)

            findViewById<View>(R.id.smallLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strengthLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strongLine).visibility = View.VISIBLE



            findViewById<ImageView>(R.id.smallIcon_iv).setImageResource(R.drawable.small_sel)
            findViewById<ImageView>(R.id.strengthIcon_iv).setImageResource(R.drawable.streng_sel)

            findViewById<ImageView>(R.id.strongIcon_iv).setImageResource(R.drawable.suction_select_strong)
            findViewById<ImageView>(R.id.maxIcon_iv).setImageResource(R.drawable.max_sel)

            findViewById<View>(R.id.maxLine).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.draw_tv).setText(R.string.SH_Cleaner_Fan_Level3)
        }else if(suction == Config.SweeperSuction.max){
            //最大吸力
            findViewById<ImageView>(R.id.drawIcon_iv).setImageResource(R.drawable.suction_select_max)

            findViewById<View>(R.id.smallLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strengthLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strongLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.maxLine).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.smallIcon_iv).setImageResource(R.drawable.small_sel)
            findViewById<ImageView>(R.id.strengthIcon_iv).setImageResource(R.drawable.streng_sel)

            findViewById<ImageView>(R.id.strongIcon_iv).setImageResource(R.drawable.strong_sel)
            findViewById<ImageView>(R.id.maxIcon_iv).setImageResource(R.drawable.suction_select_max)

            findViewById<TextView>(R.id.draw_tv).setText(R.string.SH_Cleaner_Fan_Level4)
        }else{
            findViewById<ImageView>(R.id.drawIcon_iv).setImageResource(R.drawable.suction_select_strength)

            findViewById<View>(R.id.smallLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.strengthLine).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.smallIcon_iv).setImageResource(R.drawable.small_sel)
            findViewById<ImageView>(R.id.strengthIcon_iv).setImageResource(R.drawable.suction_select_strength)

            findViewById<ImageView>(R.id.strongIcon_iv).setImageResource(R.drawable.strong_sel)
            findViewById<ImageView>(R.id.maxIcon_iv).setImageResource(R.drawable.max_sel)

            findViewById<View>(R.id.strongLine).visibility = View.INVISIBLE
            findViewById<View>(R.id.maxLine).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.draw_tv).setText(R.string.SH_Cleaner_Fan)
        }

    }


    /**
     * Passes on only reports for this deviceId whose text contains dp_report or point_report; the
     * view model handles them and updates the LiveData observed in initViewModel. Kotlin's
     * String?.equals treats two nulls as equal.
     */
    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :" + mDeviceId + " mMsg: " + mMsg)
        if(mDeviceId.equals(deviceId)){
            if(mMsg!!.contains("dp_report") || mMsg.contains("point_report")) {
                //更新数据
               viewModel.onUpdateDeviceInfo(deviceId,mMsg)
            }
        }

    }

    /**
     * An online value of 1 hides the offline overlay, and any other value shows it. The change is
     * posted with runOnUiThread, so it reaches the views on the UI thread whichever thread calls
     * this.
     */
    override fun onDeviceStatus(
        mDeviceId: String?,
        online: Int
    ) {
        if(mDeviceId.equals(deviceId)) {
            runOnUiThread(object: Runnable {
                override fun run() {
                    if (online == 1) {
                        val offlineBg = findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt)
                        if (offlineBg != null) {
                            offlineBg.visibility = View.GONE
                        }
                    } else {
                        val offlineBg = findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt)
                        if (offlineBg != null) {
                            offlineBg.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }


    /**
     * Clears the point list the same way as the back button and finishes directly, without calling
     * super.onBackPressed.
     */
    override fun onBackPressed() {
        SweeperCtrl.allMapPoint.clear()
        finish()
    }


    /**
     * Closes the suction panel without animation and stops callBack from drawing, while any
     * charging timer keeps posting ticks until it is cancelled.
     */
    override fun onStop() {
        super.onStop()

        isFragmet = false

        findViewById<LinearLayout>(R.id.drawItem_llt).visibility = View.INVISIBLE
        isShowVolAnFlag = false

        findViewById<View>(R.id.vol_bg_view).visibility = View.GONE
    }

    /**
     * Runs on the handler's thread through NoLeakHandler. For what=0 it increments powerCount,
     * draws that level and restarts from devicePowerCount once the level reaches 100. With
     * devicePowerCount 20 the bar goes 99, 100, and then the next tick draws 21.
     */
    override fun callBack(msg: Message) {
        //0：充电
        if(msg.what == 0){
            if(isFragmet == true) {
                findViewById<PowerBatteryView>(R.id.map_charge_battery_view).setLevelHeight(++powerCount)
                if (powerCount == 100) {
                    powerCount = devicePowerCount
                }

                findViewById<PowerBatteryView>(R.id.map_charge_battery_view).setLowerPower()
            }
        }
    }

    /**
     * Cancels the timer, drops pending handler messages, and removes the three observeForever
     * observers so the view model stops holding this activity. It also clears the shared map point
     * list.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }

        if(mHandler != null){
            mHandler!!.removeCallbacksAndMessages(null)
        }
        deviceInfoObserver?.let { viewModel.deviceInfoLiveData.removeObserver(it) }
        mapPointObserver?.let { viewModel.mapPointLiveData.removeObserver(it) }
        mapPointHistoryObserver?.let { viewModel.mapPointHistoryLiveData.removeObserver(it) }

        SweeperCtrl.allMapPoint.clear()
    }


    /**
     * Holds its target only through a WeakReference, so queued messages do not keep a finished
     * activity reachable; once the target is collected, get() returns null and messages are
     * ignored. The no-argument Handler constructor uses the Looper of the thread that creates it.
     */
    private class NoLeakHandler<T : BaseHandlerCallBack?>(t: T) :
        Handler() {
        private val wr: WeakReference<T>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val callBack = wr.get()
            callBack?.callBack(msg)
        }

        init {
            wr = WeakReference(t)
        }
    }



}
