/*
 * Lets the user edit no-go zones and virtual lines on a robot cleaner's map and send them to the
 * device. initView builds the map view, wires every edit button and opens a loading dialog.
 * initViewModel subscribes to the view model's map, area, update and path data. onResume registers
 * for device messages and requests the map, areas and path; onStop unregisters. Two flags hold the
 * editing state. isEditUiFlag stops incoming data from replacing the map being edited.
 * isEditDataIng marks unsaved edits, so back navigation asks whether to save.
 */
package com.belbenia.laser

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.PrilaLor.SweepMapListener
import com.PrilaLor.SweepMapSurfaceView
import com.PrilaLor.SweepPath
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config.SweepV600_CLEAN_MODE
import com.base.utils.Config.SweepV600_ROBOT_STATE
import com.base.utils.Config.SweeperV600Switch
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.viewModel.LaserViewModel
import com.belbenia.setting.SetMvvmBaseFragment
import com.alralix.MyDialog
import com.alralix.WhileDialogBuilder

/**
 * 地图部分
 */
class BanMangeFragment : SetMvvmBaseFragment(), DeviceInfoCallBack, SweepMapListener {

    private val LOG = LogCtrl.getLog()
    var productId: String? = null
    var deviceId: String? = null
    /**
     * Device number from the "devIdInt" argument, 0 if absent; it is passed to every map, path and
     * device-info request in the view model.
     */
    private var devIdInt = 0
    /**
     * Assigned only in initViewModel; the button handlers, onResume and onDeviceInfo all rely on
     * it being set first.
     */
    lateinit var viewModel: LaserViewModel
    var mSweepMapSurfaceView: SweepMapSurfaceView? = null//地图的
    /**
     * Latest path received; each mSweepPathLiveData emission replaces it, and its pointCounts is
     * sent with path requests in onResume.
     */
    private var mSweepPath = SweepPath()//路径


    override fun getLayoutId(): Int {
        return R.layout.frag_ban_mange;
    }

