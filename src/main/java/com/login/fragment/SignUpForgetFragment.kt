/*
 * Runs a screen that collects a phone number or email and requests a verification code, in sign-up
 * mode or forgot-password mode as picked by the "forget" argument. initData chooses a starting
 * country and shows its flag and dialing code: in forget mode it comes from the cached user's
 * region, otherwise or as a fallback from the device's current country ISO. The picker activity
 * can replace that country later, and both paths pass the region to AmApiUrlReq.onServerZone. Text
 * changes validate the input and set the get-code button's clickable flag, which getCode checks
 * before sendCode validates again and calls the view model. Both code live data streams feed
 * onCode, which on success pushes a verification-code fragment and otherwise shows an inline
 * error, a toast, or a dialog that switches mode or moves to login.
 */
package com.login.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.nfc.FormatException
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.MyToast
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
import com.login.activity.SeviceTermsActivity
import com.login.viewModel.LoginViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

import kotlin.TypeCastException

/**
 * Implements AmCallBack so it can be passed as the callback to AmApiUrlReq.onServerZone. The mode
 * flag and the four country fields are the shared state that every send, picker launch and result
 * hand-off reads.
 */
class SignUpForgetFragment : LoginBaseFragment(), AmCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * The current country selection, written together by initData and onActivityResult.
     * countryCode always has the form "+" followed by the numeric code, so code 33 is stored as
     * "+33". countryRegion is the locale string sent with every code request.
     */
    private var countryName: String? = null
    private var countryCode = ""
    private var countryRegion = ""
    private var countryFlag = 0

    /**
     * Assigned only in initViewModel. sendCode and onResponse both dereference it, so they need
     * that call to have run first.
     */
    private lateinit var viewModel: LoginViewModel

    /**
     * False means sign-up and true means forgot-password. It is read from the arguments, and
     * noRegisterBuilder can flip it back to false while the screen is open.
     */
    private var isForget = false
    override fun getLayoutId(): Int {
        return R.layout.frag_signup
    }

    /**
     * Uses requireView throughout, so the fragment's view must already exist when this runs.
     */
    override fun initData() {
        super.initData()
        // With no arguments the mode stays at sign-up.
        if (arguments != null) {
            isForget = requireArguments().getBoolean("forget")
        }
        var country: Country? = null
        if (isForget) {
            // In forget mode the field is prefilled from mainCtrl.mCache.username when that value
            // is non-empty. The country is then looked up from the region stored for CMCache's
            // username.
            val name = mainCtrl.mCache.username
            requireView().findViewById<TextView>(R.id.signup_title_rt)
                .setText(R.string.SmartHome_Login_ForgotPassword_Title)
            requireView().findViewById<LinearLayout>(R.id.sigup_agree_lt).visibility = View.GONE
            if (name != null && name.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.signup_phone_et).setText(name)
                val region = CMCache.getCache().getRegion(CMCache.getCache().username)
                country = Country.getLocaleCountry(requireActivity().applicationContext, region)
            }
            // Forget mode starts with the button enabled and styled active. Sign-up mode starts
            // disabled and waits for the text watcher to accept the input.
            requireView().findViewById<Button>(R.id.signup_getcode_btn).setClickable(true)
            requireView().findViewById<Button>(R.id.signup_getcode_btn)
                .setBackgroundResource(R.drawable.bg_circle_selector_c1)
        } else {
            requireView().findViewById<Button>(R.id.signup_getcode_btn).setClickable(false)
        }
        // This fallback applies in sign-up mode and whenever forget mode had no cached name or the
        // region lookup gave null; it uses the device's current country ISO.
        if (country == null) {
            country = Country.getLocaleCountry(requireActivity().applicationContext,
                GeoUtil.getCurrentCountryIso(requireActivity().applicationContext))

        }
        LOG.d("region： " + CMCache.getCache().getRegion(CMCache.getCache().username))
        if (country != null) {
            // Here a flag of -1 leaves the default image. onActivityResult treats 0 as "no flag"
            // instead.
            if (country.flag != -1) {
                requireView().findViewById<ImageView>(R.id.signup_loction_iv)
                    .setImageResource(country.flag)
            }
            if (country.name != null && country.name.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.signup_loction_country_tv)
                    .setText(country.name)
            }
            // A code of 0 keeps the plain name label. Otherwise the label becomes the name plus
            // the code, for example "France +33".
            if (country.code != 0) {
                requireView().findViewById<TextView>(R.id.signup_loction_country_tv)
                    .setText(country.name + " +" + country.code)
            }
            countryFlag = country.flag
            countryCode = "+" + country.code
            countryRegion = country.locale
            countryName = country.name
            // Only "+86" gets the phone-or-email hint, and every other code gets the email hint.
            // onResume and onActivityResult repeat this rule, so all three places must change
            // together.
            if (countryCode != "+86") {
                requireView().findViewById<EditText>(R.id.signup_phone_et)
                    .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
            } else {
                requireView().findViewById<EditText>(R.id.signup_phone_et)
                    .setHint(R.string.SmartHome_Login_PhoneorEmail)
            }
            // onServerZone is called only when the cached region is null or differs from
            // countryRegion. Its reply arrives through onResponse.
            if (CMCache.getCache().region == null || !CMCache.getCache().region.equals(countryRegion)) {
                AmApiUrlReq.onServerZone(null, 0, null, countryRegion, this)
            }
        }

    }

    /**
     * Wires the listeners and builds the agreement text. The get-code button, the keyboard Done
     * action and the text watcher all meet in getCode and the button's clickable state.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<LinearLayout>(R.id.signup_back_llt).setOnClickListener { onBack() }
        // Opens the country picker with the current selection. Request code 111 must match the
        // check in onActivityResult.
        requireView().findViewById<RelativeLayout>(R.id.signup_loction_rt).setOnClickListener {
            // Focus is cleared before leaving the screen, which also resets the underline colour
            // through the focus listener.
            requireView().findViewById<EditText>(R.id.signup_phone_et).clearFocus()
            val intent = Intent(getActivity(), PickActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("countryFlag", countryFlag)
            bundle.putString("countryCode", countryCode)
            bundle.putString("countryRegion", countryRegion)
            bundle.putString("countryName", countryName)
            intent.putExtras(bundle)
            startActivityForResult(intent, 111)
        }
        requireView().findViewById<Button>(R.id.signup_getcode_btn).setOnClickListener { getCode() }
        requireView().findViewById<EditText>(R.id.signup_phone_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.signup_phone_del_iv)
                            .visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.signup_phone_del_iv_word).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.signup_error_tv)
                            .visibility = View.INVISIBLE
                        val strName = s.toString()
                        val userName = strName.trim()
                        if (FCI.isCheckEmail(userName) || GeoUtil.checkPhoneNumber(
                                getActivity(),
                                countryCode,
                                userName
                            )
                        ) {

                            // Both modes enable and style the button the same way once the input
                            // is valid.
                            if (isForget) {
                                requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                    .setClickable(true)
                                requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_selector_c1)
                            } else {
                                requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                    .setClickable(true)
                                requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                    .setBackgroundResource(R.drawable.bg_circle_selector_c1)
                            }
                        } else {
                            requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                .setClickable(false)
                            requireView().findViewById<Button>(R.id.signup_getcode_btn)
                                .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.signup_phone_del_iv)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.signup_phone_del_iv_word).visibility = View.INVISIBLE
                        requireView().findViewById<Button>(R.id.signup_getcode_btn)
                            .setClickable(false)
                        requireView().findViewById<TextView>(R.id.signup_error_tv)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<Button>(R.id.signup_getcode_btn)
                            .setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    }
                }
            })
        // The clear icon empties the field and resets the same views the watcher resets for empty
        // text. The watcher also fires on this setText("").
        requireView().findViewById<ImageView>(R.id.signup_phone_del_iv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.signup_phone_et).setText("")
            requireView().findViewById<ImageView>(R.id.signup_phone_del_iv).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.signup_phone_del_iv_word).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.signup_getcode_btn).setClickable(false)
            requireView().findViewById<TextView>(R.id.signup_error_tv).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.signup_getcode_btn)
                .setBackgroundResource(R.drawable.bg_circle_gray_c1)
        }
        requireView().findViewById<EditText>(R.id.signup_phone_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // Done triggers the same path as tapping the button. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        getCode()
                    }
                    return false
                }

            })
        requireView().findViewById<EditText>(R.id.signup_phone_et)
            .setOnFocusChangeListener(object : View.OnFocusChangeListener {
                // The underline under the field switches between the focused and unfocused
                // colours.
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        requireView().findViewById<View>(R.id.signup_line_v1)
                            .setBackgroundColor(requireActivity().getColor(R.color.C3_color))
                    } else {
                        requireView().findViewById<View>(R.id.signup_line_v1)
                            .setBackgroundColor(requireActivity().getColor(R.color.C6_color))
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.signup_agree_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })

        // The language code decides the agreement text. For "zh" and "cn" only the privacy link is
        // added, and every other language also gets a terms link.
        val strName = FCI.getLanguage()
        val terms = requireActivity().getString(R.string.SmartHome_Login_TermConditions)
        val privacy = requireActivity().getString(R.string.SmartHome_Login_Privacy)

        try {
            var spannableString: SpannableString? = null
            var builder: String? = null
            if(strName != "zh" && strName != "cn"){
                // The formatted AgreeRead string is searched for the terms text. The span starts
                // at its first occurrence and covers terms.length characters, and tapping it opens
                // SeviceTermsActivity with "SeviceTerms".
                builder = String.format(
                    resources.getString(R.string.SmartHome_Login_AgreeRead), terms, privacy)
                val terms2 = requireActivity().getString(R.string.SmartHome_Login_TermConditions)
                val textStart: Int = builder.indexOf(terms2)
                spannableString = SpannableString(builder)
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(getActivity(), SeviceTermsActivity::class.java)
                        intent.putExtra("AgreePrivacy_tage", "SeviceTerms")
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = requireActivity().getColor(R.color.C1_color)
                        ds.isUnderlineText = false
                    }
                }, textStart, textStart + terms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }else{
                // Chinese text leaves the terms part empty and links only the privacy policy
                builder = String.format(
                    resources.getString(R.string.SmartHome_Login_AgreeRead), "", privacy)
                spannableString = SpannableString(builder)
            }
            // The privacy span is placed at the first occurrence of the privacy string in the
            // formatted text, in both language branches. It opens the same activity with
            // "SevicePrivacy".
            val privacyTextStart: Int = builder.indexOf(requireActivity().getString(R.string.SmartHome_Login_Privacy))
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(getActivity(), SeviceTermsActivity::class.java)
                    intent.putExtra("AgreePrivacy_tage", "SevicePrivacy")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = requireActivity().getColor(R.color.C1_color)
                    ds.isUnderlineText = false
                }
            }, privacyTextStart, privacyTextStart + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A transparent highlight avoids a coloured flash on tap. LinkMovementMethod is needed
            // for the ClickableSpans to receive clicks at all.
            requireView().findViewById<TextView>(R.id.signup_agree_tv).highlightColor =
                requireActivity().getColor(android.R.color.transparent)
            requireView().findViewById<TextView>(R.id.signup_agree_tv).text = spannableString
            requireView().findViewById<TextView>(R.id.signup_agree_tv).movementMethod =
                LinkMovementMethod.getInstance()
        } catch (e: FormatException) {
        }

    }

    /**
     * Stores the trimmed input in mainCtrl.mCache.username before any check, so it is saved even
     * when nothing is sent. Nothing happens unless the button is clickable, so the keyboard Done
     * action is gated the same way. Forget mode sends directly. Sign-up sends only when the
     * agreement checkbox is ticked; otherwise it hides the keyboard and shows an agreement dialog
     * for Chinese or a centred toast for other languages.
     */
    private fun getCode() {
        val strName = requireView().findViewById<EditText>(R.id.signup_phone_et).text.toString()
        val userName = strName.trim()
        mainCtrl.mCache.username = userName
        requireView().findViewById<TextView>(R.id.signup_error_tv).visibility = View.INVISIBLE
        if (requireView().findViewById<Button>(R.id.signup_getcode_btn).isClickable) {
            if (isForget) {
                sendCode(userName)
            } else {
                if (requireView().findViewById<CheckBox>(R.id.sigup_checkbox).isChecked || isForget) {
                    sendCode(userName)
                } else {
                    (getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.signup_phone_et).windowToken,
                            0
                        )
                    if (FCI.isLanguageZh()) {
                        mainCtrl.showAgreeDialog(requireActivity(),
                            requireView().findViewById<CheckBox>(R.id.sigup_checkbox))
                    } else {
                        MyToast.showCenterToast(requireActivity(),
                            getString(R.string.SmartHome_Login_AgreePrivacy))
                    }

                }
            }
        }
    }

    /**
     * Reapplies the hint rule from countryCode each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (countryCode != "+86") {
            requireView().findViewById<EditText>(R.id.signup_phone_et)
                .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
        } else {
            requireView().findViewById<EditText>(R.id.signup_phone_et)
                .setHint(R.string.SmartHome_Login_PhoneorEmail)
        }
    }

    /**
     * Validates the input again, independent of the watcher. Text without "@" under "+86" must
     * pass the phone check; everything else must be a valid email. For example, "12345" under
     * "+33" goes to the email check and shows EmailError. On success the request carries the name,
     * region, current language and dialing code, using the reset call in forget mode and the
     * sign-up call otherwise.
     */
    private fun sendCode(name: String) {
        requireView().findViewById<EditText>(R.id.signup_phone_et).clearFocus()
        if (!name.contains("@") && countryCode == "+86") {
            if (!GeoUtil.checkPhoneNumber(getActivity(), countryCode, name)) {
                requireView().findViewById<TextView>(R.id.signup_error_tv)
                    .setText(R.string.SmartHome_Login_PhoneError)
                requireView().findViewById<TextView>(R.id.signup_error_tv).visibility = View.VISIBLE
                return
            }
        } else {
            if (!FCI.isCheckEmail(name)) {
                requireView().findViewById<TextView>(R.id.signup_error_tv)
                    .setText(R.string.SmartHome_Login_EmailError)
                requireView().findViewById<TextView>(R.id.signup_error_tv).visibility = View.VISIBLE
                return
            }
        }

        if (isForget) {
            viewModel.sendUserResetCode(name, countryRegion, FCI.getLanguage(), countryCode)
        } else {
            viewModel.sendUserSignUpRegistCode(name,
                countryRegion,
                FCI.getLanguage(),
                countryCode)
        }
    }


    /**
     * Forget mode was reached by a fragment transaction, so back pops the stack. Sign-up mode
     * finishes the whole activity. Returning true marks the back press as handled.
     */
    override fun onBack(): Boolean {
        if (isForget) {
            activity?.supportFragmentManager?.popBackStack()
        } else {
            getActivity()?.finish()
        }
        return true
    }

    /**
     * Only handles request 111 with RESULT_OK. A null intent or a "country" extra of "-1" means no
     * choice was made and leaves the selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            try {
                val res = data.getStringExtra("country")
                if (res == "-1") {
                    return
                }
                val country: Country? = Country.fromJson(res)

                // A flag of 0 hides the image, and any other flag sets it and makes it visible.
                if (country!!.flag != 0) {
                    requireView().findViewById<ImageView>(R.id.signup_loction_iv)
                        .setImageResource(country.flag)
                    requireView().findViewById<ImageView>(R.id.signup_loction_iv).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.signup_loction_iv).visibility =
                        View.INVISIBLE
                }
                // All four country fields are replaced together so later picker launches and sends
                // use the new choice.
                countryCode = "+" + country.code
                countryRegion = country.locale
                countryFlag = country.flag
                countryName = country.name
                requireView().findViewById<TextView>(R.id.signup_loction_country_tv)
                    .setText(country.name + " +" + country.code)
                if (countryCode != "+86") {
                    requireView().findViewById<EditText>(R.id.signup_phone_et)
                        .setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
                } else {
                    requireView().findViewById<EditText>(R.id.signup_phone_et)
                        .setHint(R.string.SmartHome_Login_PhoneorEmail)
                }
                // Unlike initData, this call runs on every accepted pick, even when the region has
                // not changed.
                AmApiUrlReq.onServerZone(null, 0, null, country.locale, this)
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Both the reset-code and login-code live data route to onCode, observed with the fragment as
     * lifecycle owner. The returned view model is the one the base class works with.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LoginViewModel::class.java)
        viewModel.userResetCodeLiveData.observe(this,
            androidx.lifecycle.Observer<AmMsgRespBean> { onCode(it) })
        viewModel.userLoginCodeLiveData.observe(this,
            androidx.lifecycle.Observer<AmMsgRespBean> { onCode(it) })
        return viewModel
    }

    /**
     * Handles every code-request reply. On success, msgObjects[0] must be a Long expiry, or the
     * cast throws. msgObjects[1] is read with as?, so a non-String yields a null code. The verify
     * fragment receives the mode and country and replaces login_main_fram on the back stack, so
     * back returns to this screen.
     */
    private fun onCode(bean: AmMsgRespBean) {
        if (bean.status == AmApiUrlReq.SUCCESS) {

            //添加一个verifyCode 界面
            val fragemt = VerifyCodeFragemt()
            val budle = Bundle()
            budle.putBoolean("login", false)
            budle.putLong("expireAt", bean.msgObjects[0] as Long)
            budle.putString("code", bean.msgObjects[1] as? String)
            budle.putBoolean("forget", isForget)
            budle.putString("countryCode", countryCode)
            budle.putString("countryRegion", countryRegion)
            fragemt.arguments = budle
            val ft = activity?.supportFragmentManager!!.beginTransaction()
            ft.setCustomAnimations(R.anim.from_right, R.anim.out_left, R.anim.from_left, R.anim.out_right)
            ft.replace(R.id.login_main_fram, fragemt)
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.addToBackStack(null)
            ft.commit()
        } else if (-1 == bean.status) {
            requireView().findViewById<TextView>(R.id.signup_error_tv)
                .setText(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            requireView().findViewById<TextView>(R.id.signup_error_tv).visibility = View.VISIBLE
        } else {
            // isCheckErrorCode maps the status to a message, and an empty message means nothing is
            // shown. An invalid code or bad credentials shows inline, an unknown user offers a
            // switch to sign-up, an existing user offers a move to login, and any other status
            // becomes a toast.
            val checkErrorCode = mainCtrl.isCheckErrorCode(requireActivity(), bean.status)
            if (checkErrorCode.isNotEmpty()) {
                if (bean.status == AmApiUrlReq.ERROR_CODE_NOT_VALID || bean.status == AmApiUrlReq.ERROR_USERNAME_PASSWORD) { //邮箱或密码非法
                    requireView().findViewById<TextView>(R.id.signup_error_tv).text = checkErrorCode
                    requireView().findViewById<TextView>(R.id.signup_error_tv).visibility =
                        View.VISIBLE
                } else if (bean.status == AmApiUrlReq.ERROR_USERNAME_NOT_EXIST) { //用户名不存在
                    noRegisterBuilder()
                } else if (bean.status == AmApiUrlReq.ERROR_USERNAME_ALREAD_EXIST) { //用户名存在
                    loginBuilder()
                } else {
                    ToastUtil.showToast(requireActivity(), checkErrorCode)
                }
            }
        }
    }

    /**
     * The positive button is labelled Cancel and only dismisses. The negative button is labelled
     * OK and switches the screen to sign-up.
     */
    private fun noRegisterBuilder() {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SmartHome_Login_Signin_AccountNotRegistered))
            .setPositiveButton(R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        di?.dismiss()
                    }
                })
            .setNegativeButton(R.string.SH_Global_OK, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    di?.dismiss()
                    // Switching to sign-up happens in place. Later sends take the sign-up path,
                    // and the agreement row is shown again.
                    isForget = false
                    // The title and agreement row are switched back to sign-up.
                    requireView().findViewById<LinearLayout>(R.id.sigup_agree_lt).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.signup_title_rt)
                        .setText(R.string.SmartHome_Login_Signup_Title)
                }
            }).create()
            .show()
    }

    /**
     * The positive button labelled Cancel dismisses. The negative button labelled OK leaves this
     * screen for the login fragment.
     */
    private fun loginBuilder() {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SmartHome_Login_Signup_PhoneorEmailRegistered))
            .setPositiveButton(R.string.SmartHome_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        di?.dismiss()
                    }
                })
            .setNegativeButton(R.string.SH_Global_OK, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    di?.dismiss()

                    // The top back-stack entry is popped first, then LoginFragment replaces the
                    // container and is added to the back stack.
                    activity?.supportFragmentManager?.popBackStack()
                    val loginFragment = LoginFragment()
                    val ft = getActivity()?.supportFragmentManager?.beginTransaction()
                    ft?.setCustomAnimations(R.anim.from_right, R.anim.out_left, R.anim.from_left, R.anim.out_right)
                    ft?.replace(R.id.login_main_fram, loginFragment)
                    ft?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    ft?.addToBackStack(null)
                    ft?.commit()
                }
            }).create()
            .show()
    }

    /**
     * The AmCallBack reply to onServerZone; the request id and raw response are passed unchanged
     * to the view model's setServerP2p.
     */
    override fun onResponse(requestId: Int, response: String?) {
        viewModel.setServerP2p(requestId, response)
    }

    override fun onResponseStatus(requestId: Int) {

    }

}
