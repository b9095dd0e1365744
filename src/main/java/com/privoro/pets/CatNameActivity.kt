/*
 * Lets the user view and edit a device's alias. The device and product ids come from the launching
 * intent's extras, and the current alias is looked up through PetInfoCtrl.accountMger and
 * prefilled into the text field. Listeners on the field handle the keyboard, the clear icon and
 * its label, and a size limit applied on every change. The view model's userInfoData is observed,
 * and on an AmApiUrlReq.SUCCESS result the stored device bean's alias is set from the alias field.
 * The ids and alias are fields because both initView and initViewModel use them.
 */
package com.privoro.pets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.module.petinfo.R
import com.lorvinix.BaseViewModel
import com.privoro.BaseActivity
import com.privoro.PetInfoCtrl
import com.alralix.StatusBarUtils

class CatNameActivity : BaseActivity(){


    private val LOG = LogCtrl.getLog()


    /**
     * Filled from the intent extras in initView, and left null when the activity starts without
     * extras.
     */
    private var productId: String? = null
    private var deviceId: String? = null

    /**
     * Starts as the device's current alias and is overwritten with the field's text when the next
     * button is tapped. The success observer copies this value into the device bean.
     */
    private var alias: String? = null
    /**
     * Assigned in initViewModel, and must be assigned before anything reads it.
     */
    private lateinit var viewModel: SettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_edit_name
    }

    override fun initView() {
        super.initView()
        PetInfoCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")


            // The lookup may return null. In that case alias stays null and the field keeps the
            // text from its layout.
            val bean = PetInfoCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            alias = bean?.alias


            if (alias != null) findViewById<EditText>(R.id.set_deviceName_et).setText(alias)
        }

        findViewById<ImageButton>(R.id.set_name_back_ibtn).setOnClickListener{
            finish()
        }

        findViewById<ImageButton>(R.id.set_name_next_ibtn).setOnClickListener{
            finish()
        }

        findViewById<EditText>(R.id.set_deviceName_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the keyboard is hidden.
            false
        }

        findViewById<ImageView>(R.id.del_deviceName).setOnClickListener{
            val editText = findViewById<EditText>(R.id.set_deviceName_et)
            // 如果输入框不为空则清除数据
            val content = editText.text
            if (content.isNotEmpty()) {
                // 如果输入框不为空则清除数据
                findViewById<EditText>(R.id.set_deviceName_et).setText("")
            }
        }

        findViewById<ImageButton>(R.id.set_name_next_ibtn).setOnClickListener{
            val editText = findViewById<EditText>(R.id.set_deviceName_et)
            alias = editText.text.toString()
            if ( (alias != null) && (alias?.isEmpty() == true)) {
            }
        }

        // The input prompt is shown as soon as the screen is set up, before any tap.
        var editTest=findViewById<EditText>(R.id.set_deviceName_et)
        BaseCtrl.showInputTips(editTest)
        findViewById<EditText>(R.id.set_deviceName_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                // On Done, the clear icon and its label are hidden and the field stops being
                // focusable, so it takes no input until it is tapped again.
                findViewById<ImageView>(R.id.del_deviceName).visibility=View.GONE
                findViewById<TextView>(R.id.del_deviceName_word).visibility=View.GONE

                findViewById<EditText>(R.id.set_deviceName_et).isFocusable=false
                BaseCtrl.hideSoftKeyboard(this) // 隐藏软键盘
            }
            false
        }
        findViewById<EditText>(R.id.set_deviceName_et).setOnClickListener{
            // A tap makes the field focusable again and shows the input prompt.
            findViewById<EditText>(R.id.set_deviceName_et).isFocusable=true
            BaseCtrl.showInputTips(findViewById<EditText>(R.id.set_deviceName_et))

            val editText = findViewById<EditText>(R.id.set_deviceName_et)
            val content = editText.text.toString()
            // 如果输入框不为空则显示清除按钮
            if (content.isNotEmpty()) {
                // 获取焦点光标移动到最后
                findViewById<EditText>(R.id.set_deviceName_et).setSelection(content.length)
                // The clear controls appear only when there is text. For example, "Rex" puts the
                // cursor at index 3 and shows both controls.
                findViewById<ImageView>(R.id.del_deviceName).visibility=View.VISIBLE
                findViewById<TextView>(R.id.del_deviceName_word).visibility=View.VISIBLE
            }
        }
        //限制文字大小
        findViewById<EditText>(R.id.set_deviceName_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change to the text, so the size rule is applied again after each
                // keystroke.
                FCI.limitEditTextSize(findViewById<EditText>(R.id.set_deviceName_et))
            }
            override fun afterTextChanged(s: Editable) {


            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // The observer is tied to this activity's lifecycle. Any status other than SUCCESS does
        // nothing.
        viewModel.userInfoData.observe(this, Observer { bean ->
            if (bean.status == AmApiUrlReq.SUCCESS) {
               
                val bean1 = PetInfoCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                // If no bean is found for deviceId, nothing is stored, but onBack is still called.
                bean1?.alias = alias
                onBack()

            }


        })
        return viewModel
    }

}
