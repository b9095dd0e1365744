/*
 * Lets a user ask for a login verification code by entering a phone number or email and choosing a
 * country. initData picks the starting country: first from the region cached for the saved
 * username, otherwise from the device's current country ISO. PickActivity can later change the
 * country through onActivityResult. Both paths keep countryCode, countryRegion and countryFlag in
 * step, and both can call AmApiUrlReq.onServerZone with this fragment as callback, whose
 * onResponse hands the result to the view model. getCode validates the input and sends the request
 * through LoginViewModel, whose LiveData result drives onDataUserLoginCode, which either pushes
 * VerifyCodeFragemt or shows an error.
 */
package com.login.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmCallBack
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.country.Country
import com.country.GeoUtil
import com.country.PickActivity
import com.login.viewModel.LoginViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import kotlin.TypeCastException

class CodeLoginFragment : LoginBaseFragment(), AmCallBack {

    private val LOG = LogCtrl.getLog()
    /**
     * Dial prefix with a leading plus, built as "+" + Country.code, so code 44 gives "+44". Every
     * "+86" comparison here uses it to choose between phone-or-email handling and email-only
     * handling. It stays empty until a country is resolved.
     */
    private var countryCode: String = ""
    /**
     * Locale of the chosen country. It is sent with the code request, passed to VerifyCodeFragemt,
     * and compared with the cached region to decide whether the server zone must be requested.
     */
    private var countryRegion: String = ""
    /**
     * Flag drawable id of the chosen country, handed to PickActivity as the current selection; 0
     * until a country is set.
     */
    private var countryFlag: Int = 0
    private var countryName: String? = null
    /**
     * Set only in initViewModel, so getCode, the LiveData observer and onResponse all need that
     * call to have run first, or the lateinit access throws.
     */
    private lateinit var viewModel: LoginViewModel

    override fun getLayoutId(): Int = R.layout.frag_logincode

    override fun initData() {
        super.initData()
        var country: Country? = null
        // "?.isEmpty() == false" is true only for a non-null, non-empty username; a null or empty
        // one skips the cached-region lookup.
        if (mainCtrl.mCache.getUsername()?.isEmpty() == false) {
            requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                .setText(mainCtrl.mCache.getUsername())
            val region = CMCache.getCache()
                .getRegion(CMCache.getCache().getUsername())
            if (region != null) {
                country = Country.getLocaleCountry(
                    requireActivity().applicationContext,
                    region
                )
            }
        }

        // Fallback when there is no saved username or no cached region for it: use the country of
        // the device's current ISO code.
        if (country == null) {
            country = Country.getLocaleCountry(
                requireActivity().applicationContext,
                GeoUtil.getCurrentCountryIso(requireActivity().applicationContext)
            )
        }

        // If both lookups give null, the country fields keep their defaults and no hint is set
        // here; onResume then sets the email hint because "" is not "+86".
        country?.let {
            if (it.flag != -1) {
                requireView().findViewById<ImageView>(R.id.loginCode_loction_iv)
                    .setImageResource(it.flag)
            }
            if (it.name?.isEmpty() == false) {
                requireView().findViewById<TextView>(R.id.loginCode_loction_country_tv)
                    .setText(it.name)
            }
            // A non-zero code replaces the plain name with name plus dial code, so code 44 shows
            // the name followed by " +44".
            if (it.code != 0) {
                requireView().findViewById<TextView>(R.id.loginCode_loction_country_tv)
                    .setText(it.name + " +" + it.code)
            }
            countryCode = "+" + it.code
            countryRegion = it.locale
            countryFlag = it.flag
            countryName = it.name

            // Only "+86" gets the phone-or-email hint; every other prefix gets the email hint,
            // matching the validation in getCode.
            if (countryCode != "+86") {
                requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                    .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
            } else {
                requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                    .setHint(R.string.SmartHome_Login_PhoneorEmail)
            }
        }

        // Any non-null saved username, even an empty one, is put back in the field and the button
        // gets its active background without any validation.
        if (mainCtrl.mCache.getUsername() != null) {
            requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                .setText(mainCtrl.mCache.getUsername())
            requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
                .setBackgroundResource(R.drawable.bg_circle_selector_c1)
        }

        // The server zone is requested only when no region is cached or it differs from the
        // resolved countryRegion; the answer arrives in onResponse.
        if (CMCache.getCache().getRegion() == null || CMCache.getCache().getRegion() != countryRegion) {
            AmApiUrlReq.onServerZone(null, 0, null, countryRegion, this)
        }
    }


