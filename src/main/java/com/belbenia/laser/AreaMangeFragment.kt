/*
 * Lets the user reset, merge, split and rename the automatically detected areas on a robot's map.
 * initView builds the map view and wires the buttons. onResume registers for native device
 * messages and asks for the map and area list. The LiveData observers in initViewModel put each
 * reply into the map view and close the uploading dialog. Every edit first checks isCleaning and
 * offers to stop cleaning; otherwise it sends the edit and shows an uploading dialog that reports
 * a time-out. The handlers share mode, autoAreaId, data and isEditUiFlag, which later steps read.
 */
package com.belbenia.laser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.PrilaLor.SweepArea
import com.PrilaLor.SweepMap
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
import com.base.utils.ToastUtil.showToastCenter
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.AutoAreaBean
import com.belbenia.laser.viewModel.LaserViewModel
import com.belbenia.setting.SetMvvmBaseFragment
import com.alralix.MyDialog
import com.alralix.WhileDialogBuilder
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is passed to the map view as its surface-created listener. It receives native
 * device messages only while registered, from onResume until onStop.
 */
class AreaMangeFragment : SetMvvmBaseFragment(), DeviceInfoCallBack, SweepMapListener {
    private val LOG = LogCtrl.getLog()
    /**
     * deviceId, productId and devIdInt come from the fragment arguments in initView. They stay
     * null or 0 when no arguments were given, and every request below passes them on unchanged.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private var devIdInt: Int = 0;
    /**
     * The same SweepPath instance is handed to the view model with every device-info message, so
     * it carries over from one message to the next.
     */
    private var mSweepPath: SweepPath = SweepPath()
    /**
     * Holds the latest area list from mSweepAreaLiveData. The rename payload is built from it, so
     * before the first emission it is the default-constructed bean.
     */
    var data: AutoAreaBean = AutoAreaBean()
    lateinit var viewModel: LaserViewModel
    var mSweepMapSurfaceView: SweepMapSurfaceView? = null
    /**
     * Copied from each accepted map and sent with every merge, split and reset request.
     */
    var autoAreaId: Int = 0
    /**
     * Set to "reset", "merge" or "split" by the radio buttons, and null until one is chosen. The
     * OK handler and the reset dialog read it to pick and label the request.
     */
    private var mode: String? = null
    /**
     * True while the merge or split edit bar is open. onResume then skips the reload, because a
     * new map clears the selection in the observer and would wipe the user's picks.
     */
    private var isEditUiFlag: Boolean = false;
    /**
     * Kept so that opening the rename dialog again first dismisses the previous one.
     */
    var dialog: Dialog? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_area_mange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(), R.color.color_F5F5F5)
        arguments?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            // requireArguments() returns the same bundle as the enclosing let, so this is only
            // reached when arguments exist.
            devIdInt = requireArguments().getInt("devIdInt");
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBack()
                }
            })

        // The map view is created in code, configured, and only then added to flayout_map. Its
        // background uses the same colour as the bar.
        mSweepMapSurfaceView = SweepMapSurfaceView(requireActivity());
        mSweepMapSurfaceView?.setMapBackgroudColor(R.color.color_F5F5F5)
        mSweepMapSurfaceView?.setOnSurfaceCreatedListener(this);
        // The room-select edit page, with map drawing options set below; the robot and area paths
        // are not drawn on this page.
        mSweepMapSurfaceView?.setPageUIType(SweepMapSurfaceView.SET_SELECT_ROOM_EDIT, true);
        mSweepMapSurfaceView?.setTouchUserEditSelHouse(true);
        mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
        mSweepMapSurfaceView?.setHouseOneFlagsEnable(false);
        mSweepMapSurfaceView?.setTouchAreaShow(true);
        mSweepMapSurfaceView?.setDrawSweeper(false);
        mSweepMapSurfaceView?.setDrawAreaPathFromMap(false);
        // Starts with no area edit and no selected houses, so a selection left from an earlier
        // page cannot leak in.
        mSweepMapSurfaceView?.clearSweepHouseEdit();
        mSweepMapSurfaceView?.clearHouseIdSelectedList();
        requireView().findViewById<FrameLayout>(R.id.flayout_map).addView(mSweepMapSurfaceView);

        // Every edit button first checks isCleaning. While cleaning, it only offers to stop the
        // robot and does nothing else, so the user must press the button again once the robot is
        // idle.
        requireView().findViewById<RadioButton>(R.id.reset_radio).setOnClickListener {
            if (isCleaning()){
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            }else{
                // Restores the plain touch-selection options and hides the edit bar before asking
                // for confirmation, dropping any half-done merge or split.
                mSweepMapSurfaceView?.setTouchUserEditSelHouse(true);
                mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
                mSweepMapSurfaceView?.setHouseOneFlagsEnable(false);
                mSweepMapSurfaceView?.setTouchAreaShow(true);
                requireView().findViewById<LinearLayout>(R.id.edit_llt).visibility =
                    View.GONE;
                mSweepMapSurfaceView?.clearSweepHouseEdit();
                mSweepMapSurfaceView?.clearHouseIdSelectedList();
                // Set before the dialog opens, because the dialog's OK button sends this mode
                // value as the operation.
                mode="reset";
                resetMapDialog(requireActivity(),productId,deviceId)
            }
        }
        // Opens the edit bar and hides the button group. The user then selects areas and confirms
        // with ok_iv, which requires exactly two selected areas for a merge.
        requireView().findViewById<RadioButton>(R.id.and_radio)
            .setOnClickListener {
                if (isCleaning()){
                    isCleaningStopToIdle(requireActivity(), productId, deviceId)
                }else {
                    mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
                    mSweepMapSurfaceView?.setHouseOneFlagsEnable(false);
                    mSweepMapSurfaceView?.setTouchAreaShow(true);
                    requireView().findViewById<TextView>(R.id.areaOperateTips_tv)
                        .setText(
                            resources.getString(R.string.SH_Cleaner_Map_Settings_Zone_Merge_Tip1)
                        );
                    requireView().findViewById<TextView>(R.id.areaOperateTips_tv).visibility =
                        View.VISIBLE;
                    requireView().findViewById<LinearLayout>(R.id.edit_llt).visibility =
                        View.VISIBLE;
                    mode="merge";
                    requireView().findViewById<LinearLayout>(R.id.radioGroup_llt).visibility =
                        View.GONE;
                    isEditUiFlag = true;
                }
            }
        requireView().findViewById<RadioButton>(R.id.or_radio)
            .setOnClickListener {
                if (isCleaning()){
                    isCleaningStopToIdle(requireActivity(), productId, deviceId)
                }else {
                    mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
                    // Unlike merge, split enables the single-house flag and adds a dividing line.
                    // ok_iv then requires exactly one selected area.
                    mSweepMapSurfaceView?.setHouseOneFlagsEnable(true);
                    mSweepMapSurfaceView?.setTouchAreaShow(true);
                    mSweepMapSurfaceView?.addSweepAreaLine();
                    requireView().findViewById<TextView>(R.id.areaOperateTips_tv)
                        .setText(
                            resources.getString(R.string.SH_Cleaner_Map_Settings_Zone_Split_Tip1)
                        );
                    requireView().findViewById<TextView>(R.id.areaOperateTips_tv).visibility =
                        View.VISIBLE;
                    requireView().findViewById<LinearLayout>(R.id.edit_llt).visibility =
                        View.VISIBLE;
                    mode="split";
                    requireView().findViewById<LinearLayout>(R.id.radioGroup_llt).visibility =
                        View.GONE;
                    isEditUiFlag = true;
                }
            }
        requireView().findViewById<RadioButton>(R.id.rename_radio)
            .setOnClickListener {
                if (isCleaning()){
                    isCleaningStopToIdle(requireActivity(), productId, deviceId)
                }else {
                    // Rename needs exactly one selected area: with 0 or 2 selected, only a toast
                    // appears. This check also guarantees that onReNameDialog can read index 0 of
                    // the list.
                    if (mSweepMapSurfaceView!!.houseIdList.size != 1) {
                        showToastCenter(activity, getString(R.string.SH_Cleaner_Map_Settings_Zone_Name_Tip1));
                    } else {
                        mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
                        mSweepMapSurfaceView?.setHouseOneFlagsEnable(true);
                        mSweepMapSurfaceView?.setAreaLineFlagEnable(false);
                        onReNameDialog(requireActivity(), productId, deviceId);
                    }
                }
            }
        // Undoes the merge or split setup: restores the button group, clears the selection and the
        // drawn line, and redraws. It clears isEditUiFlag so the next onResume reloads the map.
        requireView().findViewById<ImageView>(R.id.cancel_iv).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.edit_llt).visibility =
                View.GONE;
            requireView().findViewById<LinearLayout>(R.id.radioGroup_llt).visibility =
                View.VISIBLE;
            requireView().findViewById<TextView>(R.id.areaOperateTips_tv).visibility =
                View.GONE;
            mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
            mSweepMapSurfaceView?.setHouseOneFlagsEnable(false);
            mSweepMapSurfaceView?.clearSweepHouseEdit();
            mSweepMapSurfaceView?.clearHouseIdSelectedList();
            mSweepMapSurfaceView?.clearSweepTouchAreaAndLine();
            mSweepMapSurfaceView?.drawUpdate();
            isEditUiFlag = false;
        }

        requireView().findViewById<ImageView>(R.id.ok_iv).setOnClickListener {
            if (isCleaning()){
                isCleaningStopToIdle(requireActivity(), productId, deviceId)
            }else {
                isEditUiFlag = false;
                // Split needs exactly one selected area and merge exactly two. For example, a
                // merge with 3 selected shows the merge tip as a toast and returns with the edit
                // bar still open.
                if (mode.equals("split") && mSweepMapSurfaceView!!.houseIdList.size != 1) {
                    showToastCenter(
                        activity,
                        getString(R.string.SH_Cleaner_Map_Settings_Zone_Split_Tip1)
                    );
                    return@setOnClickListener
                }
                if (mode.equals("merge") && mSweepMapSurfaceView!!.houseIdList.size != 2) {
                    showToastCenter(
                        activity,
                        getString(R.string.SH_Cleaner_Map_Settings_Zone_Merge_Tip1)
                    );
                    return@setOnClickListener
                }
                // The edit bar is only shown by the merge and split buttons, so any mode other
                // than "merge" takes the split request.
                if (mode.equals("merge")) {
                    viewModel.sendLaserAutoAreaOperateMerge(
                        productId,
                        deviceId,
                        autoAreaId,
                        mode,
                        mSweepMapSurfaceView
                    );
                } else {
                    viewModel.sendLaserAutoAreaOperateSplit(
                        productId,
                        deviceId,
                        autoAreaId,
                        mode,
                        mSweepMapSurfaceView
                    );
                }
                // The edit state is cleared right after sending, without waiting for the result. A
                // failure arrives later through areaOperateStatusLiveData as a toast.
                mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true);
                mSweepMapSurfaceView?.setHouseOneFlagsEnable(false);
                mSweepMapSurfaceView?.clearSweepHouseEdit();
                mSweepMapSurfaceView?.clearSweepTouchAreaAndLine();
                mSweepMapSurfaceView?.drawUpdate();
                requireView().findViewById<LinearLayout>(R.id.edit_llt).visibility =
                    View.GONE;
                requireView().findViewById<LinearLayout>(R.id.radioGroup_llt).visibility =
                    View.VISIBLE;

                // The callback given with the 10000 value shows a time-out toast. The observers in
                // initViewModel close this dialog when the map, an update or an operation status
                // arrives.
                MyDialog.showUploading()
                    .show(activity, 10000, object : MyDialog.onFinshCallBack {
                        override fun onFinshMyDialog() {
                            showToastCenter(activity, getString(R.string.SH_Global_TimeOut))
                        }
                    })
            }
        }

        // Covers the map load that onResume starts. The mapLiveData observer closes it both when a
        // map is shown and when the no-map layout is shown.
        MyDialog.showUploading()
            .show(activity, 10000, object : MyDialog.onFinshCallBack {
                override fun onFinshMyDialog() {
                    showToastCenter(activity, getString(R.string.SH_Global_TimeOut))
                }
            })
    }

    /**
     * Returns true only when the state is one of the eight listed states and the clean mode is not
     * noCleanTask. For example, PAUSE with an active task counts as cleaning, while PAUSE with
     * noCleanTask does not.
     */
    fun isCleaning(): Boolean {
        var isCleaningFlag = false;
        val current_state = BaseCtrl.getLaserCurrentStatus(deviceId)
        val mode = BaseCtrl.getLaserCleanMode(deviceId)
        if ((current_state == SweepV600_ROBOT_STATE.POINTING
                    || current_state == SweepV600_ROBOT_STATE.areAREAING
                    || current_state == SweepV600_ROBOT_STATE.TOTALING
                    || current_state == SweepV600_ROBOT_STATE.SWEEP
                    || current_state == SweepV600_ROBOT_STATE.CURPOINTING
                    || current_state == SweepV600_ROBOT_STATE.SELECTROOM
                    || current_state == SweepV600_ROBOT_STATE.GENERAL
                    || current_state == SweepV600_ROBOT_STATE.PAUSE)
            && mode != SweepV600_CLEAN_MODE.noCleanTask
        ) {
            // 清扫中
            isCleaningFlag = true;
        }
        return isCleaningFlag;
    }
    /**
     * The "positive" button is labelled Cancel and only dismisses. The "negative" button is
     * labelled OK and sends the clean-off switch. The blocked edit is not retried afterwards.
     */
    fun isCleaningStopToIdle(activity: Activity,  productId: String?, deviceId: String?) {
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(18f)
            .setMessage(getString(R.string.SH_Cleaner_Clean_Tip13))
            .setMessageTisSize(16f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (null != di) {
                            di.dismiss()
                        }
                    }
                })
            .setNegativeButton(
                R.string.SH_Global_OK,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        BaseCtrl.sendLaserClean(
                            productId,
                            deviceId,
                            SweeperV600Switch.off
                        )
                        if (null != di) {
                            di.dismiss()
                        }
                    }
                })
            .setNegativeBtnTextColor(R.color.C10_color)
            .create()
            .show()
    }
    /**
     * Registration here is paired with unregistering in onStop. The map and areas are reloaded on
     * each resume unless an edit is open, so returning to the page refreshes the names.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance()
            .registerDeviceInfo(this)
        if (!isEditUiFlag) {
            viewModel.getLaserMapFromSever(requireActivity(), devIdInt, deviceId,R.color.color_F5F5F5)
            BaseCtrl.getSweeperV2Area(productId, deviceId)
        }
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance()
            .unregisterDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)
        // These observers are tied to this fragment's lifecycle, so they fire only while it is
        // started and are removed when it is destroyed.
        viewModel.mapLiveData.observe(this, object : Observer<SweepMap?> {
            override fun onChanged(map: SweepMap?) {
                MyDialog.showUploading().close()
                // A map is accepted only if it is not null, its base64_len is positive, and both
                // its width and height exceed 20. For example, a 20 x 300 map is rejected and the
                // no-map layout is shown.
                if (map != null && map.base64_len > 0 && map.width > 20 && map.height > 20) {
                    // autoAreaId is taken from the accepted map, and the old selection is cleared
                    // before the new map is set, so no stale house ids refer to the new map.
                    autoAreaId = map.autoAreaId;
                    mSweepMapSurfaceView?.clearHouseIdSelectedList();
                    mSweepMapSurfaceView?.clearSweepHouseEdit();
                    mSweepMapSurfaceView?.setSweepMap(map);
                    requireView().findViewById<LinearLayout>(R.id.maps_no_llt).visibility =
                        View.GONE
                    requireView().findViewById<FrameLayout>(R.id.flayout_map).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.radioGroup_llt).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.maps_no_llt).visibility =
                        View.VISIBLE
                }

            }
        })
        viewModel.mSweepAreaLiveData.observe(this, object : Observer<AutoAreaBean?> {
            override fun onChanged(bean: AutoAreaBean?) {
                // Stored for the rename payload, then the names are applied to the map view with
                // the selection cleared.
                data = bean!!
                mSweepMapSurfaceView?.clearHouseIdSelectedList();
                mSweepMapSurfaceView?.clearSweepHouseEdit();
                mSweepMapSurfaceView?.setSweepRoomName(data)
            }
        })
        viewModel.mSweepUpdateDataLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                // Only the values "map" and "update" trigger a reload of the map and the area
                // list. Any other value is ignored here.
                if ("map" == s || "update" == s) {
                    MyDialog.showUploading().close()
                    mSweepMapSurfaceView?.clearSweepHouseEdit();
                    viewModel.getLaserMapFromSever(requireActivity(), devIdInt, deviceId,R.color.color_F5F5F5)
                    BaseCtrl.getSweeperV2Area(productId, deviceId)
                }
            }
        })
        viewModel.areaOperateStatusLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                // Any status closes the uploading dialog and removes the drawn line. Only "merge"
                // or "split" shows the failure toast; other values just close the dialog.
                MyDialog.showUploading().close()
                mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()
                if ("merge" == s || "split" == s) {
                    showToastCenter(
                        activity,
                        getString(R.string.SH_General_OperationFailed)
                    )
                }
            }
        })
        viewModel.updataAutoAreaRoomNameLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // Whatever the Boolean is, the area list is fetched again. The new names then
                // arrive through mSweepAreaLiveData.
                MyDialog.showUploading().close()
                BaseCtrl.getSweeperV2Area(productId, deviceId)
            }
        })
        return viewModel
    }

    /**
     * The OK button shows the uploading dialog and sends the current mode, which the reset button
     * set to "reset", with an empty JSONObject. The reply is handled by the same observers as
     * merge and split.
     */
    private fun resetMapDialog(activity: Activity, productId: String?, deviceId: String?) {
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Cleaner_Map_Settings_Zone_Reset)
            .setTitleSize(16f)
            .setMessage(getString(R.string.SH_Cleaner_Map_Settings_Zone_Reset_Tip1))
            .setMessageTisSize(14f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        if (null != di) {
                            di.dismiss()
                        }
                    }
                })
            .setNegativeButton(
                R.string.SH_Global_OK,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        MyDialog.showUploading()
                            .show(
                                this@AreaMangeFragment.activity,
                                10000,
                                object : MyDialog.onFinshCallBack {
                                    override fun onFinshMyDialog() {
                                        showToastCenter(
                                            activity,
                                            getString(R.string.SH_Global_TimeOut)
                                        )
                                    }
                                })
                        BaseCtrl.sendLaserAutoAreaOperate(productId, deviceId,
                            autoAreaId,mode, JSONObject())
                        if (null != di) {
                            di.dismiss()
                        }
                    }
                })
            .setNegativeBtnTextColor(R.color.C10_color)
            .create()
            .show()
    }

    /**
     * The selection is read from houseIdList when a button is pressed, so individual clicks need
     * no handling here.
     */
    override fun onSweeMapClickHouses(mapId: Int, houseId: Int, isSelectHouseId: Boolean) {
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }

    override fun onSweepMapAreaChargeNear(
        mapId: Int,
        isNearChange: Boolean,
        isTouchNear: Boolean,
        isNearSweeper: Boolean,
        isTouchNearSweeper: Boolean
    ) {
    }

    /**
     * Only messages for this fragment's deviceId with a non-null body are passed on. The view
     * model's reply then arrives through the LiveData observers.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId.equals(deviceId) && mMsg != null) {
            viewModel.onUpdateDeviceInfo(productId, devIdInt, deviceId, mMsg, mSweepPath)
        }
    }

    override fun onSweepMapAreaMaxCount(mapId: Int, count: Int) {
    }


    /**
     * Pops the back stack and reports the back press as handled by returning true.
     */
    override fun onBack(): Boolean {
        activity?.let {
            it.supportFragmentManager?.popBackStack()
        }
        return true
    }

    private fun onReNameDialog(context: Context, productId: String?, deviceId: String?) {
        // Dismissing the old dialog first keeps at most one rename dialog on screen.
        if (null != dialog) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.view_while_dialog_custom, null)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(false)
        val window = dialog!!.window
        // Makes the dialog full width, with the height following its content.
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val tvCancel: TextView = view.findViewById(R.id.custom_dialog_cancel)
        val tvTitle: TextView = view.findViewById(R.id.tv_dialog_title)
        val tvOk: TextView = view.findViewById(R.id.custom_dialog_ok)
        val et: EditText = view.findViewById(R.id.editText)
        et.visibility = View.VISIBLE
        tvTitle.setTextSize(18F)
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        tvTitle.setText(R.string.SH_Cleaner_Map_Settings_Zone_EditName)
        // Index 0 exists because the rename button only calls this method when exactly one area is
        // selected.
        val houseId = mSweepMapSurfaceView!!.getHouseIdList().get(0)
        var houseName: String? = null
        mSweepMapSurfaceView?.let {
            houseName = it.getHouseName(houseId)
        }
        // Pre-fills the current name and puts the cursor at its end. If the map view has no name,
        // the field stays empty.
        if (houseName != null) {
            et.setText(houseName)
            et.setSelection(et.text.toString().length)
        }
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MyDialog.showUploading().show(activity, 10000, object : MyDialog.onFinshCallBack {
                    override fun onFinshMyDialog() {
                        showToastCenter(activity, getString(R.string.SH_Global_TimeOut))
                    }
                })
                // The text is read on the main thread before the worker thread starts. The thread
                // is not a daemon, so it runs to completion.
                val houseName: String = et.getText().toString()
                thread(isDaemon = false, block = {
                    try {
                        // Rebuilds the whole room list from data and changes only the name whose
                        // id matches houseId. For example, with houseId 3 and rooms 1, 3 and 5,
                        // only room 3 gets the new name, and all three rooms are sent.
                        val roomsArray = JSONArray()
                        for (i in 0 until data.autoAreaValue.size) {
                            val rooms = JSONObject()
                            val vertexs = JSONArray()
                            val autoRooms: AutoAreaBean.AutoAreaValueBean = data.autoAreaValue.get(i)
                            rooms.put("active", autoRooms.active)
                            rooms.put("cleanOrder", autoRooms.cleanOrder)
                            rooms.put("cleanType", autoRooms.cleanType)
                            rooms.put("id", autoRooms.id)
                            rooms.put("mode", autoRooms.mode)
                            if (houseId == autoRooms.id) {
                                rooms.put("name", houseName)
                            } else {
                                rooms.put("name", autoRooms.name)
                            }
                            for (k in autoRooms.pos.indices) {
                                val posArray = JSONArray()
                                posArray.put((autoRooms.pos.get(0) as Number).toInt())
                                posArray.put((autoRooms.pos.get(1) as Number).toInt())
                                rooms.put("pos", posArray)
                            }
                            rooms.put("tag", autoRooms.tag)
                            // Each vertex entry is a list whose first two numbers become Ints in a
                            // two-element array. The array keeps the vertex order from data.
                            for (k in autoRooms.vertexs.indices) {
                                val values = autoRooms.vertexs.get(k) as MutableList<*>
                                val posArray = JSONArray()
                                posArray.put((values.get(0) as Number).toInt())
                                posArray.put((values.get(1) as Number).toInt())
                                vertexs.put(posArray)
                            }
                            rooms.put("vertexs", vertexs)
                            rooms.put("workNoisy", autoRooms.workNoisy)
                            roomsArray.put(rooms)
                        }

                        // The forbidden areas are copied from the map view so the request carries
                        // them along with the rooms. If the map view has none, an empty array is
                        // sent.
                        val zoneArray: JSONArray = JSONArray()
                        val zoneData: ArrayList<SweepArea>? =
                            mSweepMapSurfaceView?.forbidSweepAreaArrayList
                        if (zoneData != null) {
                            for (j in zoneData.indices) {
                                val value: SweepArea = zoneData.get(j)
                                val jsonObject = JSONObject()
                                jsonObject.put("active", value.active)
                                jsonObject.put("id", value.id)
                                jsonObject.put("forbidType", value.forbidType)
                                jsonObject.put("name", value.name)
                                jsonObject.put("mode", value.mode)
                                jsonObject.put("tag", value.tag)
                                jsonObject.put("vertexs", value.vertexsJsonArray)
                                zoneArray.put(jsonObject)
                            }
                        }
                        // Sends both arrays with the map view's mapId. The reply is expected
                        // through updataAutoAreaRoomNameLiveData, which refetches the area list.
                        BaseCtrl.setLaserRoomName(
                            productId,
                            deviceId,
                            mSweepMapSurfaceView!!.mapId,
                            roomsArray,
                            zoneArray
                        )
                    } catch (e: JSONException) {
                        // On a JSON error no request is sent, so only the time-out callback or
                        // some other reply closes the uploading dialog.
                        e.printStackTrace()
                    }
                })
                // The dialog closes at once, without waiting for the worker thread to build and
                // send the request.
                dialog?.dismiss()
            }
        })

        // Cancel only dismisses the dialog; nothing is sent and the selection stays as it was.
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
            }
        })
        dialog?.show()
    }
}
