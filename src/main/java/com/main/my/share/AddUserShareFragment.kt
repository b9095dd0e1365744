/*
 * Shares a device with another account: the user picks a country, enters an email address or phone
 * number and an alias, then confirms. initData fills the country row from the country ISO reported
 * by GeoUtil. Picking a country through PickActivity replaces countryCode, countryRegion,
 * countryFlag and countryName in onActivityResult. On confirm, the account is validated as an
 * email when it contains "@" and otherwise as a phone number against countryCode. It is rejected
 * if it equals the cached username, and is otherwise sent with devIdInt and mAuth to
 * DevManageViewModel.sendSetDeviceShare. The deviceShareData observer pops back on status 200 and
 * otherwise shows mapped error text.
 */
package com.main.my.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.country.Country
import com.country.GeoUtil
import com.country.PickActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel

class AddUserShareFragment : ShareMvvmBaseFragment() {


    /**
     * Filled from the alias field just before the share request is sent.
     */
    private var usernick:String? = null
    private var devIdInt: Int = 0
    private var devIdIntUserAuth: String? = null
    private lateinit var viewModel: DevManageViewModel
    private var mAuth = "general" //选择设备后要授权的设备，默认为普通权限
    private val LOG = LogCtrl.getLog()

    /**
     * selected country: flag, dialing code, region and name
     */
    private var countryCode = ""
    /**
     * These keep their empty or zero starting values when no country resolves; an empty
     * countryCode is then what reaches phone validation and the share request.
     */
    private var countryFlag = 0
    private var countryRegion = ""
    private var countryName:String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_share_add_user
    }

    override fun initData() {
        super.initData()

        // activity?.let yields null when the fragment is detached, which skips the whole country
        // setup.
        val mCoutry:Country? = activity?.let {
            Country.getLocaleCountry(
                it, GeoUtil.getCurrentCountryIso(
                    it))
        }
        if(mCoutry!=null) {
            // A flag of -1 leaves the default image in place.
            if(mCoutry.flag != -1) requireView().findViewById<ImageView>(R.id.addMember_loction_iv).setImageResource(mCoutry.flag)
            if (mCoutry.name != null && mCoutry.name.length != 0) requireView().findViewById<TextView>(R.id.addMember_loction_country_tv).text = mCoutry.name
            if (mCoutry.code != 0) requireView().findViewById<TextView>(R.id.addMember_loction_country_tv).text = mCoutry.name + " +" + mCoutry.code
            countryFlag = mCoutry.flag
            countryCode = "+" + mCoutry.code
            countryRegion = mCoutry.locale
            countryName = mCoutry.name
        }

    }

    override fun initView() {
        super.initView()
        // Without arguments, devIdInt stays 0 and that id is used in the share request.
        if(arguments != null){
            devIdInt = requireArguments().getInt("devIdInt")
            devIdIntUserAuth = requireArguments().getString("devIdIntUserAuth")
        }
        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        requireView().findViewById<ImageButton>(R.id.addMember_alias_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onBack()
            }

        })
        requireView().findViewById<RelativeLayout>(R.id.addMember_loction_rt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {

                // The current selection travels to PickActivity as extras; its answer comes back
                // through onActivityResult under request code 111.
                var intent = Intent(activity, PickActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("countryFlag", countryFlag)
                bundle.putString("countryCode", countryCode)
                bundle.putString("countryRegion", countryRegion)
                bundle.putString("countryName", countryName)
                intent.putExtras(bundle)
                startActivityForResult(intent,111)

            }

        })
        requireView().findViewById<ImageView>(R.id.addMember_ok_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The account text is used untrimmed, both for validation and in the request.
                var account = requireView().findViewById<EditText>(R.id.addMember_acc_set_et).text.toString()
                val accountUser = mainCtrl.mCache.username
                if (account.contains("@")) {
                    if (!FCI.isCheckEmail(account)) {
                        ToastUtil.showToast(requireActivity(), R.string.SmartHome_Login_EmailError)
                        return;
                    }
                } else {
                    if (!GeoUtil.checkPhoneNumber(activity, countryCode, account)) {
                        ToastUtil.showToast(requireActivity(), R.string.SmartHome_Login_PhoneError)
                        return;
                    }
                }
                // This is an exact, case-sensitive string match against the cached username, so it
                // catches only an identical spelling.
                if(account.equals(accountUser)){
                    ToastUtil.showToast(requireActivity(), R.string.SH_Me_HomeManagement_SharingErrorTip)
                }else {
                    usernick = requireView().findViewById<EditText>(R.id.familyMember_alias_et).text.toString()
                    // The !! cannot fail here, since usernick was assigned from toString() on the
                    // line before.
                    viewModel.sendSetDeviceShare(devIdInt, countryCode, account, usernick!!, mAuth)
                }
            }
        })
        requireView().findViewById<EditText>(R.id.addMember_acc_set_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The delete icon and its caption are always shown or hidden together.
                if(s.length > 0){
                    requireView().findViewById<ImageView>(R.id.addMember_acc_del_iv).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addMember_acc_del_iv_word).visibility = View.VISIBLE
                }else {
                    requireView().findViewById<ImageView>(R.id.addMember_acc_del_iv).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.addMember_acc_del_iv_word).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<ImageView>(R.id.addMember_acc_del_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                requireView().findViewById<EditText>(R.id.addMember_acc_set_et).setText("")
                requireView().findViewById<ImageView>(R.id.addMember_acc_del_iv).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.addMember_acc_del_iv_word).visibility = View.GONE
            }

        })
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack();
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to request 111 is handled; null data or the string "-1" leaves
        // the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                try {
                    if (data == null) {
                        return;
                    }
                    val country = data.getStringExtra("country")
                    if (country == "-1") {
                        return;
                    }
                    val countryItem = Country.fromJson(country)
                    countryItem!!.let {
                        // Unlike initData, which checks for -1, a flag of 0 hides the flag image
                        // entirely.
                        if (it.flag != 0) {
                            requireView().findViewById<ImageView>(R.id.addMember_loction_iv).setImageResource(it.flag);
                            requireView().findViewById<ImageView>(R.id.addMember_loction_iv).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.addMember_loction_iv).visibility = View.GONE
                        }
                        // For example, code 44 makes countryCode "+44" and sets the label to the
                        // country name followed by " +44".
                        countryCode = "+" + it.code;
                        countryRegion = it.locale;
                        countryFlag = it.flag;
                        countryName = it.name;
                        requireView().findViewById<TextView>(R.id.addMember_loction_country_tv).text = it.name+" "+countryCode;
                        // Any code other than "+86" switches the account hint to the email text;
                        // "+86" gets the phone-or-email hint.
                        if(!countryCode.equals("+86")){
                            requireView().findViewById<EditText>(R.id.addMember_acc_set_et).setHint(R.string.SmartHome_Me_Account_BindEmail_Email);
                        }else{
                            requireView().findViewById<EditText>(R.id.addMember_acc_set_et).setHint(R.string.SmartHome_Login_PhoneorEmail);
                        }

                    }

                } catch ( e: TypeCastException) {

                }
            }

        }
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DevManageViewModel::class.java)
        viewModel.deviceShareData.observe(this,
            Observer {
                // On status 200, the UI is flagged for update and the fragment pops; for any other
                // status, isCheckErrorCode supplies text, and the toast appears only when that
                // text is non-empty.
                if (it.status == 200) {
                    BaseCtrl.setUpdateUi()
                    onBack()
                } else {
                    val errorString =  mainCtrl.isCheckErrorCode(requireActivity(),it.status)
                    if( errorString.length > 0)
                        ToastUtil.showToast(requireActivity(), errorString)
                }
            })
        return viewModel
    }

}
