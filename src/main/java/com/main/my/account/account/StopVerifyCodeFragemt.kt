/*
 * Drives the code-entry screen that confirms closing the user's account. The expected code and its
 * expiry come from the fragment arguments or from a resend, and the view model checks each entered
 * code against them. Results come back through four LiveData streams observed in initViewModel,
 * and each handler updates the error text or the resend label, or moves to the next request. A
 * passing check sends the account-stop request, and its success clears the cached login, tears
 * down native sessions and restarts at CreateActivity. A countdown timer, started on create and on
 * each resend, holds the resend link and is stopped on destroy.
 */
package com.main.my.account.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.NativeAgent
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.ToastUtil
import com.jalsaria.VerifyCodeView
import com.login.activity.CreateActivity
import com.main.mainCtrl
import com.main.my.account.password.viewModel.BindVerifyCodeViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

/*注销账号*/
class StopVerifyCodeFragemt : AccountMvpBaseFragment() {
    /**
     * Assigned only in initViewModel. As it is lateinit, any read before that throws.
     */
    private lateinit var viewModel: BindVerifyCodeViewModel
    private val LOG = LogCtrl.getLog()
    private var countryCode: String = "0"
    /**
     * Keeps the last full entry so the same value is sent with the stop request once the check
     * passes.
     */
    private var inputCompleteCode: String = "0"
    private var countryRegion: String = "0"
    /**
     * Expected code and its expiry. Set from the arguments, then replaced after each successful
     * resend.
     */
    private var mCode: String? = null
    private var expireAt : Long = 0
    private var isBind : Boolean = false
    private var bindName : String? = null

    override fun getLayoutId() = R.layout.frag_account_bind_code_set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            expireAt = requireArguments().getLong("expireAt")
            mCode =arguments?.getString("code")
            LOG.d("mCode: " + mCode+ " expireAt:" + expireAt)
        }
        // Starts the resend countdown, so viewModel must already be assigned here.
        viewModel.onTimer()
    }

    override fun initData() {
        super.initData()
        val username = mainCtrl.mCache.username
        // The same message slot names the username as either an email address or a phone number.
        if (FCI.isCheckEmail(username)) {
            var title = resources.getString(R.string.SmartHome_Login_CodeSentEmail)
            title = String.format(title, username)
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_send_tv).text = title
        } else {
            var title = resources.getString(R.string.SmartHome_Login_CodeSentPhone)
            title = String.format(title, username)
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_send_tv).text = title
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        requireView().findViewById<ImageButton>(R.id.accountBindCodeSet_back_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).setInputCompleteListener(object :
            VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                inputCompleteCode = requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).editContent
                // The stored expiry and code go along so the check can judge the entry.
                // oncheckCode treats result 0 as expired, 1 as correct and 2 as wrong.
                viewModel.onCheckCode(inputCompleteCode,expireAt,mCode)
            }

            override fun invalidContent() {
                // Hides the error text once the entry drops below six characters, so no stale
                // error shows while the user retypes.
                if (requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).editContent.length < 6) {
                    requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.INVISIBLE
                }
            }
        })
        requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setOnClickListener {
            // Asks for a new code and restarts the countdown. The new code and expiry arrive later
            // through delCodeLiveData.
            viewModel.sendDeleteCode()
            viewModel.onTimer()
        }

    }

    override fun onBack(): Boolean {
        // Returns true to report the back press as handled after popping this fragment.
        getActivity()?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(BindVerifyCodeViewModel::class.java)
        viewModel.checkCodeLiveData.observe(this) {
            oncheckCode(it)
        }

        viewModel.delCodeLiveData.observe(this) {
            onVerCodeCallBack(it)
        }

        viewModel.verCodeTimerLiveData.observe(this) {
            onTimerCallBack(it)
        }

        // Like the other observers, this one is bound to the fragment lifecycle.
        viewModel.accountStopLiveData.observe(this) {
            // On success, drops the token, password, push token, alias and avatar, and stops P2P
            // and MQTT. It also clears both device lists before leaving.
            if (it.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                mainCtrl.mCache.amToken = null
                mainCtrl.mCache.password = null
                mainCtrl.mCache.pushToken = null
                mainCtrl.mCache.setAlias(mainCtrl.mCache.username, null)
                mainCtrl.mCache.setHeadImgUrl(mainCtrl.mCache.username, null)
                NativeAgent.getInstance().P2PDestroy()
                NativeAgent.getInstance().destroyAllMqtt()
                mainCtrl.accountMger.clearDeviceList()
                mainCtrl.accountMger.clearDeviceShareList()
                val intent = Intent(getActivity() as Context, CreateActivity::class.java)
                // Clearing the task means back navigation cannot return to screens of the closed
                // account.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                // The logout request carries this device's id and is sent after the new activity
                // is started.
                val id = GetUUID.id(requireActivity())
                viewModel.sendLogOut(id)
            }else{
                // Any other status is turned into a message, which is shown only when non-empty.
                val mag= mainCtrl.isCheckErrorCode(requireActivity(),it.status)
                if (mag.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), mag)
                }
            }

        }
        return viewModel
    }



    private fun oncheckCode(status: Int) {
        if (status == 0) {
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).setText(R.string.SmartHome_Login_CodeExpired)
            requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).setErrorColor()
        } else if (status == 1) {
            // The input is cleared and the kept inputCompleteCode is used, since the field no
            // longer holds the code.
            requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).Clear()
            viewModel.sendAccountStop(inputCompleteCode)
        } else if (status == 2) {
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).setText(R.string.SmartHome_Login_CodeError)
            requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).setErrorColor()
        }
    }

    private fun onTimerCallBack(time: Int?) {
        // Any non-zero tick shows a countdown on a grey, unclickable link. For example, at 45 a
        // text containing "%1" is formatted with 45, and any other text gets " 45s" appended.
        if (time == null || time != 0) {
            val s = resources.getString(R.string.SmartHome_Login_ResendSecond)
            val str: String = if (s.contains("%1")) {
                String.format(s, time)
            } else {
                s + " " + time + "s"
            }
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).text =str
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setTextColor(resources.getColor(R.color.C6_color))
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).isClickable = false
        } else {
            // At zero the timer is stopped and the link returns to its Resend text and clickable
            // state.
            viewModel.onStopTimer()
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).text = resources.getString(R.string.SmartHome_Login_Resend)
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setTextColor(resources.getColor(R.color.C1_color))
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).isClickable = true
        }
    }



    private fun onVerCodeCallBack(bean: AmMsgRespBean?) {
        if(bean != null && bean.status == AmApiUrlReq.SUCCESS) {
            // On success, slot 0 must hold a Long expiry. Slot 1 becomes null if it is not a
            // String.
            expireAt = bean.msgObjects[0] as Long
            mCode = bean.msgObjects[1] as? String
        }else{
            val mag= mainCtrl.isCheckErrorCode(requireActivity(), bean?.status!!)
            if (mag.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), mag)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so the view model no longer ticks for a destroyed fragment.
        viewModel.onStopTimer()
    }

}
