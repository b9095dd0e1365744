/*
 * Shows SD card presence and total and free space for one device, and lets the user ask the device
 * to format the card. Values come from ipcCtrl.mMemoryCache under keys made from the device id.
 * They are reread on resume and whenever the view model's deviceInfoLiveData fires after a
 * matching native device-info callback. Confirming the format dialog sets isSendFormat, opens a
 * 15-second progress dialog and sends the command. The next refresh that finds the done flag "1"
 * closes the progress dialog and shows a toast.
 */
package com.jallevan.setting.fragment

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog

/*SD卡设置*/
class SDSettingFragment  : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Free space in bytes, as last parsed from the cached "sd_r" value.
     */
    private var sdCardRest:Long = 0
    /**
     * Last format-done flag read from the cache; "1" means the device reported the format
     * finished.
     */
    private var sd_fmt :String = "0"
    /**
     * Set only when the user confirms formatting, so the done toast appears only for a format sent
     * from this screen; cleared once shown.
     */
    private var isSendFormat:Boolean = false

    /**
     * When true, back finishes the whole activity instead of popping only this fragment.
     */
    private var isSdCartDirty: Boolean = false

    private  lateinit var viewModel: SetVideoViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_advance_sd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        upDeviceView()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
            isSdCartDirty = requireArguments().getBoolean("isSdCardDirty")
        }
        //-返回键
        requireView().findViewById<ImageButton>(R.id.set_dSDSettings_back_llt).setOnClickListener(View.OnClickListener {
            if (isSdCartDirty){
                requireActivity().finish()
            }else{
                activity?.supportFragmentManager?.popBackStack()
            }
        })
        //SD卡格式化
        requireView().findViewById<RelativeLayout>(R.id.ipc_set_SDSettings_Format_rlt).setOnClickListener(View.OnClickListener {
            setSDBuilder()
        })

        var devList: DevicesBean.ListBean? = ipcCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)
        // If CGI.isAuthGeneral returns true for this device's entry, the format row is hidden
        // entirely.
        if(CGI.isAuthGeneral(devList)){
            requireView().findViewById<RelativeLayout>(R.id.ipc_set_SDSettings_Format_rlt).visibility = View.GONE
        }
    }

    private fun setSDBuilder() {
        val builder = DialogBuilder(requireActivity())
        // The positive button is labelled Cancel and only dismisses; the format is sent from the
        // negative button, labelled OK.
        builder.setTitle(getString(R.string.SH_General_Reminder)).setMessage(getString(R.string.SH_SDcardFormat_Tip1) + "\n"+getString(R.string.SH_SDcardFormat_Tip2))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector).setPositiveBtnTextColor(R.color.C3_color).setPositiveButton(R.string.SH_General_Cancel) { dialog, which ->
                dialog?.dismiss()
            }.setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                dialog?.dismiss()
                isSendFormat = true
                // The progress dialog has a 15000 timeout and can close earlier, from upDeviceView
                // when the done flag arrives or from onBack.
                MyDialog.showUploading().show(activity, 15000)
                ipcCtrl.sendSetSDFormat(productId, deviceId);
            }.setNegativeBtnBackground(R.drawable.bg_dialog_left_selector).setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6).create().show()
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        // Closes any progress dialog still open so it does not outlive this screen.
        MyDialog.showUploading().close()
        return true
    }

    override fun initViewModel():BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        viewModel.also {
            it.deviceInfoLiveData.observe(this, Observer{value -> upDeviceView() })
        }
        return viewModel
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if(mDeviceId == deviceId){
            viewModel.onUpdateDefDeviceInfo(deviceId,mMsg)
        }
    }

    private fun upDeviceView() {
        var sd_s = ipcCtrl.mMemoryCache.get(deviceId+"sd_s")
        // Only "1" counts as a card present; null or any other value takes the else branch and
        // shows the no-card layout.
        if("1" == sd_s){ //-有卡 0:无卡，1:有卡
            var sd_card_cap = ipcCtrl.mMemoryCache.get(deviceId+"sd_t")
            var sd_r = ipcCtrl.mMemoryCache.get(deviceId+"sd_r")
            var sd_fmt = ipcCtrl.mMemoryCache.get(deviceId+"sd_infosd_fmt")
            this.sd_fmt = sd_fmt
            LOG.d(" sd_t: sd_card_cap:$sd_card_cap sd_fmt "+sd_fmt)
            // If either size value is not numeric, the method returns before touching the done
            // flag or the views, so the screen keeps its previous content.
            if(!FCI.isNumeric(sd_card_cap)) return
            if(!FCI.isNumeric(sd_r)) return

            var sd_cap = sd_card_cap!!.toLong()
            // The toast needs both the device's done flag and a format sent from here.
            if(sd_fmt == "1" && isSendFormat){
                MyDialog.showUploading().close()
                ToastUtil.showToast(activity,R.string.SH_SDcardFormat_Done)
                isSendFormat =false
            }
            //清除格式化完成标志
            ipcCtrl.mMemoryCache.set(deviceId+"sd_infosd_fmt","0")
            sdCardRest = sd_r!!.toLong()
            // Formatter.formatFileSize turns the byte counts into readable size strings.
            requireView().findViewById<TextView>(R.id.set_ipc_SDSettings_TotalGB_tv).text = Formatter.formatFileSize(activity, sd_cap)
            requireView().findViewById<TextView>(R.id.SDSettings_AvailableGB_tv).text = Formatter.formatFileSize(activity, sdCardRest)
            // A card reported present but with zero total capacity is shown with the same no-card
            // layout.
            if(0L == sd_cap){
                requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatNoSD_llt).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatHaveSD_llt).setVisibility(View.INVISIBLE)
            }else{
                requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatNoSD_llt).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatHaveSD_llt).setVisibility(View.VISIBLE)
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatNoSD_llt).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.ipc_set_SDSettings_FormatHaveSD_llt).setVisibility(View.INVISIBLE)
        }
    }

}
