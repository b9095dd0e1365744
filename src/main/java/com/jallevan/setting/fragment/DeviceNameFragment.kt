/*
 * Edits a device's alias. `onResume` fills the text field with the alias stored on the device
 * bean, with the cursor at the end. The save button copies the field into `alias` and sends it
 * through `sendSetDeviceAlias`. The `userInfoData` observer then writes that same `alias` onto the
 * device bean and leaves on success, or shows a failure toast otherwise.
 */
package com.jallevan.setting.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel

class DeviceNameFragment : SetMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * This holds the alias most recently read or submitted. The success observer copies this
     * field, not the reply, onto the bean, so it must be set before the request goes out.
     */
    private var alias: String? = null

    private lateinit var viewModel: SetVideoViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_set_device_name
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)

        viewModel.userInfoData.observe(this){
            // Only a status equal to `AmApiUrlReq.SUCCESS` counts as success. Every other status
            // keeps the user on this screen with a toast.
            if (it.status == AmApiUrlReq.SUCCESS){
                val deviceBeans: DevicesBean.ListBean =
                    ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                // This updates the locally held device bean so it matches the name just accepted,
                // without fetching the device list again.
                deviceBeans.alias = alias
                onBack()
            }else{
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SmartHome_Me_Account_EditNickname_Fail)
                )
            }
        }
        return viewModel!!
    }

    override fun onResume() {
        super.onResume()
        val deviceBeans = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // When no bean is found, or its alias is null or empty, the field is left as it is.
        if (deviceBeans != null) {
            alias = deviceBeans.alias
            if (!alias.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).setText(alias)
                // This places the cursor after the last character of the prefilled alias.
                requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).setSelection(requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).text.toString().length)
            }
        }
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
        }
        requireView().findViewById<ImageButton>(R.id.set_deviceName_back_llt).setOnClickListener{
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }
        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).setOnClickListener{
            // The field is cleared only when it holds text.
            if (requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).text.length > 0)
                requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).setText("")
        }
        requireView().findViewById<ImageButton>(R.id.set_deviceName_next_ibt).setOnClickListener{
            // The alias is stored before sending, so the observer can apply it once the reply
            // arrives.
            alias = requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).text.toString()
            viewModel.sendSetDeviceAlias(deviceId,alias)
        }
        ipcCtrl.showInputTips(requireView().findViewById(R.id.ipc_set_deviceName_et))
        requireView().findViewById<EditText>(R.id.ipc_set_deviceName_et).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs after every text change, so the length limit from
                // `FCI.limitEditTextSize` also applies to pasted text.
                FCI.limitEditTextSize(requireView().findViewById(R.id.ipc_set_deviceName_et))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * This pops this fragment off the back stack. The success observer also calls it to leave
     * after a rename.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


}
