/*
 * Lets a signed-in user bind a second identifier to the account. If the account is phone-based,
 * the identifier is an email; otherwise it is a phone number with a country prefix. initData picks
 * a starting country, from the region cached for the user or else the device's current country,
 * and sets the title and hint to match. initView wires up the country picker, live input checks,
 * the clear button and the keyboard action. getCode checks the input and asks AccountViewModel to
 * send a bind code; the observer set up in initViewModel hands the reply to onCode, which opens
 * BindVerifyCodeFragemt. The country fields are shared state: initData, getCode and
 * onActivityResult write them, and the picker launch and onCode read them.
 */
package com.main.my.account.password

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.country.Country
import com.country.GeoUtil
import com.country.PickActivity
import com.main.mainCtrl
import com.main.my.viewModel.AccountViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import kotlin.TypeCastException

class BindFragment : BindMvvmBaseFragment() {
    /**
     * Read from the "bind" argument and passed unchanged to the verification fragment.
     */
    private var isBind = false
    /**
     * countryFlag, countryName, countryCode and countryRegion hold the current country; they are
     * sent to the picker and forwarded to the verification screen.
     */
    private var countryFlag = 0
    private var countryName: String? = null
    /**
     * True only between onResume and onStop; the bind-code observer ignores replies while it is
     * false.
     */
    private var isFragFlag = false
    private lateinit var viewModel:AccountViewModel
    private var countryCode = ""
    private var countryRegion = ""
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId() = R.layout.frag_account_bind

