/*
 * Screen where the user sets a password after a verification code, either to reset a forgotten
 * password or to finish creating an account. Fragment arguments supply the code and which of the
 * two flows applies, and a text watcher enables the send button only while the typed password
 * passes the length and character check. sendSetPwd checks the password again, encodes it and
 * hands it to LoginViewModel, and the result code comes back through userPasswordLiveData to
 * onUserPassword. The lateinit viewModel must be set by initViewModel before the user can send.
 */
package com.login.fragment

import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.OSRom
import com.login.viewModel.LoginViewModel
import com.main.MainActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel

class PwdSetFragment : LoginBaseFragment() {

	override fun getLayoutId(): Int {
		return R.layout.frag_set_pwd
	}


	override fun initData() {
		super.initData()
		// Runs only when arguments exist; a missing "code" key leaves code null and a missing
		// "forget" key leaves isForget false, which selects the account-creation path.
		arguments?.apply {
			code = requireArguments().getString("code")
			isForget = requireArguments().getBoolean("forget")
		}
	}


	override fun initView() {
		super.initView()

		requireView().findViewById<LinearLayout>(R.id.setPwd_back_llt).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				onBack()
			}
		})

		requireView().findViewById<Button>(R.id.setPwd_send_btn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				sendSetPwd()
			}
		})

		requireView().findViewById<EditText>(R.id.setPwd_pwd_et).addTextChangedListener(object : TextWatcher{
			override fun afterTextChanged(s: Editable) {
				// The eye and delete controls are shown only while there is text; with empty text
				// they are hidden and the button is disabled whatever happened before.
				if (s.isNotEmpty()){
					requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).visibility=View.VISIBLE
					requireView().findViewById<TextView>(R.id.setPwd_eye_iv_word).visibility = View.VISIBLE
					requireView().findViewById<ImageView>(R.id.setPwd_del_iv).visibility=View.VISIBLE
					requireView().findViewById<TextView>(R.id.setPwd_del_iv_word).visibility = View.VISIBLE

					val pwd=s.toString()
					// Same rule that sendSetPwd enforces: "abc123" has 6 characters, so the button
					// turns gray and unclickable before FCI.isContainsCharAndNumber is even
					// called.
					if (pwd.length<8 || !FCI.isContainsCharAndNumber(pwd)){
						requireView().findViewById<Button>(R.id.setPwd_send_btn).isClickable =false
						requireView().findViewById<Button>(R.id.setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_gray_c1)
					}else {
						requireView().findViewById<Button>(R.id.setPwd_send_btn).isClickable =true
						requireView().findViewById<Button>(R.id.setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_selector_c1)
					}
				}else {
					requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).visibility=View.GONE
					requireView().findViewById<TextView>(R.id.setPwd_eye_iv_word).visibility = View.GONE
					requireView().findViewById<ImageView>(R.id.setPwd_del_iv).visibility=View.GONE
					requireView().findViewById<TextView>(R.id.setPwd_del_iv_word).visibility = View.GONE
					requireView().findViewById<Button>(R.id.setPwd_send_btn).isClickable =false
					requireView().findViewById<Button>(R.id.setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_gray_c1)
				}

				// Any edit hides an error left by the previous attempt.
				requireView().findViewById<TextView>(R.id.setPwd_error_tv).visibility =View.INVISIBLE
			}

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
		})

		requireView().findViewById<ImageView>(R.id.setPwd_del_iv).setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View) {
				// Clearing the text also fires afterTextChanged with empty text, which disables
				// the send button.
				requireView().findViewById<EditText>(R.id.setPwd_pwd_et).setText( "" )
				requireView().findViewById<ImageView>(R.id.setPwd_del_iv).visibility=View.GONE
				requireView().findViewById<TextView>(R.id.setPwd_del_iv_word).visibility = View.GONE
				requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).visibility=View.GONE
				requireView().findViewById<TextView>(R.id.setPwd_eye_iv_word).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.setPwd_error_tv).visibility =View.INVISIBLE
			}
		})

		requireView().findViewById<EditText>(R.id.setPwd_pwd_et).setOnEditorActionListener(object : TextView.OnEditorActionListener{
			override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendSetPwd()
				}
				// Returning false leaves the keyboard's default handling of the action in place; a
				// password that fails the check is silently ignored by sendSetPwd.
				return false
			}
		})

		requireView().findViewById<EditText>(R.id.setPwd_pwd_et).onFocusChangeListener =
			View.OnFocusChangeListener { v, hasFocus ->
				if(hasFocus){
					// The underline under the field takes C3_color while focused and C6_color
					// otherwise.
					requireView().findViewById<View>(R.id.setPwd_line_v0).setBackgroundColor(requireActivity().getColor(R.color.C3_color))
				}else{
					requireView().findViewById<View>(R.id.setPwd_line_v0).setBackgroundColor(requireActivity().getColor(R.color.C6_color))
				}

		}

		requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).setOnClickListener(object :View.OnClickListener{
			override fun onClick(v: View) {
				val pwd=requireView().findViewById<EditText>(R.id.setPwd_pwd_et).text.toString()
				// A blank field leaves the visibility state unchanged, so isChecked only flips
				// when there is something to show or hide.
				if (pwd.isNotBlank()){
					if (isChecked){
						requireView().findViewById<EditText>(R.id.setPwd_pwd_et).inputType= InputType.TYPE_CLASS_TEXT or
								InputType.TYPE_TEXT_VARIATION_PASSWORD
						requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).setImageResource(R.drawable.public_hide)
						// Puts the caret back at the end of the text after the input type is
						// replaced.
						requireView().findViewById<EditText>(R.id.setPwd_pwd_et).setSelection(requireView().findViewById<EditText>(R.id.setPwd_pwd_et).text.toString().length)
					}else {
						requireView().findViewById<EditText>(R.id.setPwd_pwd_et).inputType=
							InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						requireView().findViewById<ImageView>(R.id.setPwd_eye_iv).setImageResource(R.drawable.public_display)
						requireView().findViewById<EditText>(R.id.setPwd_pwd_et).setSelection(requireView().findViewById<EditText>(R.id.setPwd_pwd_et).text.toString().length)
					}

					// Flipped after the branch, so the branch reads the state from before this
					// click: false switches to visible text, true switches back to hidden.
					isChecked = !isChecked
				}

			}

		})
	}

	private fun sendSetPwd() {
		val pwd=requireView().findViewById<EditText>(R.id.setPwd_pwd_et).text.toString()
		// Stored before validation so onUserPassword can cache the plain text later; only the
		// encoded value leaves this method.
		this.pwd=pwd
		if (pwd.length<8 || !FCI.isContainsCharAndNumber(pwd)){
			return
		}

		requireView().findViewById<EditText>(R.id.setPwd_pwd_et).clearFocus()
		val pwd_md5=FCI.md5Encode32(pwd)
		requireView().findViewById<TextView>(R.id.setPwd_error_tv).visibility =View.INVISIBLE

		// A reset needs only the code and the encoded password, while account creation also sends
		// device, app and push-token details.
		if (isForget){
			viewModel.sendUserPassword(code,pwd_md5)
		}else {
			// Build.VERSION.SDK is the platform SDK level as a string.
			val version= Build.VERSION.SDK
			val app_name=FCI.getPackageName()
			val app_version=FCI.getAppVersion()
			val device_type=OSRom.getName()
			var fcm: String?=mainCtrl.mCache.getPushToken()
			val mUUid= GetUUID.id(activity)
			// A null or empty push token is sent as an empty string, so sendUserAccount never
			// receives null here.
			if (fcm.isNullOrEmpty()){
				fcm=""
			}

			viewModel.sendUserAccount(mUUid,app_name, fcm, version, app_version, device_type,code,pwd_md5)
		}
	}

	private var code: String?=null
	private var isForget =false
	private var isChecked =false//false表示隐藏密码，true表示显示密码
	private var pwd: String?=null

	override fun onBack(): Boolean {
		activity?.supportFragmentManager?.popBackStack()
		return true
	}

	private lateinit var viewModel: LoginViewModel
	override fun initViewModel(): BaseViewModel {
		viewModel = getViewModel(LoginViewModel::class.java)
		// The observer is tied to this fragment's lifecycle, and both sendUserPassword and
		// sendUserAccount report their outcome through userPasswordLiveData.
		viewModel.userPasswordLiveData.observe(this,object : Observer<Int>{
			override fun onChanged(t: Int) {
				onUserPassword(t)
			}
		})

		return viewModel
	}

	private val LOG = LogCtrl.getLog()

	/**
	 * On SUCCESS the plain password from sendSetPwd is cached, MainActivity starts and the host
	 * activity finishes. A state of -1 shows the network error text. Any other code is converted
	 * to text by mainCtrl.isCheckErrorCode, and an empty result leaves the error line hidden.
	 */
	private fun onUserPassword(state: Int) {
		if (state==AmApiUrlReq.SUCCESS){
			mainCtrl.mCache.setPassword(pwd)
			startActivity(Intent(activity, MainActivity::class.java))
			activity?.finish()
		}else if (-1==state){
			requireView().findViewById<TextView>(R.id.setPwd_error_tv).setText(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
			requireView().findViewById<TextView>(R.id.setPwd_error_tv).visibility=View.VISIBLE
		}else {
			val tips = mainCtrl.isCheckErrorCode(requireActivity(),state)
			if (tips.isNotEmpty()){
				requireView().findViewById<TextView>(R.id.setPwd_error_tv).setText(tips)
				requireView().findViewById<TextView>(R.id.setPwd_error_tv).visibility=View.VISIBLE
			}
		}
	}
}
