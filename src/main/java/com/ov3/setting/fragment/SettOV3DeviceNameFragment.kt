/*
 * Shows a device's current alias in an edit box, lets the user change or clear it, and submits the
 * new name through the view model. Device and product ids come from the fragment arguments, and
 * the alias is first read from the account manager's cached device bean. The observer set up in
 * initViewModel waits for a success status, then writes the submitted alias back into that cached
 * bean and pops the back stack.
 */
package com.ov3.setting.fragment

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.viewModel.SettingtOV3ViewModel

class SettOV3DeviceNameFragment : SettOV3MvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()

    /**
     * Assigned in initViewModel, which has to run before the submit click calls
     * sendSetDeviceAlias.
     */
    private lateinit var viewModel: SettingtOV3ViewModel

    private var productId: String? = null
    private var deviceId: String? = null
    /**
     * Holds the submitted text between the click and the server response, so the observer can copy
     * it into the cached bean.
     */
    private var  alias: String? = null


    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_name
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        super.initView()

        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")

            val d4DeviceBean = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
            if (d4DeviceBean != null) {

                alias = d4DeviceBean.alias

                // The edit box is prefilled only when the cached bean has a non-null alias;
                // otherwise it keeps its layout default.
                if(alias != null){
                    requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setText(alias)
                }
            }

            LOG.d("deviceId: "+deviceId+" productId:"+productId+"alias:"+alias)
        }


        requireView().findViewById<ImageButton>(R.id.set_ov3Name_back_llt).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
                // Returning false leaves the key event to the editor's default handling after the
                // keyboard is hidden.
                return false
            }
        })


        /**
         * 删除编辑框内容
         */
        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).setOnClickListener{
            if(requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).text.length > 0){
                requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setText("")
            }
        }


        /**
         * 提交修改
         */
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt).setOnClickListener{

            // The text is sent as typed, so an empty field sends an empty alias.
            alias =  requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).text.toString()

            viewModel.sendSetDeviceAlias(deviceId, alias)
        }

    }

    override fun onBack(): Boolean {
        fragmentManager?.popBackStack()
        // Returning true reports the back action as handled.
        return true
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // The observer is tied to this fragment's lifecycle, and any status other than SUCCESS is
        // ignored without feedback.
        viewModel.userInfoData.observe(this, Observer<AmMsgRespBean> { baseResp ->
            if(baseResp.status == AmApiUrlReq.SUCCESS)
            {
                // The bean is looked up again by deviceId; if it is gone, the cache is not updated
                // but the screen still closes.
                val d4DeviceBean = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
                if (d4DeviceBean != null) {
                    d4DeviceBean.alias = alias
                }

                onBack()
            }

        })

        return viewModel
    }
}
