/*
 * Runs the password login screen: it restores the last account and country, validates the account
 * and password as the user types, and submits a login through LoginViewModel. initData picks the
 * starting country and initView wires every listener. The country picker returns through
 * onActivityResult under request code 111. login() runs a chain of checks, then hashes the
 * password and calls viewModel.sendUserLogin, and the result comes back through userLoginLiveData
 * to onDataUserLogin. The country fields are shared: they drive the phone-versus-email rule, the
 * input hint and the region that onServerZone requests, whose answers this fragment forwards to
 * the view model in onResponse.
 */
package com.login.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.nfc.FormatException
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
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
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.MyToast
import com.am.AmApiUrlReq
import com.am.AmCallBack
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.OSRom
import com.base.utils.ToastUtil
import com.country.Country
import com.country.GeoUtil
import com.country.PickActivity
import com.login.activity.SeviceTermsActivity
import com.login.viewModel.LoginViewModel
import com.main.MainActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import com.alralix.MyDialog
import kotlinx.android.synthetic.main.frag_loginuserpwd.*

class LoginFragment : LoginBaseFragment(), AmCallBack {
    // Used only to log the status code of a failed login in onDataUserLogin.
    private val LOG = LogCtrl.getLog()

    // Assigned in initViewModel; login() and onResponse dereference it, so initViewModel must run
    // before either of them.
    private lateinit var viewModel: LoginViewModel

    // Password visibility state for the eye icon: false means masked, so the first tap reveals the
    // password.
    private var isChecked: Boolean = false

    // Holds the plaintext password of the latest login() attempt; onDataUserLogin stores it in the
    // cache only when the login succeeds.
    private var pwd: String? = null
    private var user: String? = null

    // Set true in onResume and false in onStop.
    private var isFrag: Boolean = false

    // countryCode always carries a leading plus, e.g. "+86", and is compared with "+86" to choose
    // the hint and the validation rule; countryRegion is the locale passed to onServerZone.
    private var countryCode = ""
    private var countryRegion = ""
    private var countryName: String? = null
    // Drawable resource id of the flag; initData skips the image when it is -1, while
    // onActivityResult hides the image when it is 0.
    private var countryFlag: Int = 0

    // Counts taps on signIn_tv toward the 20-tap test-server toggle and is reset to 0 on the 20th
    // tap.
    private var clickCount: Int = 0
    private var isTestService: Boolean = false