    /**
     * Reads the device arguments, builds the map view in code, attaches click handlers, then shows
     * a loading dialog that the map observer in initViewModel closes.
     */
    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(), R.color.color_F5F5F5)
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // requireArguments cannot throw here because the enclosing check already found
            // arguments non-null.
            devIdInt = requireArguments().getInt("devIdInt", 0)
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        //    <!--地图控制面板-->
        mSweepMapSurfaceView = SweepMapSurfaceView(requireActivity())
        // The background colour matches the status bar colour set above and the colour passed to
        // every getLaserMapFromSever call.
        mSweepMapSurfaceView!!.setMapBackgroudColor(R.color.color_F5F5F5)
        // Registers this fragment as the map view's listener, next to the other drawing options
        // set on the view below.
        mSweepMapSurfaceView!!.setOnSurfaceCreatedListener(this)
        mSweepMapSurfaceView!!.setTouchAreaShow(true)
        //false 表示不画
        mSweepMapSurfaceView!!.setPathDrawEnable(false)
        mSweepMapSurfaceView!!.setDrawSweeper(true)//画主机标志
        mSweepMapSurfaceView!!.setDrawAreaPathFromMap(false)
        // Puts the map view into its virtual line / no-go zone editing page mode.
        mSweepMapSurfaceView!!.setPageUIType(SweepMapSurfaceView.SET_VIRTUAL_FORBID_EDIT, true)
        // The map view is added to flayout_map; the map observer hides that container when no
        // usable map has arrived.
        requireView().findViewById<FrameLayout>(R.id.flayout_map)
            .addView(mSweepMapSurfaceView)

        //虚拟线型选择按钮点击事件
        requireView().findViewById<RadioButton>(R.id.virtual_radio).setOnClickListener {
            // Every edit handler checks isCleaning first; while a task is running it only offers
            // to stop the robot, and no edit starts.
            if (isCleaning) {
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            } else {
                // Edit mode starts only if the map view accepts the new line; the two zone icons
                // are hidden because they only serve the two zone buttons.
                if (mSweepMapSurfaceView!!.addSweepVirtualLine(3000, 3000)) {
                    isEditUiFlag = true
                    setPressed(requireView().findViewById<RadioButton>(R.id.virtual_radio))
                    requireView().findViewById<ImageView>(R.id.areaAll_iv)
                        .visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.areaFang_iv)
                        .visibility = View.GONE
                    isEditDataIng = true
                }
            }
        }
        //清扫模式下，禁区选择按钮点击事件
        requireView().findViewById<RadioButton>(R.id.cleanDag_radio).setOnClickListener {
            if (isCleaning) {
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            } else {
                isEditUiFlag = true
                // false makes the zone icons add "all"-type zones with the sweep images; the mop
                // button below sets true and uses "mop" zones.
                isMopFlags = false
                requireView().findViewById<ImageView>(R.id.areaAll_iv)
                    .setImageResource(R.mipmap.sweep_many)
                requireView().findViewById<ImageView>(R.id.areaFang_iv)
                    .setImageResource(R.mipmap.sweep_square)
                setPressed(requireView().findViewById<RadioButton>(R.id.cleanDag_radio))
                requireView().findViewById<ImageView>(R.id.areaAll_iv)
                    .visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.areaFang_iv)
                    .visibility = View.VISIBLE
            }
        }
        //拖模式下，禁区选择按钮点击事件
        requireView().findViewById<RadioButton>(R.id.dagOnly_radio).setOnClickListener {
            if (isCleaning) {
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            } else {
                isEditUiFlag = true
                // true makes both zone icons create "mop"-type zones until the other zone button
                // resets it.
                isMopFlags = true
                requireView().findViewById<ImageView>(R.id.areaAll_iv)
                    .setImageResource(R.mipmap.drag_many)
                requireView().findViewById<ImageView>(R.id.areaFang_iv)
                    .setImageResource(R.mipmap.drag_square)
                setPressed(requireView().findViewById<RadioButton>(R.id.dagOnly_radio))
                requireView().findViewById<ImageView>(R.id.areaAll_iv)
                    .visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.areaFang_iv)
                    .visibility = View.VISIBLE
            }
        }
        //返回键点击事件
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn)
            .setOnClickListener {
                // onBack either pops this fragment or opens the save prompt, depending on
                // isEditDataIng.
                onBack()
            }
        //保存禁区信息
        requireView().findViewById<ImageButton>(R.id.ok_ibtn).setOnClickListener {
            if (isCleaning) {
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            } else {
                // Saving is refused while the last report from onSweepMapAreaChargeNear marked an
                // area as too near the charger or the robot; the charger check wins if both are
                // set.
                if (isNearChanger) {
                    ToastUtil.showToastCenter(
                        getActivity(),
                        getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip2)
                    )
                } else if (isNearSweeper) {
                    ToastUtil.showToastCenter(
                        getActivity(),
                        getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip3)
                    )
                } else {
                    // Leaving edit mode lets map, area and path updates reach the view again after
                    // this save.
                    isEditUiFlag = false
                    setPressed(requireView().findViewById<ImageButton>(R.id.ok_ibtn))
                    // Touch overlays are cleared and redrawn before the zones are read out of the
                    // view for sending.
                    mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()
                    mSweepMapSurfaceView?.drawUpdate()
                        // Sends the zones and lines held by the map view, together with its mapId,
                        // through the view model.
                        viewModel.sendLaserForeAreaClean(
                        productId,
                        deviceId,
                        mSweepMapSurfaceView!!.mapId,
                        mSweepMapSurfaceView
                    )
                    // The loading dialog is closed by the map, area or room-name observers; if
                    // none arrives first, its finish callback shows a timeout toast.
                    MyDialog.showUploading()
                        .show(getActivity(), 10000, object : MyDialog.onFinshCallBack {
                            override fun onFinshMyDialog() {
                                ToastUtil.showToast(
                                    getActivity(),
                                    R.string.SH_Global_TimeOut
                                )
                            }

                        })
                }
                // Cleared after any of the three branches above, so a later back press pops
                // without the save prompt.
                isEditDataIng = false
            }
        }

        //绘制整个区域禁区的图标
        requireView().findViewById<ImageView>(R.id.areaAll_iv)
            .setOnClickListener {
                if (isCleaning) {
                    isCleaningStopToIdle(requireActivity(), productId, deviceId)
                } else {
                    setPressed(requireView().findViewById<ImageView>(R.id.areaAll_iv))
                    isEditUiFlag = true
                    // isMopFlags picks the zone label and the "all" or "mop" type; the last
                    // argument is false here and true in the rectangle icon's handler, which is
                    // the only difference between the two.
                    if (!isMopFlags) {
                        if (mSweepMapSurfaceView!!.addSweepArea(
                                "扫拖禁区",
                                "forbid",
                                "default",
                                "all",
                                false
                            )
                        ) {//forbid表示禁区
                            // The unsaved-edit flag is set only when the view accepts the new
                            // zone; a refused zone leaves it as it was.
                            isEditDataIng = true
                        }
                    } else {
                        if (mSweepMapSurfaceView!!.addSweepArea(
                                "拖地禁区",
                                "forbid",
                                "default",
                                "mop",
                                false
                            )
                        ) {
                            isEditDataIng = true
                        }
                    }
                }
            }
        //绘制矩形区域禁区的图标
        requireView().findViewById<ImageView>(R.id.areaFang_iv)
            .setOnClickListener {
                if (isCleaning) {
                    isCleaningStopToIdle(requireActivity(), productId, deviceId)
                } else {
                    setPressed(requireView().findViewById<ImageView>(R.id.areaFang_iv))
                    isEditUiFlag = true
                    if (!isMopFlags) {
                        if (mSweepMapSurfaceView!!.addSweepArea(
                                "扫拖禁区",
                                "forbid",
                                "default",
                                "all",
                                true
                            )
                        ) {//forbid表示禁区
                            isEditDataIng = true
                        }
                    } else {
                        if (mSweepMapSurfaceView!!.addSweepArea(
                                "拖地禁区",
                                "forbid",
                                "default",
                                "mop",
                                true
                            )
                        ) {
                            isEditDataIng = true
                        }
                    }
                }
            }
        // Shown when the page opens; the mapLiveData observer closes it once the first map result
        // is delivered.
        MyDialog.showUploading().show(getActivity(), 10000, object : MyDialog.onFinshCallBack {
            override fun onFinshMyDialog() {
                ToastUtil.showToast(getActivity(), R.string.SH_Global_TimeOut)
            }
        })

    }

    /**
     * 设置图标点击效果，透明度0.5，200毫秒后恢复，模仿点击后阴影效果
     * @param imgv
     */
    private fun setPressed(imgv: View) {
        // Half alpha now, full alpha 200 ms later through the view's message queue, as a short
        // press effect.
        imgv.setAlpha(0.5f)
        imgv.postDelayed(object : Runnable {
            override fun run() {
                imgv.alpha = 1f
            }
        }, 200)
    }

    /**
     * 判断不允许编辑的任务
     *
     * @return
     */
    private val isCleaning: Boolean
        get() {
            // Reads the robot state and clean mode stored for this device; no request is sent.
            val taskCurrent = BaseCtrl.getLaserCurrentStatus(deviceId)
            val taskMode = BaseCtrl.getLaserCleanMode(deviceId)
            // Editing counts as blocked only if the state is one of the eight listed and a clean
            // task exists; for example, PAUSE with noCleanTask returns false and edits go ahead.
            return if ((taskCurrent == SweepV600_ROBOT_STATE.POINTING
                        || taskCurrent == SweepV600_ROBOT_STATE.areAREAING
                        || taskCurrent == SweepV600_ROBOT_STATE.TOTALING
                        || taskCurrent == SweepV600_ROBOT_STATE.SWEEP
                        || taskCurrent == SweepV600_ROBOT_STATE.CURPOINTING
                        || taskCurrent == SweepV600_ROBOT_STATE.SELECTROOM
                        || taskCurrent == SweepV600_ROBOT_STATE.GENERAL
                        || taskCurrent == SweepV600_ROBOT_STATE.PAUSE)
                && taskMode != SweepV600_CLEAN_MODE.noCleanTask
            ) {
                true
            } else false
        }

    /**
     * 清扫过程中，点击编辑按钮提示是否去暂停清扫
     */
    fun isCleaningStopToIdle(context: Activity?, productId: String?, deviceId: String?) {
        // The positive button is labelled Cancel and only dismisses; the negative button is
        // labelled OK and turns cleaning off.
        WhileDialogBuilder(context).setTitle(R.string.SH_Global_Reminder).setTitleSize(17f)
            .setMessage(getString(R.string.SH_Cleaner_Clean_Tip9))
            .setMessageTisSize(15f).setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (di != null) {
                            di.dismiss()
                        }
                    }
                }).setNegativeButton(
                R.string.SH_Global_OK,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Sends the off switch for this device; whether editing is allowed is
                        // checked again on the next button press.
                        BaseCtrl.sendLaserClean(
                            productId, deviceId, SweeperV600Switch.off
                        )
                        if (di != null) {
                            di.dismiss()
                        }
                    }
                }).setNegativeBtnTextColor(R.color.C10_color).create()
            .show()
    }


    /**
     * True between onResume and onStop; the map observer ignores emissions while it is false.
     */
    private var isFrag = false

    /**
     * Selects which zone type the two zone icons create: false for "all", true for "mop".
     */
    private var isMopFlags: Boolean = false
    override fun onResume() {
        super.onResume()
        isFrag = true
        // Paired with the unregister in onStop, so onDeviceInfo receives messages only while the
        // page is started.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The map is not reloaded while editing, so the zones drawn but not yet sent stay on
        // screen.
        if (!isEditUiFlag) {
            viewModel.getLaserMapFromSever(
                requireActivity(),
                devIdInt,
                deviceId,
                R.color.color_F5F5F5
            )
        }
        // Requests room areas and the path; the results come back through mSweepAreaLiveData and
        // mSweepPathLiveData.
        BaseCtrl.getSweeperV2Area(productId, deviceId)
        // Sends the point count of the path already held, which starts at whatever the initial
        // SweepPath holds.
        BaseCtrl.setSweeperV2GetPath(productId, deviceId, mSweepPath.pointCounts)

    }

    override fun initViewModel(): BaseViewModel {
        // Each observer below is bound to this fragment's lifecycle.
        viewModel = getViewModel(LaserViewModel::class.java)
//地图准备好了
        viewModel.mapLiveData.observe(this) { it ->
            MyDialog.showUploading().close();
            //只处理我页面的显示，其他页面的，需要暂停的话做一下处理
            if (isFrag) {
                // A map counts as usable only with image data and both sides over 20; for example,
                // width 300 and height 15 shows the "no map" layout.
                if (it != null && it.base64_len > 0 && it.width > 20 && it.height > 20) {
                    // While editing, the controls are still shown but the current map in the view
                    // is kept.
                    if (!isEditUiFlag) {
                        mSweepMapSurfaceView?.setSweepMap(it)
                    }
                    requireView().findViewById<LinearLayout>(R.id.bottom_radioGroup).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.bottomTips_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.maps_no_llt).visibility =
                        View.GONE
                    requireView().findViewById<FrameLayout>(R.id.flayout_map).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.bottom_radioGroup).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.bottomTips_tv).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.maps_no_llt).visibility =
                        View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.flayout_map).visibility =
                        View.GONE
                }
            }

        }
        //区域或者房间数据
        viewModel.mSweepAreaLiveData.observe(this) { it ->
            if (!isEditUiFlag) {
                // Area results are dropped entirely during editing, including the dialog close;
                // otherwise the room names are drawn on the map.
                MyDialog.showUploading().close()
                mSweepMapSurfaceView?.setSweepRoomName(it)
            }
        }
        //地图更新，重新下载，并且消息事件
        viewModel.mSweepUpdateDataLiveData.observe(this) {
            // "update", "map" and "upload" all reload the map, "path" fetches the current path
            // into mSweepPath, and any other value does nothing; each case is skipped while
            // editing.
            when (it) {
                "update" -> {
                    if (!isEditUiFlag) {
                        viewModel.getLaserMapFromSever(
                            getActivity(),
                            devIdInt,
                            deviceId,
                            R.color.color_F5F5F5
                        )
                    }
                }
                "map" -> {
                    if (!isEditUiFlag) {
                        viewModel.getLaserMapFromSever(
                            getActivity(),
                            devIdInt,
                            deviceId,
                            R.color.color_F5F5F5
                        )
                    }
                }
                "path" -> {
                    if (!isEditUiFlag) {
                        // The result is delivered through mSweepPathLiveData, which then decides
                        // whether more points are needed.
                        viewModel.getLaserCleanPathCurrent(devIdInt, deviceId, mSweepPath)
                    }
                }
                "upload" -> {
                    if (!isEditUiFlag) {
                        viewModel.getLaserMapFromSever(
                            getActivity(),
                            devIdInt,
                            deviceId,
                            R.color.color_F5F5F5
                        )
                    }
                }
            }
        }
        //更新房间名称
        viewModel.updataAutoAreaRoomNameLiveData.observe(this) { it ->
            MyDialog.showUploading().close()
            // After a room name change, the areas are requested again, and the result refreshes
            // the names through mSweepAreaLiveData.
            BaseCtrl.getSweeperV2Area(productId, deviceId)
        }
        //轨迹数据
        viewModel.mSweepPathLiveData.observe(this) {
            // Stored so that onResume and onDeviceInfo pass the newest path state on.
            mSweepPath = it
            mSweepMapSurfaceView?.setSweepPath(it.pointArrayList)
            // Paging: with totalPoints 500 and pointCounts 200, another request is sent with 200;
            // once pointCounts reaches 500 the requests stop.
            if (it.totalPoints > it.pointCounts) { //没有接收完，分段获取轨迹数据
                BaseCtrl.setSweeperV2GetPath(productId, deviceId, it.pointCounts)
            }
        }
        return viewModel
    }

    /**
     * Messages for other devices and null messages are dropped; the stored productId is forwarded,
     * not proId.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            if (mMsg != null) {
                viewModel.onUpdateDeviceInfo(productId, devIdInt, deviceId, mMsg, mSweepPath)
            }

        }
    }

    /**
     * Always returns true, so the back press is treated as handled whether a pop or the save
     * prompt follows.
     */
    override fun onBack(): Boolean {
        if (isEditDataIng) {
            saveMapDialog(requireActivity())
        } else {
            getActivity()?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    /**
     * Set when a zone or line is added or moved, and cleared after a save attempt or a discard;
     * while true, onBack shows the save prompt.
     */
    private var isEditDataIng: Boolean = false
    /**
     * While true, map, area, path and update emissions are not applied to the map view.
     */
    private var isEditUiFlag: Boolean = false

    /**
     * Save prompt shown by onBack; the positive button is labelled Cancel and discards, and the
     * negative button is labelled Save.
     */
    private fun saveMapDialog(context: Activity) {
        WhileDialogBuilder(context).setTitle(R.string.SH_Global_Reminder).setTitleSize(17f)
            .setMessage(getString(R.string.SH_Cleaner_Map_Settings_Map_Save_Tip1))
            .setMessageTisSize(15f).setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (di != null) {
                            di.dismiss()
                        }
                        // Clearing the flag before calling onBack again makes that call pop the
                        // fragment instead of reopening this prompt.
                        isEditDataIng = false;
                        onBack();
                    }
                }).setNegativeButton(
                R.string.SH_Cleaner_Map_Settings_Map_Save,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Repeats the checks of the confirm button: a running task first offers to
                        // stop it, then the near-charger and near-robot checks can block the send.
                        if (isCleaning) {
                            isCleaningStopToIdle(requireActivity(), productId, deviceId)
                        } else {
                            if (isNearChanger) {
                                ToastUtil.showToastCenter(
                                    context,
                                    getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip2)
                                )
                            } else if (isNearSweeper) {
                                ToastUtil.showToastCenter(
                                    context,
                                    getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip3)
                                )
                            } else {
                                isEditUiFlag = false
                                mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()
                                mSweepMapSurfaceView?.drawUpdate()
                                    viewModel.sendLaserForeAreaClean(
                                    productId,
                                    deviceId,
                                    mSweepMapSurfaceView!!.mapId,
                                    mSweepMapSurfaceView
                                )
                                MyDialog.showUploading()
                                    .show(getActivity(), 10000, object : MyDialog.onFinshCallBack {
                                        override fun onFinshMyDialog() {
                                            ToastUtil.showToast(
                                                context,
                                                R.string.SH_Global_TimeOut
                                            )
                                        }
                                    })
                            }
                            // In the running-task branch this dialog is not dismissed, and the
                            // stop prompt opens over it.
                            isEditDataIng = false
                            if (di != null) {
                                di.dismiss()
                            }
                        }
                    }
                }).setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    override fun onSweeMapClickHouses(mapId: Int, houseId: Int, isSelectHouseId: Boolean) {

    }

    /**
     * Called by the map view when no more areas can be added; only a toast is shown, and count is
     * not used.
     */
    override fun onSweepMapAreaMaxCount(mapId: Int, count: Int) {
        ToastUtil.showToastCenter(
            getActivity(),
            getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedareaLimitation_Tip1)
        )
    }

    /**
     * Last proximity results from the map view, used to refuse saving from the confirm button and
     * the save prompt.
     */
    private var isNearChanger = false
    private var isNearSweeper = false
    /**
     * The stored near flags stay until the next call and block saving; the touch flags only pick
     * which toast to show now.
     */
    override fun onSweepMapAreaChargeNear(
        mapId: Int,
        isNearChanger: Boolean,
        isTouchNearChanger: Boolean,
        isNearSweeper: Boolean,
        isTouchNearSweeper: Boolean
    ) {
        // Any proximity report means an area was edited, so leaving now asks whether to save.
        isEditDataIng = true
        this.isNearChanger = isNearChanger
        this.isNearSweeper = isNearSweeper
        if (isTouchNearChanger) {
            ToastUtil.showToastCenter(
                getActivity(),
                getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip2)
            )
        } else if (isTouchNearSweeper) {
            ToastUtil.showToastCenter(
                getActivity(),
                getString(R.string.SH_Cleaner_Map_Settings_VirtualwallRestrictedarea_Tip3)
            )
        }
    }

    /**
     * Stops map emissions from being applied and stops device messages until onResume runs again.
     */
    override fun onStop() {
        super.onStop()
        isFrag = false;
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onDeviceStatus(deviceId: String?, devStatusTemp: Int) {

    }


}