    override fun initData() {
        super.initData()
        if(arguments != null){
            // requireArguments is reached only after the null check, so it cannot throw here.
            isBind = requireArguments().getBoolean("bind")
        }
        var country: Country? = null
        var loc: Country? = null

        // Prefers the region stored for the cached username; the device's current country is the
        // fallback when there is none or it resolves to no country.
        val username = mainCtrl.mCache.username
        if (username != null && username.isNotEmpty()) {
            val region = CMCache.getCache().getRegion(CMCache.getCache().username)
            if (region != null) {
                loc = activity?.let { Country.getLocaleCountry(it, region) }
            }
        }
        if(loc == null){
            loc = activity?.let {
                Country.getLocaleCountry(
                    it,
                    GeoUtil.getCurrentCountryIso(it)
                )
            }
        }

        if (country == null) {
            country = loc
        }
        // With no resolvable country, the labels keep their layout defaults and the country fields
        // stay empty.
        if (country != null){
            if (country.flag != -1) {
                requireView().findViewById<ImageView>(R.id.accountBind_loction_iv)
                        .setImageResource(country.flag)
            }
            if (country.name == null || country.name.isEmpty()) {
            } else {
                requireView().findViewById<TextView>(R.id.accountBind_loction_country_tv)
                        .text = country.name
            }
            // Worked example: code 44 with name N shows "N +44" and stores countryCode "+44". A
            // code of 0 keeps the bare name as the label, but countryCode still becomes "+0".
            if (country.code != 0) {
                requireView().findViewById<TextView>(R.id.accountBind_loction_country_tv)
                        .text = "${country.name} +${country.code}"
            }
            countryCode = "+${country.code}"
            countryRegion = country.locale
            countryFlag = country.flag
            countryName = country.name
        }


        // A "phone" account binds an email, and every other account type binds a phone number; the
        // same test picks the validator in the watcher, the editor action and getCode.
        if (mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username)=="phone") {
            requireView().findViewById<TextView>(R.id.accountBind_TiteName_tv).setText(R.string.SmartHome_Me_Account_BindEmail)
            requireView().findViewById<EditText>(R.id.accountBind_phone_et).setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
        } else {
            requireView().findViewById<TextView>(R.id.accountBind_TiteName_tv).setText(R.string.SmartHome_Me_Account_BindPhoneNumber)
            requireView().findViewById<EditText>(R.id.accountBind_phone_et).setHint(R.string.SmartHome_Me_Account_BindEmail_Phone)
        }
    }

    override fun initView(){
        super.initView()

        //修改状态栏
        mainCtrl.setBarColor(requireActivity(),R.color.C9_color)

        requireView().findViewById<ImageButton>(R.id.accountBind_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBack()
            }
        })

        // Opens the country picker with the current selection; the result returns to
        // onActivityResult under the same request code, 111.
        requireView().findViewById<RelativeLayout>(R.id.accountBind_loction_rt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(activity, PickActivity::class.java)
                val b = Bundle()
                b.putInt("countryFlag", countryFlag)
                b.putString("countryCode", countryCode)
                b.putString("countryRegion", countryRegion)
                b.putString("countryName", countryName)
                i.putExtras(b)
                startActivityForResult(i, 111)
            }
        })

        requireView().findViewById<Button>(R.id.accountBind_getcode_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getCode()
            }
        })

        requireView().findViewById<EditText>(R.id.accountBind_phone_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val phone = s.toString()
                // A non-empty field always makes the button clickable; the background only signals
                // whether the input is valid, and getCode checks it again before sending.
                if (s.isNotEmpty()) {

                    if(mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username)=="phone") {
                        if (FCI.isCheckEmail(phone)) {
                            requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_selector_c1)
                        } else {
                            requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        }
                    }else {
                        // Phone numbers are checked against the selected countryCode, so changing
                        // the country does not recolour the button until the text changes again.
                        if (GeoUtil.checkPhoneNumber(activity,countryCode,phone)) {
                            requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_selector_c1)
                        } else {
                            requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.accountBind_phone_del_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.accountBind_phone_del_iv_word).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.INVISIBLE
                    requireView().findViewById<Button>(R.id.accountBind_getcode_btn).isClickable = true
                }else{
                    requireView().findViewById<ImageView>(R.id.accountBind_phone_del_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.accountBind_phone_del_iv_word).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                            .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.INVISIBLE
                    requireView().findViewById<Button>(R.id.accountBind_getcode_btn).isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<ImageView>(R.id.accountBind_phone_del_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text also fires the watcher's empty branch; the lines below set the
                // same state directly.
                requireView().findViewById<EditText>(R.id.accountBind_phone_et).setText("")
                requireView().findViewById<ImageView>(R.id.accountBind_phone_del_iv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.accountBind_phone_del_iv_word).visibility = View.GONE
                requireView().findViewById<Button>(R.id.accountBind_getcode_btn)
                        .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.INVISIBLE
                requireView().findViewById<Button>(R.id.accountBind_getcode_btn).isClickable = false
            }
        })

        requireView().findViewById<EditText>(R.id.accountBind_phone_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requireView().findViewById<EditText>(R.id.accountBind_phone_et).isCursorVisible = false
                    val name = requireView().findViewById<EditText>(R.id.accountBind_phone_et).text.toString().trim()
                    // A non-empty input on a non-phone account goes through the phone check; every
                    // other input, an empty one included, goes through the email check. Any
                    // failure returns false without sending.
                    if(name.isNotEmpty()&&mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username)!="phone"){
                        if( name.isNotEmpty() && GeoUtil.checkPhoneNumber(activity,countryCode,name)){
                        }else{
                            return false
                        }
                    }else{
                        if( FCI.isCheckEmail(name)){
                        }else{
                            return false
                        }
                    }
                    // The handler always returns false, so the system's default handling of the
                    // action still runs after getCode.
                    getCode()
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.accountBind_phone_et).onFocusChangeListener = object :
                View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if(hasFocus){
                    // Colours the underline by focus: C3 while the field is focused, C6 otherwise.
                    requireView().findViewById<View>(R.id.accountBind_line_v0).setBackgroundColor(requireActivity().getColor(R.color.C3_color))
                }else{
                    requireView().findViewById<View>(R.id.accountBind_line_v0).setBackgroundColor(requireActivity().getColor(R.color.C6_color))
                }
            }
        }
    }

    /**
     * Uses the cached account values for countryRegion and countryCode when binding an email or
     * when no country is selected; otherwise the selected country is checked and sent.
     */
    private fun getCode() {
        // Replaces the country values with the account's cached area code and region when binding
        // an email, or when no country was ever set. These values stay in the fields for onCode
        // and later picker launches.
        if (mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username) == "phone" || countryCode.isEmpty()) {
            countryRegion = mainCtrl.mCache.region
            countryCode = mainCtrl.mCache.getAreaCode(mainCtrl.mCache.username)
        }
        val name = requireView().findViewById<EditText>(R.id.accountBind_phone_et).text.toString().trim()
        // An empty input returns silently, before focus is cleared or any error is shown.
        if(name.isEmpty())return
        requireView().findViewById<EditText>(R.id.accountBind_phone_et).clearFocus()
        if(mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username)=="phone") {
            if (!FCI.isCheckEmail(name)) {
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).setText(R.string.SmartHome_Login_EmailError)
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.VISIBLE
                return
            }
        }else{
            // Validation uses countryCode as it stands after the replacement above.
            if (!GeoUtil.checkPhoneNumber(activity, countryCode, name)){
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).setText(R.string.SmartHome_Login_PhoneError)
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.VISIBLE
                return
            }
        }
        // Rejects an identifier equal to the current username and shows the already-bound message.
        if(name == mainCtrl.mCache.username){
            requireView().findViewById<TextView>(R.id.accountBind_error_tv).setText(R.string.SmartHome_Me_Account_Bind_AccountBoundAlready)
            requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility =View.VISIBLE
            return
        }
        // Needs viewModel, which is assigned in initViewModel. The reply comes back through the
        // setUserBindCode observer.
        viewModel.sendUserBindCode(name,countryRegion,FCI.getLanguage(),countryCode)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current country untouched.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            try {
                val countryStr = data.getStringExtra("country")
                // The picker's "-1" string means no country was chosen, so the current values are
                // kept.
                if (countryStr == "-1") {
                    return
                }
                val bean = Country.fromJson(countryStr)
                // A flag of 0 hides the flag image; initData instead leaves the image unchanged
                // when the flag is -1.
                if (bean.flag != 0) {
                    requireView().findViewById<ImageView>(R.id.accountBind_loction_iv).setImageResource(bean.flag)
                    requireView().findViewById<ImageView>(R.id.accountBind_loction_iv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.accountBind_loction_iv).visibility = View.GONE
                }
                // Overwrites all four country fields from the picked bean, so the next picker
                // launch and any code request use the new country.
                countryCode = "+${bean.code}"
                countryRegion = bean.locale
                countryFlag = bean.flag
                countryName = bean.name
                requireView().findViewById<TextView>(R.id.accountBind_loction_country_tv)
                        .text = "${bean.name} +${bean.code}"
            } catch (e:TypeCastException){

            }

        }
    }

    override fun onBack(): Boolean {
        // Finishes the host activity and returns true.
        activity?.finish()
        return true
    }

    /**
     * isFragFlag tracks whether the fragment is between onResume and onStop, gating the
     * observer below.
     */
    override fun onStop() {
        super.onStop()
        isFragFlag = false
    }

    override fun onResume() {
        super.onResume()
        isFragFlag =true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AccountViewModel::class.java)
        // The observer is bound to the fragment's lifecycle; a response that arrived while it was
        // stopped is handed over on start, before onResume, so the isFragFlag check drops it.
        viewModel.setUserBindCode.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(t: AmMsgRespBean) {
                if(isFragFlag){
                    this@BindFragment.onCode(t)
                }
            }
        })
        return viewModel
    }

    private fun onCode(bean: AmMsgRespBean) {
        // A successful reply must carry the expiry time as a Long at index 0 and the code as a
        // String at index 1; other types make the casts throw.
        if (bean.status == AmApiUrlReq.SUCCESS){
            // The name is read again from the field, so it is whatever the field holds when the
            // reply arrives.
            val name = requireView().findViewById<EditText>(R.id.accountBind_phone_et).text.toString().trim()
            val fragment = BindVerifyCodeFragemt()
            val bundle = Bundle()
            bundle.putLong("expireAt",bean.msgObjects[0] as Long)
            bundle.putString("code",bean.msgObjects[1] as String)
            bundle.putBoolean("bind",isBind)
            bundle.putString("name",name)
            // Forwards the country values that getCode last used.
            bundle.putString("countryCode",countryCode)
            bundle.putString("countryRegion",countryRegion)
            fragment.arguments = bundle
            // The verification screen replaces this one in the account_main_fram container.
            FragmentTools.startFragment(activity,fragment,R.id.account_main_fram)
        }else{
            // isCheckErrorCode maps the status to a message; an empty message leaves the error
            // line as it is.
            val errStr = mainCtrl.isCheckErrorCode(requireActivity(), bean.status)
            if(errStr.isNotEmpty()){
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).text = errStr
                requireView().findViewById<TextView>(R.id.accountBind_error_tv).visibility = View.VISIBLE
            }
        }
    }
}
