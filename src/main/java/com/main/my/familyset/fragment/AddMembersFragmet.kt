/*
 * Screen that invites an account into a home as a member with an admin or general role. initView
 * reads the home identity from the arguments and wires the inputs. initData preselects the
 * device's country, and a result from the country picker replaces it. The OK button checks the
 * account against the selected country code and the cached current user, then asks
 * FamilyManageViewModel to send the request. The LiveData observed in initViewModel passes each
 * response to onData, which leaves the screen on success or shows a dialog or toast otherwise.
 */
package com.main.my.familyset.fragment

import android.app.Activity
import android.app.Dialog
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.country.Country
import com.country.GeoUtil
import com.country.PickActivity
import com.main.mainCtrl
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.main.view.MemberAuthDialog
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.frag_add_member.*
import kotlin.TypeCastException

class AddMembersFragmet : FamilyMvvmBaseFragment() {

    private lateinit var viewModel: FamilyManageViewModel
    private val LOG = LogCtrl.getLog()

    /**
     * The four country fields hold the current selection. initData and onActivityResult set them,
     * and the picker receives them as extras. countryCode always carries a leading "+" and decides
     * both the account check and the value sent with the request.
     */
    private var countryFlag: Int = 0           //国家国旗
    private var countryCode: String = ""       //区号
    private var countryRegion: String = ""     //地区缩写
    private var countryName: String? = null   //国家名称
    /**
     * Set by the role dialog. At submit, any value other than "admin" is sent as "general".
     */
    private var mAuth: String = "general"
    /**
     * The last role dialog built, kept so it can be dismissed before a new one is created.
     */
    private var menuMemberPwd: Dialog? = null
    private var homeName: String? = null
    /**
     * Stays 0 when there are no arguments, and Bundle.getInt also returns 0 for a missing key.
     */
    private var homeID: Int = 0
    private var homeDB: String? = null



    override fun getLayoutId(): Int = R.layout.frag_add_member

