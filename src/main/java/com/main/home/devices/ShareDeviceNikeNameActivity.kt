/*
 * Edits the alias of a device share and returns it to the caller. The owner id and current
 * nickname arrive as extras. The edit field drives the visibility of a clear icon and its label.
 * Confirming sends the alias through ShareDeviceViewModel and shows an uploading dialog.
 * shareAliasLiveData then reports the status code: on 200 the new nickname is returned with
 * RESULT_OK and the activity finishes; otherwise an error message may be toasted and the user can
 * try again.
 */
package com.main.home.devices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.main.BaseActivity
import com.main.home.viewModel.ShareDeviceViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog

class ShareDeviceNikeNameActivity : BaseActivity() {

    /**
     * Falls back to 0 when the "ownerId" extra is missing, and is sent unchanged with the alias
     * request.
     */
    private var ownerId = 0
    private var nikeName: String? = ""
    private lateinit var viewModel: ShareDeviceViewModel
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_share_device_nikename
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        super.initView()

        val bundle = intent.extras
        if (bundle != null) {
            ownerId = bundle.getInt("ownerId", 0)
            nikeName = bundle.getString("nikeName")
            // The TextWatcher is only added further down, so this setText does not fire it; the
            // visibility of the clear icon for a prefilled nickname is therefore set by hand
            // below.
            findViewById<EditText>(R.id.shareInfo_set_et).setText(nikeName)

            if (nikeName != null && nikeName!!.isNotEmpty()) {
                findViewById<ImageView>(R.id.shareInfo_del_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.shareInfo_del_iv_word).visibility = View.VISIBLE
            }
        }

        findViewById<EditText>(R.id.shareInfo_set_et).setOnEditorActionListener{ view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            // Returning false lets the editor go on with its default handling of the action after
            // the keyboard is hidden.
            false
        }
        findViewById<EditText>(R.id.shareInfo_set_et).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable ) {
                // The clear icon and its label are visible only while the field holds text, e.g.
                // they hide as soon as the last character is deleted.
                if (s.isNotEmpty()){
                    findViewById<ImageView>(R.id.shareInfo_del_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.shareInfo_del_iv_word).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.shareInfo_del_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.shareInfo_del_iv_word).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<ImageView>(R.id.shareInfo_del_iv).setOnClickListener {
            if (findViewById<EditText>(R.id.shareInfo_set_et).text.isNotEmpty()){
                findViewById<EditText>(R.id.shareInfo_set_et).setText("")
            }
        }

        findViewById<ImageView>(R.id.shareInfo_ok_iv).setOnClickListener {
            // nikeName is replaced at click time, so the success observer returns the text that
            // was actually sent, not the nickname passed in.
            nikeName = findViewById<EditText>(R.id.shareInfo_set_et).text.toString()

            viewModel.sendSetShareAlias(ownerId, nikeName!!)   //发送生效的请求
            // The uploading dialog is closed by the shareAliasLiveData observer once a status
            // arrives.
            MyDialog.showUploading().show(this,5000)

        }

        findViewById<LinearLayout>(R.id.shareInfo_back_llt).setOnClickListener {
            finish()
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(ShareDeviceViewModel::class.java)
         viewModel.sendGetDeviceShareUser()
        viewModel.shareAliasLiveData.observe(this, androidx.lifecycle.Observer {
            // Status 200 means the alias was accepted; only then is a result set for
            // ShareDeviceInfoActivity.
            if (it == 200) {
                val intent = Intent()
                intent.putExtra("nikeName", nikeName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                // Other codes are translated by isCheckErrorCode; an empty string means no toast
                // is shown.
                val code = mainCtrl.isCheckErrorCode(this,it)
                if (code.isNotEmpty()){
                    ToastUtil.showToast(this, code)
                }
            }
            // Runs for both success and failure, so the uploading dialog is closed whatever the
            // status.
            MyDialog.showUploading().close()
        })
        return viewModel
    }

}