    override fun initView() {
        super.initView()

        requireView().findViewById<LinearLayout>(R.id.loginCode_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBack()
                }

            })

        requireView().findViewById<RelativeLayout>(R.id.loginCode_loction_rt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sends the current selection to PickActivity; request code 111 is the one
                    // onActivityResult checks for.
                    val mIntent = Intent(activity, PickActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("countryFlag", countryFlag)
                    bundle.putString("countryCode", countryCode)
                    bundle.putString("countryRegion", countryRegion)
                    bundle.putString("countryName", countryName)
                    mIntent.putExtras(bundle)
                    startActivityForResult(mIntent, 111)
                }
            })

        requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getCode()
                }
            })

        requireView().findViewById<EditText>(R.id.loginCode_phone_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every edit, including programmatic setText. Non-empty trimmed text that is a
            // valid email, or a valid phone for countryCode, gets the active button background.
            // This is only visual, because getCode validates again on submit. The error text is
            // hidden after every change.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString().trim()
                if (str.isNotEmpty()) {
                    if (FCI.isCheckEmail(str) || GeoUtil.checkPhoneNumber(
                            activity,
                            countryCode,
                            str
                        )
                    ) {
                        requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
                            .setBackgroundResource(R.drawable.bg_circle_selector_c1)
                    } else {
                        requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
                            .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    }
                    requireView().findViewById<ImageView>(R.id.loginCode_phone_del_iv)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.loginCode_phone_del_iv_word).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                        View.INVISIBLE
                } else {
                    // Empty input hides the clear icon and its label and sets the button to the
                    // grey background.
                    requireView().findViewById<ImageView>(R.id.loginCode_phone_del_iv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.loginCode_phone_del_iv_word).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
                        .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                        View.INVISIBLE
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.loginCode_phone_del_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing the text also fires the watcher's empty branch, so the view ends in
                    // the same state the lines below set.
                    requireView().findViewById<EditText>(R.id.loginCode_phone_et).setText("")
                    requireView().findViewById<ImageView>(R.id.loginCode_phone_del_iv).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.loginCode_phone_del_iv_word).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.loginCode_getcode_btn)
                        .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                        View.INVISIBLE
                }

            })
        requireView().findViewById<EditText>(R.id.loginCode_phone_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The keyboard's Done action submits like the button. Returning false lets the
                    // editor's default handling of the action still run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        getCode()
                    }
                    return false
                }

            })

        requireView().findViewById<EditText>(R.id.loginCode_phone_et).setOnFocusChangeListener(
            object :
                View.OnFocusChangeListener {
                // The underline under the input uses colour C3 while focused and C6 otherwise.
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        requireView().findViewById<View>(R.id.loginCode_line_v0)
                            .setBackgroundColor(requireActivity().getColor(R.color.C3_color))
                    } else {
                        requireView().findViewById<View>(R.id.loginCode_line_v0)
                            .setBackgroundColor(requireActivity().getColor(R.color.C6_color))
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // The hint is set again on every resume from the current countryCode.
        if (countryCode != "+86") {
            requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
        } else {
            requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                .setHint(R.string.SmartHome_Login_PhoneorEmail)
        }
    }

    /**
     * Reads the trimmed input and clears focus and any old error before validating. Input
     * containing "@", or any input under a prefix other than "+86", must pass the email check.
     * Otherwise it must be a valid phone for "+86". For example, a phone number under "+44" is
     * rejected with the email error. Failing input shows the matching error and sends nothing.
     */
    private fun getCode() {
        val username = requireView().findViewById<EditText>(R.id.loginCode_phone_et).text.toString()
            .trim()
        requireView().findViewById<EditText>(R.id.loginCode_phone_et).clearFocus()
        requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility = View.INVISIBLE
        if (username.contains("@") || countryCode != "+86") {
            if (!FCI.isCheckEmail(username)) {
                requireView().findViewById<TextView>(R.id.loginCode_error_tv)
                    .setText(R.string.SmartHome_Login_EmailError)
                requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                    View.VISIBLE
                return
            }
        } else {
            if (!GeoUtil.checkPhoneNumber(activity, countryCode, username)) {
                requireView().findViewById<TextView>(R.id.loginCode_error_tv)
                    .setText(R.string.SmartHome_Login_PhoneError)
                requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                    View.VISIBLE
                return
            }
        }
        // The username is cached before the request, so it stays stored even if the request fails.
        mainCtrl.mCache.setUsername(username)
        viewModel.sendUserLoginCode(
            username,
            countryRegion,
            FCI.getLanguage(),
            countryCode
        )
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(LoginViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so results are delivered only while it is
        // at least started.
        viewModel.userLoginCodeLiveData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(mBaseBean: AmMsgRespBean) {
                onDataUserLoginCode(mBaseBean)
            }
        })
        return viewModel
    }

    /**
     * Three outcomes. SUCCESS opens the verify-code screen. Status -1 shows a network-error
     * message inline. Any other status is mapped to text by isCheckErrorCode; empty text shows
     * nothing.
     */
    private fun onDataUserLoginCode(resultBean: AmMsgRespBean) {
        if (resultBean.status == AmApiUrlReq.SUCCESS) {
            mainCtrl.mCache.username =
                requireView().findViewById<EditText>(R.id.loginCode_phone_et).text.toString()
                    .trim()
            val codeFragemt = VerifyCodeFragemt()
            val bundle = Bundle()
            bundle.putBoolean("login", true)
            // msgObjects[0] must be a Long, or the hard cast throws. msgObjects[1] uses a safe
            // cast, so a missing or non-String value becomes a null "code" argument.
            bundle.putLong("expireAt", resultBean.msgObjects[0] as Long)
            bundle.putString("code", resultBean.msgObjects[1] as? String)
            bundle.putString("countryCode", countryCode)
            bundle.putString("countryRegion", countryRegion)
            codeFragemt.arguments = bundle
            // The "!!" throws if the fragment is no longer attached to an activity when the result
            // arrives.
            val beginTransaction = activity?.supportFragmentManager?.beginTransaction()!!
            beginTransaction.setCustomAnimations(
                R.anim.from_right,
                R.anim.out_left,
                R.anim.from_left,
                R.anim.out_right
            )
            // Replaces the login container and adds the transaction to the back stack, so onBack's
            // popBackStack returns to this screen.
            beginTransaction.replace(R.id.login_main_fram, codeFragemt)
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            beginTransaction.addToBackStack(null)
            beginTransaction.commit()
        } else if (-1 == resultBean.status) {
            requireView().findViewById<TextView>(R.id.loginCode_error_tv)
                .setText(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility = View.VISIBLE
        } else {
            val error = mainCtrl.isCheckErrorCode(requireActivity(), resultBean.status)
            if (error.length > 0) {
                // Only the invalid-code and username/password statuses are shown inline; other
                // mapped errors appear as a toast.
                if (resultBean.status == AmApiUrlReq.ERROR_CODE_NOT_VALID || resultBean.status == AmApiUrlReq.ERROR_USERNAME_PASSWORD) {
                    requireView().findViewById<TextView>(R.id.loginCode_error_tv).text = error
                    requireView().findViewById<TextView>(R.id.loginCode_error_tv).visibility =
                        View.VISIBLE
                } else {
                    ToastUtil.showToast(requireActivity(), error)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only PickActivity results (request 111) with RESULT_OK are handled. A null intent or the
        // "-1" country value leaves the current selection unchanged.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data == null) return
            try {
                val countryJson = data.getStringExtra("country")
                if (countryJson == "-1") return
                val country = Country.fromJson(countryJson)!!
                // A flag of 0 hides the image, otherwise it shows the new flag.
                if (country.flag != 0) {
                    requireView().findViewById<ImageView>(R.id.loginCode_loction_iv)
                        .setImageResource(country.flag)
                    requireView().findViewById<ImageView>(R.id.loginCode_loction_iv).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.loginCode_loction_iv).visibility =
                        View.GONE
                }


                countryCode = "+" + country.code
                countryRegion = country.locale
                countryFlag = country.flag
                requireView().findViewById<TextView>(R.id.loginCode_loction_country_tv)
                    .setText(country.name + " +" + country.code)

                // The hint follows the new prefix by the same "+86" rule as initData.
                if (countryCode != "+86") {
                    requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                        .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
                } else {
                    requireView().findViewById<EditText>(R.id.loginCode_phone_et)
                        .setHint(R.string.SmartHome_Login_PhoneorEmail)
                }

                // Unlike initData, the server zone is requested for every picked country without
                // comparing it to the cached region.
                AmApiUrlReq.onServerZone(null, 0, null, country.locale, this)
            } catch (e: TypeCastException) {
            }
        }
    }


    /**
     * Pops this screen off the activity's back stack and returns true to report the back press as
     * handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * Server-zone result from onServerZone, passed on unchanged to the view model.
     */
    override fun onResponse(status: Int, data: String?) {
        viewModel.setServerP2p(status, data)
    }

    /**
     * Status-only callbacks are ignored.
     */
    override fun onResponseStatus(status: Int) {

    }
}
