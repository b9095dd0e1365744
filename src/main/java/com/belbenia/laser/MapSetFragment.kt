/*
 * Builds a map settings screen with three entries: area management, ban management and map
 * management. initView reads deviceId and productId from the arguments and wires the rows.
 * onResume registers for device callbacks, asks BaseCtrl for area data and shows the area row only
 * when the cached auto-area value is positive. The area and ban rows first check the robot's
 * cleaning state: while it is cleaning they offer a dialog that switches cleaning off, and
 * otherwise they open the child fragment. Each child fragment receives the mapId taken from the
 * view model's area LiveData.
 */
package com.belbenia.laser

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.AutoAreaBean
import com.belbenia.setting.SetMvvmBaseFragment
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools
import com.alralix.WhileDialogBuilder

class MapSetFragment : SetMvvmBaseFragment(),DeviceInfoCallBack{
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel;
    private var deviceId: String? = null
    private var productId : String? = null;
    /**
     * Stays 0 until mSweepAreaLiveData delivers a bean, so a child opened before that receives
     * mapId 0.
     */
    private var currentMapId = 0;
    /**
     * Starts at -1 and changes only when the cached value is numeric, so a non-numeric read keeps
     * the previous result (or -1, which hides the area row).
     */
    private var autoAreaValueSize  = -1;
    override fun getLayoutId(): Int {
        return R.layout.frag_set_mapes;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    /**
     * Writes mapId into this fragment's own argument Bundle and hands that same Bundle to the
     * child, so the child also gets deviceId and productId. requireArguments throws if this
     * fragment was created without arguments.
     */
    fun starFragment(frag: Fragment){
        requireArguments().putInt("mapId",currentMapId);
        frag.arguments=arguments;
        FragmentTools.startFragment(activity, frag, R.id.set_fragment);
    }
    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(),R.color.color_F5F5F5);
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId");
            productId = arguments?.getString("productId");
            LOG.d("deviceId: "+deviceId+" productId:"+productId)
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener(View.OnClickListener {
            onBack()
        });

        requireView().findViewById<RelativeLayout>(R.id.area_rlt).setOnClickListener(View.OnClickListener {
            // Area and ban management are blocked while cleaning, each with its own tip text; map
            // management below has no such check.
            if(isCleaning()){
                isCleaningStopToIdle(requireActivity(),productId,deviceId,getString(R.string.SH_Cleaner_Clean_Tip13))
            }else{
                starFragment(AreaMangeFragment())
            }
        });
        requireView().findViewById<RelativeLayout>(R.id.ban_rlt).setOnClickListener(View.OnClickListener {
            if(isCleaning()){
                isCleaningStopToIdle(requireActivity(),productId,deviceId,getString(R.string.SH_Cleaner_Clean_Tip9))
            }else{
                starFragment(BanMangeFragment())
            }
        });
        requireView().findViewById<RelativeLayout>(R.id.mapMange_rlt).setOnClickListener(View.OnClickListener {
            starFragment(MapMangeFragment())
        });

    }
    override fun onResume() {
        super.onResume()
        // Paired with unregisterDeviceInfo in onStop, so device messages reach this fragment while
        // it is resumed.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        // Requests fresh area data, then reads the value already cached for this device. Replies
        // come later through onDeviceInfo and the view model.
        BaseCtrl.getSweeperV2Area(productId,deviceId);
        //Check for area settings
        var autoAreaValue = BaseCtrl.getLaserAutoAreaValue(deviceId)
        if (FCI.isNumeric(autoAreaValue)) {
            autoAreaValueSize = autoAreaValue.toInt()
        }
        // Example: a cached "3" gives 3 and shows the row; "0" hides it.
        if(autoAreaValueSize > 0){
            requireView().findViewById<RelativeLayout>(R.id.area_rlt).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.area_rlt).visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this);
    }

    /**
     * Returns true only when the status is one of the eight listed active or paused states and the
     * clean mode is not noCleanTask; any other status returns false whatever the mode.
     */
    private fun isCleaning(): Boolean {
        var deviceStatus = BaseCtrl.getLaserCurrentStatus(deviceId);
        var mode = BaseCtrl.getLaserCleanMode(deviceId);
        if (deviceStatus == Config.SweepV600_ROBOT_STATE.POINTING ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.areAREAING ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.TOTALING ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.SWEEP ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.CURPOINTING ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.SELECTROOM ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.GENERAL ||
            deviceStatus == Config.SweepV600_ROBOT_STATE.PAUSE
        ) {
            if (mode !=
                Config.SweepV600_CLEAN_MODE.noCleanTask
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The positive button carries the Cancel label and only dismisses. The negative button carries
     * the OK label, sends the off switch for this device and then dismisses.
     */
    private fun isCleaningStopToIdle(activity: Activity, productId: String?, deviceId: String?, msg: String) {
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(17F)
            .setMessage(msg)
            .setMessageTisSize(15F)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel
            ) { dialogInterface, i -> dialogInterface?.dismiss() }
            .setNegativeButton(
                R.string.SH_Global_OK
            ) { dialogInterface, i ->
                BaseCtrl.sendLaserClean(
                    productId, deviceId, Config.SweeperV600Switch.off
                )
                dialogInterface?.dismiss()
            }
            .setNegativeBtnTextColor(R.color.C10_color)
            .create()
            .show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java);
        // Observers use the fragment as lifecycle owner, so they stop receiving updates when it is
        // destroyed.
        viewModel.deviceInfoLiveData
            .observe(this, Observer<Boolean> { bool: Boolean? -> updateInfo() })
        // Tied to the fragment lifecycle, so currentMapId takes the latest area data once the
        // fragment is started again, and the observer is removed when it is destroyed.
        viewModel.mSweepAreaLiveData
            .observe(this) { bean: AutoAreaBean ->
                currentMapId = bean.mapId;
            }
        return viewModel;
    }
    /**
     * Forwards only messages for this screen's device. With Kotlin's ==, two null ids also match.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }
    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }
    /**
     * Pops the host activity's fragment back stack and reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack();
        return true
    }
    private fun updateInfo() {

    }
}