    // The permission dialog currently held; createShowPermissionBuilder dismisses it before
    // building a new one.
    private var dialog: Dialog? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_loginuserpwd
    }

    // Picks the country in two steps: first the cached region of the saved username, and if that
    // yields nothing, the country of the device's current ISO code.
    override fun initData() {
        super.initData()
        //获取以登录的用户，没有登录取当前定位国家
        var country: Country? = null
        // A non-empty cached username is also put back into the account field, so the user sees
        // the last account used.
        val username = mainCtrl.mCache.getUsername()
        if (username != null) {
            if (username.isNotEmpty()) {
                loginPwd_phone_et.setText(username)
                val region: String? = CMCache.getCache().getRegion(CMCache.getCache().getUsername())
                if (region != null) {
                    country = Country.getLocaleCountry(requireActivity().applicationContext, region)
                }
            }
        }

        //定位到当前国家
        if (country == null) {
            // The fallback uses GeoUtil.getCurrentCountryIso, so a fresh install starts on the
            // device's current country.
            country = Country.getLocaleCountry(requireActivity().applicationContext, GeoUtil.getCurrentCountryIso(requireActivity().applicationContext))
        }

        if (country != null) {
            //国旗
            if (country.flag != -1) {
                loginPwd_loction_iv.setImageResource(country.flag)
            }
            //region
            if (country.name != null && country.name.isNotEmpty()) {
                loginPwd_loction_country_tv.text = country.name
            }

            // This overwrites the name set just above. For example, name "China" with code 86
            // shows "China +86" and leaves countryCode as "+86".
            loginPwd_loction_country_tv.text =
                    country.name + " +" + country.code

            countryFlag = country.flag
            countryCode = "+" + country.code
            countryRegion = country.locale
            countryName = country.name
        }

        // With "+86" the hint offers phone or email; any other code offers email only, matching
        // login(), which accepts only email outside "+86".
        if (countryCode == "+86") {
            loginPwd_phone_et.setHint(R.string.SmartHome_Login_PhoneorEmail)
        } else {
            loginPwd_phone_et.setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
        }
        // The server zone is requested only when the cached region is missing or differs from the
        // chosen one; the reply arrives in onResponse.
        if (CMCache.getCache().getRegion() == null || CMCache.getCache().getRegion() != countryRegion) {
            AmApiUrlReq.onServerZone(null, 0, null, countryRegion, this@LoginFragment)
        }
    }


    // Wires every view listener. The two text watchers and the two focus listeners keep the delete
    // icon, the eye icon and the login button consistent with the field contents.
    override fun initView() {
        super.initView()
        // Builds with the APP_3C_OV300 flag hide the entry to code login.
        if (ConfigApk.APP_3C_OV300) {
            loginPwd_logincode_tv.visibility = View.GONE
        }
        //返回上级
        loginPwd_back_llt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.finish()

            }
        })
        //国家区号
        loginPwd_loction_rt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clearing focus first lets the focus listeners reset the underline colours and
                // hide the delete icons before the picker opens.
                loginPwd_phone_et.clearFocus()//让edittext失去焦点
                loginPwd_pwd_et.clearFocus()
                val intent = Intent(activity, PickActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("countryFlag", countryFlag)
                bundle.putString("countryCode", countryCode)
                bundle.putString("countryRegion", countryRegion)
                bundle.putString("countryName", countryName)
                intent.putExtras(bundle)
                // The current selection goes out as extras, and request code 111 is what
                // onActivityResult matches on.
                startActivityForResult(intent, 111)
            }
        })
        //忘记密码
        loginPwd_forgot_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val fragment = SignUpForgetFragment()
                val bundle = Bundle()
                // "forget" true opens SignUpForgetFragment in password-reset mode;
                // noRegisterBuilder opens the same fragment with false.
                bundle.putBoolean("forget", true)
                fragment.arguments = bundle
                FragmentTools.startFragment(activity, fragment, R.id.login_main_fram)
            }
        })
        //验证码登录
        loginPwd_logincode_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val fragment = CodeLoginFragment()
                FragmentTools.startFragment(activity, fragment, R.id.login_main_fram)
            }
        })
        //登录 edit 编辑监听
        loginPwd_phone_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    loginPwd_phone_del_iv.visibility = View.VISIBLE
                    loginPwd_phone_del_iv_word.visibility = View.VISIBLE

                    val u: String = s.toString()
                    val user = u.trim()
                    val pwd: String = loginPwd_pwd_et.text.toString()
                    // The phone check depends on the current countryCode, so the same digits can
                    // pass or fail after a country change.
                    if (FCI.isCheckEmail(user) || GeoUtil.checkPhoneNumber(
                                    activity,
                                    countryCode,
                                    user
                            )
                    ) {
                        if (pwd.isNotEmpty()) {
                            loginPwd_login_btn.isClickable = true
                            loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_selector_c1)
                        } else {
                            loginPwd_login_btn.isClickable = false
                            loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        }
                    } else {
                        loginPwd_login_btn.isClickable = false
                        loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    }
                } else {
                    loginPwd_phone_del_iv.visibility = View.GONE
                    loginPwd_phone_del_iv_word.visibility = View.GONE
                    loginPwd_login_btn.isClickable = false
                    loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                }
                // Any edit to the account hides the previous error message.
                loginPwd_error_tv.visibility = View.INVISIBLE
            }
        })

        // While the account field is focused, only its own delete icon can show, and the password
        // icons are hidden. The cursor jumps to the end, and the underline switches between C3 and
        // C6.
        loginPwd_phone_et.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    loginPwd_pwd_eye_iv.visibility = View.GONE
                    loginPwd_pwd_eye_iv_word.visibility = View.GONE
                    loginPwd_pwd_del_iv.visibility = View.GONE
                    loginPwd_pwd_del_iv_word.visibility = View.GONE
                    val s = loginPwd_phone_et.text.toString()
                    if (s.isNotEmpty()) {
                        loginPwd_phone_del_iv.setVisibility(View.VISIBLE)
                        loginPwd_phone_del_iv_word.visibility = View.VISIBLE
                        val length = s.length
                        loginPwd_phone_et.setSelection(length)
                    }
                    loginPwd_line_v1.setBackgroundColor(requireActivity().getColor(R.color.C3_color))
                } else {
                    loginPwd_line_v1.setBackgroundColor(requireActivity().getColor(R.color.C6_color))
                }
            }

        })

        loginPwd_phone_del_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clearing the account also clears the password. The setText calls fire both
                // watchers, which grey the button as well.
                loginPwd_phone_et.setText("")
                loginPwd_pwd_et.setText("")
                loginPwd_phone_del_iv.setVisibility(View.GONE)
                loginPwd_phone_del_iv_word.visibility = View.GONE
                loginPwd_error_tv.setVisibility(View.INVISIBLE)
                loginPwd_login_btn.setClickable(false)
            }
        })

        // Mirrors the account watcher: the eye and delete icons show only while the password is
        // non-empty, and any non-empty password counts when enabling the button.
        loginPwd_pwd_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    loginPwd_pwd_eye_iv.setVisibility(View.VISIBLE)
                    loginPwd_pwd_eye_iv_word.visibility = View.VISIBLE
                    loginPwd_pwd_del_iv.setVisibility(View.VISIBLE)
                    loginPwd_pwd_del_iv_word.visibility = View.VISIBLE
                    val u = loginPwd_phone_et.text.toString()
                    val user = u.trim()
                    if (FCI.isCheckEmail(user) || GeoUtil.checkPhoneNumber(
                                    activity,
                                    countryCode,
                                    user
                            )
                    ) {
                        loginPwd_login_btn.isClickable = true
                        loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_selector_c1)
                    } else {
                        loginPwd_login_btn.setClickable(false)
                        loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    }
                } else {
                    loginPwd_pwd_eye_iv.setVisibility(View.GONE)
                    loginPwd_pwd_eye_iv_word.visibility = View.GONE
                    loginPwd_pwd_del_iv.setVisibility(View.GONE)
                    loginPwd_pwd_del_iv_word.visibility = View.GONE
                    loginPwd_login_btn.setClickable(false)
                    loginPwd_login_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                }
                loginPwd_error_tv.setVisibility(View.INVISIBLE)
            }
        })

        // Mirrors the account focus listener for the password field and its second underline.
        loginPwd_pwd_et.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    loginPwd_phone_del_iv.setVisibility(View.GONE)
                    loginPwd_phone_del_iv_word.visibility = View.GONE
                    val s = loginPwd_pwd_et.text.toString()
                    if (s.isNotEmpty()) {
                        loginPwd_pwd_eye_iv.visibility = View.VISIBLE
                        loginPwd_pwd_eye_iv_word.visibility = View.VISIBLE
                        loginPwd_pwd_del_iv.visibility = View.VISIBLE
                        loginPwd_pwd_del_iv_word.visibility = View.VISIBLE
                        val length = s.length
                        loginPwd_pwd_et.setSelection(length)
                    }
                    loginPwd_line_v2.setBackgroundColor(requireActivity().getColor(R.color.C3_color))
                } else {
                    loginPwd_line_v2.setBackgroundColor(requireActivity().getColor(R.color.C6_color))
                }
            }

        })

        loginPwd_pwd_del_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clearing through setText("") fires the password watcher, which greys the login
                // button.
                loginPwd_pwd_et.setText("")
                loginPwd_pwd_del_iv.visibility = View.GONE
                loginPwd_pwd_del_iv_word.visibility = View.GONE
                loginPwd_pwd_eye_iv.visibility = View.GONE
                loginPwd_pwd_eye_iv_word.visibility = View.GONE
                loginPwd_error_tv.visibility = View.INVISIBLE
            }
        })

        //密码是否是明文
        loginPwd_pwd_eye_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Acts only on a non-blank password. A true isChecked switches back to masked
                // input with the hide icon, and false switches to visible input; setSelection then
                // puts the cursor back at the end.
                if (loginPwd_pwd_et.text.toString().isNotBlank()) {
                    if (isChecked) {
                        loginPwd_pwd_et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        loginPwd_pwd_eye_iv.setImageResource(R.drawable.public_hide)
                        loginPwd_pwd_et.setSelection(loginPwd_pwd_et.text.toString().length)
                    } else {
                        loginPwd_pwd_et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        loginPwd_pwd_eye_iv.setImageResource(R.drawable.public_display)
                        loginPwd_pwd_et.setSelection(loginPwd_pwd_et.text.toString().length)
                    }
                    isChecked = !isChecked
                }
            }
        })

        // The keyboard's Done action runs the same login() as the button, then hides the soft
        // keyboard. Returning false leaves the default editor handling in place.
        loginPwd_pwd_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textview: TextView, actionId: Int, keyevent: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        login()
                        mainCtrl.hideSoftKeyboard(activity)
                    }
                }
                return false
            }
        })

        //登录
        loginPwd_login_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The text watchers set this button's clickable state, which decides whether taps
                // reach login().
                login()
            }
        })

        // Every 20th tap flips the test-server flag stored in CMCache, updates the label to match,
        // and refreshes the server zone. Taps 1 to 19 only count.
        signIn_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //连续点击20次切换测试服务器
                isTestService = CMCache.getCache().getTestService()
                clickCount++
                if (clickCount == 20) {
                    clickCount = 0
                    if (!isTestService) {//未进入测试服
                        CMCache.getCache().setTestService(true)
                        signIn_tv.setTextColor(resources.getColor(R.color.C2_color))
                        signIn_tv.text = "测试服务器"
                    } else {//退出测试服
                        CMCache.getCache().setTestService(false)
                        signIn_tv.setTextColor(resources.getColor(R.color.C3_color))
                        signIn_tv.text = resources.getString(R.string.SmartHome_Login_Signin_Title)
                    }
                    getServerZone()
                }
            }
        })

        //我已阅读并同意用户协议以及隐私协议
        val language = FCI.getLanguage()
        // Builds the agreement sentence. For "zh" or "cn", the terms slot is formatted as an empty
        // string and only the privacy text becomes a link; other languages link both.
        val ServiseAgreement = requireActivity().getString(R.string.SmartHome_Login_TermConditions) //"服务条款"
        val PrivacyPolicy = requireActivity().getString(R.string.SmartHome_Login_Privacy) //"隐私政策"
        try {
            var indexStartPrivacyPolicy: Int? = null
            val str: String?
            val spannableString: SpannableString?
            if (language == "zh" || language == "cn") {
                str = String.format(resources.getString(R.string.SmartHome_Login_AgreeRead), "", PrivacyPolicy)
                spannableString = SpannableString(str)
            } else {
                str = String.format(resources.getString(R.string.SmartHome_Login_AgreeRead), ServiseAgreement, PrivacyPolicy)
                // The span start is found by searching for the same resource string that was
                // formatted in, and the span covers its length.
                val indexStartServiceAgreement = str.indexOf(requireActivity().getString(R.string.SmartHome_Login_TermConditions))
                spannableString = SpannableString(str)
                val clickableSpanServiceAgreement: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(activity, SeviceTermsActivity::class.java)
                        intent.putExtra("AgreePrivacy_tage", "SeviceTerms")
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = requireActivity().getColor(R.color.C1_color)//设置文本颜色
                        ds.isUnderlineText = false
                    }
                }

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span on exactly the inserted terms text; both
                // links open SeviceTermsActivity, told apart by the AgreePrivacy_tage extra.
                spannableString.setSpan(clickableSpanServiceAgreement, indexStartServiceAgreement, indexStartServiceAgreement + ServiseAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (str != null) {
                // The same search locates the privacy text. For example, if it begins at index 30
                // and is 14 characters long, the span covers 30 to 44.
                indexStartPrivacyPolicy = str.indexOf(requireActivity().getString(R.string.SmartHome_Login_Privacy))
            }
            val clickableSpanPrivacyPolicy: ClickableSpan? = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(activity, SeviceTermsActivity::class.java)
                    intent.putExtra("AgreePrivacy_tage", "SevicePrivacy")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = requireActivity().getColor(R.color.C1_color)//设置文本颜色
                    ds.isUnderlineText = false
                }
            }

            spannableString.setSpan(clickableSpanPrivacyPolicy, indexStartPrivacyPolicy!!, indexStartPrivacyPolicy + PrivacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A transparent highlight stops a tapped link from leaving a coloured background
            // behind.
            loginPwd_agree_tv.setHighlightColor(requireActivity().getColor(android.R.color.transparent))
            loginPwd_agree_tv.text = spannableString

            // LinkMovementMethod is what delivers taps on the ClickableSpans; without it the links
            // would not respond.
            loginPwd_agree_tv.movementMethod = LinkMovementMethod.getInstance()

        } catch (e: FormatException) {
        }
    }

    // Builds and shows the permission notice. Both buttons dismiss it, and only the button
    // labelled Agree sets the cached permission flag.
    private fun createShowPermissionBuilder() {
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
        dialog = activity?.let {
            DialogBuilder(it).setTitle("权限获取提示")
                    .setMessage("创想生活将获取设备的IMEI、IMSI、设备 MAC 地址唯一标识符，用来为您提供推送服务，如报警消息后台推送服务。" +
                            "将获取通讯录权限，用来分享创想生活存储的照片和视频到其他聊天通讯软件中。 " +
                            "如果不同意将会影响用户体验！")
                    .setPositiveButton(
                            R.string.SmartHome_Login_StartPrivacyNote_NOTAgree,
                            DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                                di?.dismiss()
                            }).setNegativeButton(
                            R.string.SmartHome_Login_StartPrivacyNote_Agree,
                            DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                                di?.dismiss()
                                mainCtrl.mCache.setPermission(true)
                            }
                    ).create()
        }
        dialog!!.show()
    }

    // Requests the server zone with an empty region and its own callback, so setServerP2p is not
    // called here. Status 200 passes the data to mainCtrl.dealResponse; any other status clears
    // the backup IP.
    private fun getServerZone() {
        //域名 IP
        AmApiUrlReq.onServerZone(null, 0, null, "", object : AmCallBack {
            override fun onResponse(status: Int, data: String?) {
                if (status == 200) {
                    mainCtrl.dealResponse(data)
                } else {
                    CMCache.getCache().setBackupIP(null)
                }
            }

            override fun onResponseStatus(status: Int) {

            }
        })
    }


    // Runs the checks in order, and each failing check returns early: permission notice, non-empty
    // password and account, account format, agreement checkbox. Only then does it send the hashed
    // login request.
    private fun login() {
        // On a Chinese-language device whose permission flag is unset, the first press only shows
        // the notice and sets the flag, so the user has to press login again.
        if (!mainCtrl.mCache.isPermission()&&FCI.isLanguageZh()) {
            createShowPermissionBuilder()
            mainCtrl.mCache.setPermission(true)
            return
        }

        val u: String = loginPwd_phone_et.text.toString()
        val user: String = u.trim()
        pwd = loginPwd_pwd_et.text.toString()
        // The trimmed account is cached before any validation; initData reads it back on the next
        // start.
        mainCtrl.mCache.setUsername(user)
        if (pwd!!.isNotEmpty() && pwd!!.isNotEmpty()) {
            if (user.isNotEmpty()) {
                loginPwd_phone_et.clearFocus()//让edittext失去焦点
                loginPwd_pwd_et.clearFocus()
                // An "@" or any code other than "+86" sends the account through the email check;
                // otherwise the phone check runs. For example, "13800000000" passes the phone
                // check under "+86", but under "+1" it fails the email check and shows EmailError.
                if (user.contains("@") || countryCode != "+86") {
                    if (!FCI.isCheckEmail(user)) {
                        loginPwd_error_tv.setText(R.string.SmartHome_Login_EmailError)
                        loginPwd_error_tv.visibility = View.VISIBLE
                        return
                    }
                } else {
                    if (!GeoUtil.checkPhoneNumber(activity, countryCode, user)) {
                        loginPwd_error_tv.setText(R.string.SmartHome_Login_EmailError)
                        loginPwd_error_tv.visibility = View.VISIBLE
                        return
                    }
                }

                // An unticked agreement box hides the keyboard, then shows the agreement dialog
                // for Chinese or a centred toast otherwise, and sends nothing.
                if (!loginPwd_checkbox.isChecked) {
                    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(loginPwd_pwd_et.windowToken, 0)
                    if (FCI.isLanguageZh()) {
                        loginPwd_checkbox.let {
                            mainCtrl.showAgreeDialog(
                                    requireActivity(),
                                    it!!
                            )
                        }
                    } else {
                        MyToast.showCenterToast(requireActivity(), getString(R.string.SmartHome_Login_AgreePrivacy))
                    }
                    return
                }

                // The request carries FCI.md5Encode32 of the password, while pwd keeps the
                // plaintext for onDataUserLogin.
                val MD5Pwd = FCI.md5Encode32(pwd)
                loginPwd_error_tv.visibility = View.INVISIBLE
                // The progress dialog is shown with 10 * 1000 = 10000 ms, and onDataUserLogin
                // closes it when the result arrives.
                MyDialog.showUploading().show(activity, 10 * 1000)
                // Build.VERSION.SDK is the API level as a string.
                val sdk = Build.VERSION.SDK
                val appid = FCI.getPackageName()
                val appVer = FCI.getAppVersion()
                val osRom = OSRom.getName()
                val PushToken = mainCtrl.mCache.getPushToken()
                val uid = GetUUID.id(activity)
                // The push token is passed in this slot; a null or empty token is sent as "".
                val username = PushToken
                val language=FCI.getLanguage()
                viewModel.sendUserLogin(countryCode, user, MD5Pwd, sdk, appid, appVer, osRom,if(username==null||username.length==0)"" else username, uid,language);

            }
        }
    }

    // Handles only request 111 with RESULT_OK. A null intent or the "country" extra "-1" keeps the
    // current country; otherwise the JSON is parsed and every country field, the label and the
    // hint are refreshed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            try {
                if (data == null) {
                    return
                }
                val gException = data.getStringExtra("country")
                if (gException == "-1") {
                    return
                }

                val country = Country.fromJson(gException)

                //国旗
                countryFlag = country.flag
                // A flag of 0 hides the image entirely, rather than leaving the previous flag
                // visible.
                if (country.flag != 0) {
                    loginPwd_loction_iv.setImageResource(countryFlag)
                    loginPwd_loction_iv.visibility = View.VISIBLE
                } else {
                    loginPwd_loction_iv.visibility = View.GONE
                }
                //区号
                countryCode = "+" + country.code
                //region
                countryRegion = country.locale
                //国家
                countryName = country.name

                loginPwd_loction_country_tv.text = country.name + " +" + country.code
                if (countryCode == "+86") {
                    loginPwd_phone_et.setHint(R.string.SmartHome_Login_PhoneorEmail)
                } else {
                    loginPwd_phone_et.setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
                }
                //域名 IP
                AmApiUrlReq.onServerZone(null, 0, null, country.locale, this)
            } catch (e: TypeCastException) {
            }

        }
    }

    // Finishes the hosting activity and returns true to report the back press as handled.
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    // The test-server label is re-synced from the cache on every resume, since the flag may have
    // changed while the screen was away.
    override fun onResume() {
        super.onResume()
        isFrag = true
        isTestService = CMCache.getCache().getTestService()
        if (isTestService) {//已进入测试服
            signIn_tv.setTextColor(resources.getColor(R.color.C2_color))
            signIn_tv.text = "测试服务器"
        } else {//未进入测试服
            signIn_tv.setTextColor(resources.getColor(R.color.C3_color))
            signIn_tv.text = resources.getString(R.string.SmartHome_Login_Signin_Title)
        }
        // With both fields filled, the account delete icon is hidden, and the hint is refreshed
        // for the current code.
        if (loginPwd_phone_et.text.toString().isNotEmpty() && loginPwd_pwd_et.text.toString().isNotEmpty()) {
            loginPwd_phone_del_iv.visibility = View.GONE
            loginPwd_phone_del_iv_word.visibility = View.GONE
        }
        if (countryCode == "+86") {
            loginPwd_phone_et.setHint(R.string.SmartHome_Login_PhoneorEmail)
        } else {
            loginPwd_phone_et.setHint(R.string.SmartHome_Me_Account_BindEmail_Email)
        }
    }

    override fun onStop() {
        super.onStop()
        isFrag = false
    }

    // Observes login results bound to this fragment's lifecycle and returns the view model to the
    // base class.
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(LoginViewModel::class.java)
        viewModel.userLoginLiveData.observe(this, Observer<Int> { status -> onDataUserLogin(status) })
        return viewModel
    }

    // Closes the progress dialog first. Success stores the password, opens MainActivity and
    // finishes this activity. Status -1 shows the network error text; other statuses go to
    // isCheckErrorCode for a message.
    private fun onDataUserLogin(status: Int) {
        MyDialog.showUploading().close()
        if (status == AmApiUrlReq.SUCCESS) {
            mainCtrl.mCache.setPassword(pwd)
            startActivity(Intent(activity, MainActivity::class.java))
            activity?.finish()
        } else {
            LOG.e("status:" + status)
            if (status == -1) {
                loginPwd_error_tv.setText(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
                loginPwd_error_tv.visibility = View.VISIBLE
            } else {
                val mError = mainCtrl.isCheckErrorCode(requireActivity(), status)

                // An invalid code or a wrong username or password is shown inline, an unknown
                // username opens the registration prompt, and every other status shows a toast
                // when the message is non-empty.
                if (status == AmApiUrlReq.ERROR_CODE_NOT_VALID || status == AmApiUrlReq.ERROR_USERNAME_PASSWORD) {
                    loginPwd_error_tv.text = mError
                    loginPwd_error_tv.visibility = View.VISIBLE
                } else if (status == AmApiUrlReq.ERROR_USERNAME_NOT_EXIST) {
                    noRegisterBuilder()
                } else {
                    if (mError.isNotEmpty()) ToastUtil.showToast(requireActivity(), mError)
                }

                // ERROR_HTTP_REGION also re-requests the server zone for the current region, and
                // its reply reaches onResponse.
                if (status == AmApiUrlReq.ERROR_HTTP_REGION) {
                    //switch to regin mode
                    AmApiUrlReq.onServerZone(null, 0, null, countryRegion, this)
                }
            }
        }
    }

    /**
     * 构建确定显示信息
     */
    private fun noRegisterBuilder() {
        // The positive button carries the Cancel label and the negative the OK label. OK replaces
        // login_main_fram with SignUpForgetFragment in register mode, using slide animations and
        // the back stack so Back returns here.
        val builder = DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder)).setMessage(getString(R.string.SmartHome_Login_Signin_AccountNotRegistered)).setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                    di?.dismiss()
                }).setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                    di?.dismiss()
                    val fragment = SignUpForgetFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("forget", false)
                    fragment.arguments = bundle
                    val transaction = activity?.supportFragmentManager?.beginTransaction()
                    transaction?.setCustomAnimations(R.anim.from_right, R.anim.out_left, R.anim.from_left, R.anim.out_right)
                    transaction?.replace(R.id.login_main_fram, fragment)
                    transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                }
        ).create()
        builder.show()
    }

    override fun onResponse(status: Int, data: String?) {
        // Server zone replies from initData, onActivityResult and onDataUserLogin all arrive here,
        // and status and raw data are passed to setServerP2p.
        viewModel.setServerP2p(status, data);
    }

    // Status-only callbacks are ignored.
    override fun onResponseStatus(status: Int) {
    }
}