    override fun initView() {
        super.initView()

        if (arguments!=null){
             homeName = requireArguments().getString("homeName")
             homeID = requireArguments().getInt("homeID")
             homeDB = requireArguments().getString("homeDB")
        }

        StatusBarUtils.setWindowStatusBarColor(requireActivity(), R.color.C8_color)
        StatusBarUtils.setStatusBar(requireActivity(), 255255255)

        addMember_alias_back_llt.setOnClickListener {
            onBack()
        }

        // Request code 111 is the one onActivityResult matches. The current selection goes along
        // as extras.
        addMember_loction_rt.setOnClickListener {
            val intent = Intent(activity, PickActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("countryFlag",countryFlag)
            bundle.putString("countryCode",countryCode)
            bundle.putString("countryRegion",countryRegion)
            bundle.putString("countryName",countryName)
            intent.putExtras(bundle)
            startActivityForResult(intent, 111)
        }

        addMember_ok_iv.setOnClickListener {

            val nickName = addMember_alias_set_et.text.toString()
            val account = addMember_acc_set_et.text.toString()

            // The logged-in user's name and area code, used only to reject inviting oneself.
            val username = mainCtrl.mCache.username
            val areaCode = mainCtrl.mCache.getAreaCode(username)



            // Only the account is required. An empty nickname is still sent.
            if (account.isEmpty()){
                ToastUtil.showToast(requireActivity(), getString(R.string.SmartHome_Me_Account_EditNickname))
                return@setOnClickListener
            }
            val auth = if (mAuth == "admin"){
                "admin"
            }else{
                "general"
            }

            // Self-invites are caught only when both account and area code match. The user's own
            // number under another country code passes this check.
            if (account == username && areaCode == countryCode){
                ToastUtil.showToast(requireActivity(), getString(R.string.SH_Me_HomeManagement_SharingErrorTip))
                return@setOnClickListener
            }


            // An account is treated as a phone number only when the code is "+86" and it has no
            // "@". Every other input must pass the email check, so "12345" with "+1" is rejected
            // as a bad email.
            if (!account.contains("@") && countryCode == "+86"){
                if (!GeoUtil.checkPhoneNumber(activity, countryCode,account)){
                    ToastUtil.showToast(requireActivity(), R.string.SmartHome_Login_PhoneError)
                    return@setOnClickListener
                }
            }else{
                if (!FCI.isCheckEmail(account)){
                    ToastUtil.showToast(requireActivity(), R.string.SmartHome_Login_EmailError)
                    return@setOnClickListener
                }
            }

            // The reply arrives later through addMemberDataLiveData and is handled in onData.
            viewModel.sendAddMember(homeID,homeDB,nickName,homeName,countryCode,account,auth)
        }


        addMember_rlt.setOnClickListener {
            showChooseDialog()
        }


        // The clear icon and its label show while the alias has text and hide when it is emptied.
        addMember_alias_set_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()){
                    addMember_del_iv.visibility = View.VISIBLE
                    addMember_del_iv_word.visibility = View.VISIBLE
                }else{
                    addMember_del_iv.visibility = View.GONE
                    addMember_del_iv_word.visibility = View.GONE
                }
            }
        })
        // Focusing the alias hides the account field's clear controls. They come back the next
        // time the account text changes.
        addMember_alias_set_et.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addMember_acc_del_iv.visibility = View.GONE
                addMember_acc_del_iv_word.visibility = View.GONE
            }
        }

        addMember_del_iv.setOnClickListener {
            addMember_alias_set_et.setText("")
            addMember_del_iv.visibility = View.GONE
            addMember_del_iv_word.visibility = View.GONE
        }




        addMember_acc_set_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()){
                    addMember_acc_del_iv.visibility = View.VISIBLE
                    addMember_acc_del_iv_word.visibility = View.VISIBLE
                }else{
                    addMember_acc_del_iv.visibility = View.GONE
                    addMember_acc_del_iv_word.visibility = View.GONE
                }
            }
        })

        addMember_acc_del_iv.setOnClickListener {
            addMember_acc_set_et.setText("")
            addMember_acc_del_iv.visibility = View.GONE
            addMember_acc_del_iv_word.visibility = View.GONE
        }

        // Mirror of the alias focus rule, so a clear control is shown for just one field at a time
        // after a focus change.
        addMember_acc_set_et.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addMember_del_iv.visibility = View.GONE
                addMember_del_iv_word.visibility = View.GONE
            }
        }

    }

    /**
     * Builds a fresh dialog on every tap, dismissing any earlier one first so they don't stack.
     */
    private fun showChooseDialog() {
        if (menuMemberPwd == null) {
                initPopWindow()
        } else {
            menuMemberPwd!!.dismiss()
                initPopWindow()
        }
    }

    private fun initPopWindow() {
        // The chosen role string is stored as is. The label changes only for "admin" or "general";
        // any other string leaves the label alone and is sent as "general".
        menuMemberPwd = MemberAuthDialog().initDialog(requireActivity(), mAuth, object :
            MemberAuthDialog.CallBack {
            override fun choosePhoto(content: String) {
                mAuth = content

                if (mAuth == "admin"){
                    addMember_name_tv.setText(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
                }else if (mAuth == "general"){
                    addMember_name_tv.setText(R.string.SmartHome_Me_HomeManagement_Settings_Members_User)
                }
            }
        })
        menuMemberPwd!!.show()
    }


    override fun initData() {
        super.initData()

        // If no Country is found for the device's ISO code, nothing is set and countryCode stays
        // "". Then the submit check requires an email.
        val mCountry: Country? = activity?.let { Country.getLocaleCountry(it, GeoUtil.getCurrentCountryIso(it)) }
        if (mCountry != null) {
            if (mCountry.flag != -1) {
                addMember_loction_iv.setImageResource(mCountry.flag)
            }
            // The label first gets the name, then "name +code" when the code is nonzero. For
            // example, name "X" with code 44 shows "X +44".
            if (mCountry.name != null && mCountry.name.isNotEmpty()) {
                addMember_loction_country_tv.text = mCountry.name
            }
            if (mCountry.code != 0) {
                addMember_loction_country_tv.text = mCountry.name + " +" + mCountry.code
            }
            countryFlag = mCountry.flag
            // The prefix is added even when the code is 0, which gives "+0".
            countryCode = "+" + mCountry.code
            countryRegion = mCountry.locale
            countryName =  mCountry.name

            // Only "+86" offers the phone-or-email hint, the same rule the submit check uses.
            if (countryCode != "+86"){
                addMember_acc_set_et.setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
            }else{
                addMember_acc_set_et.setHint(R.string.SmartHome_Login_PhoneorEmail)
            }


        }


    }

    /**
     * Pops this fragment off the activity's back stack and reports the back press as handled. A
     * missing activity means nothing is popped, but true is still returned.
     */
    override fun onBack(): Boolean {
        val fragmentManager: FragmentManager? = activity?.supportFragmentManager
        fragmentManager?.popBackStack()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

       // Only a result for request code 111 (the country picker launched above) with resultCode
       // Activity.RESULT_OK updates the country; a cancelled pick keeps the previous
       // selection.
       if (requestCode == 111 && resultCode == Activity.RESULT_OK){
           // A missing result Intent, or a "country" extra of "-1", leaves the current selection
           // unchanged.
           if (data == null){
               return
           }
           try {
               val country = data.getStringExtra("country")
               if (country == "-1")return
               val mCountry = Country.fromJson(country)
               // Here a flag of 0 hides the flag image; otherwise the image is set and shown.
               if (mCountry!!.flag != 0) {
                   addMember_loction_iv.setImageResource(mCountry.flag)
                   addMember_loction_iv.visibility = View.VISIBLE
               } else {
                   addMember_loction_iv.visibility = View.GONE
               }
               // Updates the fields, label and hint the same way initData does, so later submits
               // use the picked code.
               countryCode = "+" + mCountry!!.code
               countryRegion = mCountry.locale
               countryFlag = mCountry.flag
               countryName = mCountry.name
               addMember_loction_country_tv.text = mCountry.name + " +" + mCountry.code
               if (countryCode != "+86") {
                   addMember_acc_set_et.setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
               } else {
                   addMember_acc_set_et.setHint(R.string.SmartHome_Login_PhoneorEmail)
               }
           }catch (e:TypeCastException){

           }
       }



    }


    /**
     * The fragment is the lifecycle owner, so responses are delivered only while it is active, and
     * each one goes to onData.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        viewModel.addMemberDataLiveData.observe(this, Observer {
            onData(it)
        })
        return viewModel
    }


    /**
     * Chooses the reaction from the response status. Success calls BaseCtrl.setUpdateUi and
     * leaves. 601 shows the reminder dialog, and a missing user shows the "not registered" toast.
     */
    private fun onData(it: AmMsgRespBean?) {
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {

            BaseCtrl.setUpdateUi()
            onBack()

        }else if (it != null && it.status == 601){
            showBuilder()
        }else if (it != null && it.status == AmApiUrlReq.ERROR_USERNAME_NOT_EXIST){
            ToastUtil.showToast(requireActivity(), getString(R.string.SmartHome_Me_HomeManagement_Settings_AddMembers_NotRegistered))

        } else {
            // Any other status goes to mainCtrl.isCheckErrorCode, and a toast appears only when it
            // returns a non-empty message.
            val err = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
            if (err.isNotEmpty())
            ToastUtil.showToast(requireActivity(), err)
        }
    }

    /**
     * Reminder dialog with a single OK button that just dismisses it, so the user stays on this
     * screen to change the input.
     */
    private fun showBuilder() {
        val builder = DialogBuilder(requireActivity())
                builder.setTitle(getString(R.string.SH_Global_Reminder))
                    .setMessage(getString(R.string.SmartHome_Me_HomeManagement_Settings_AddMembers_FamilyMember))
                    .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                    .setPositiveBtnTextColor(R.color.C3_color)
                    .setPositiveButton(R.string.SH_Global_OK) { dialog, _ ->
                        dialog?.dismiss()
                    }.create().show()
    }
}
