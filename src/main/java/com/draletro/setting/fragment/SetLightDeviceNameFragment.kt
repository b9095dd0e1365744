/*
 * Lets the user rename a device whose id comes from the fragment arguments. It pre-fills the name
 * field with the alias cached in the home's device list. The next button sends the typed text
 * through the view model. The observer in initViewModel waits for the response: on success it
 * writes the same text into the cached device bean and pops the back stack, and on failure it
 * shows a bad-request toast. The field alias carries the submitted name from the click handler to
 * that observer, so the two must stay in step.
 */
package com.draletro.setting.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.draletro.lightCtrl
import com.draletro.setting.LightMvvmBaseFragment
import com.draletro.viewModel.SettingViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel

class SetLightDeviceNameFragment : LightMvvmBaseFragment() {
   /**
    * Assigned only in initViewModel, so that method must run before the next button is clicked, or
    * the lateinit access throws.
    */
   private lateinit var viewModel: SettingViewModel
   private val LOG = LogCtrl.getLog()
   /**
    * Holds the cached alias at first, then the last text submitted, which the response observer
    * copies into the device bean.
    */
   private var alias: String? = null
   private var productId: String? = null
   private var deviceId: String? = null

   override fun getLayoutId(): Int {
       return R.layout.frag_light_set_name
   }

   override fun initView() {
       super.initView()
       if (arguments != null) {
           deviceId = arguments?.getString("deviceId")
           productId = arguments?.getString("productId")
           // The lookup may return null, for example for an unknown deviceId; the field then stays
           // empty and the clear controls keep their layout state.
           val deviceBean = lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)

           if (deviceBean != null) {
               alias = deviceBean.alias
           }
           // The clear icon and its label are shown up front only when there is an existing name
           // to clear.
           if (deviceBean != null && alias != null) {
               view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).setText(alias)
               // Places the cursor after the last character, so a five-character alias gives
               // selection index 5.
               view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).setSelection(alias!!.length)
               view!!.findViewById<ImageView>(R.id.ipc_del_deviceName).visibility =
                   View.VISIBLE
               view!!.findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility =
                   View.VISIBLE
           }
       }
       view!!.findViewById<ImageButton>(R.id.set_deviceName_back_llt).setOnClickListener(object : View.OnClickListener {
           override fun onClick(v: View) {
               activity?.apply {
                   supportFragmentManager.popBackStack()
               }
           }
       })
       view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).setOnEditorActionListener(object :
           TextView.OnEditorActionListener  {
           override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
               when (actionId) {
                   EditorInfo.IME_ACTION_DONE -> {
                       // Moving focus to the container takes it off the EditText, which fires the
                       // focus listener below and hides the clear controls along with the
                       // keyboard.
                       view!!.findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt)
                           .isFocusable = true
                       view!!.findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt)
                           .isFocusableInTouchMode = true
                       view!!.findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt).requestFocus()
                       val imm =
                           activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                       imm.hideSoftInputFromWindow(v.windowToken, 0)
                   }
               }
               // Returning false leaves the action unconsumed, so the default handling of the
               // action still runs.
               return false
           }
       })
       view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et)
           .onFocusChangeListener = object : View.OnFocusChangeListener {
           override fun onFocusChange(v: View?, hasFocus: Boolean) {
               // On gaining focus the clear controls appear only if there is text. On losing focus
               // they become INVISIBLE rather than GONE, so the row keeps its width.
               if (hasFocus) {
                   if (view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).text.length > 0) {
                       view!!.findViewById<ImageView>(R.id.ipc_del_deviceName).visibility =
                           View.VISIBLE
                       view!!.findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility =
                           View.VISIBLE
                   }
               } else {
                   view!!.findViewById<ImageView>(R.id.ipc_del_deviceName).visibility =
                       View.INVISIBLE
                   view!!.findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility =
                       View.INVISIBLE
               }
           }
       }
       view!!.findViewById<ImageView>(R.id.ipc_del_deviceName)
           .setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                   // Clears only non-empty text; clearing does not hide the controls, which are
                   // hidden only when focus is lost.
                   if (view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).text.length > 0) {
                       view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).setText("")
                   }
               }
           })
       view!!.findViewById<ImageButton>(R.id.set_deviceName_next_ibt)
           .setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                  alias = view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).text.toString()
                   // Empty input sends nothing and gives no feedback, but alias has already been
                   // overwritten with the empty string.
                   if (!alias.isNullOrEmpty()) {
                       viewModel.sendSetDeviceAlias(
                           deviceId,
                           alias
                       )
                   }
               }
           })
       BaseCtrl.showInputTips( view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et))
       view!!.findViewById<EditText>(R.id.ipc_set_deviceName_et).addTextChangedListener(object :
           TextWatcher {
           override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
           // Runs the length limit after every edit, including the edit made by setText in
           // initView.
           override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               FCI.limitEditTextSize(
                   view!!.findViewById(
                       R.id.ipc_set_deviceName_et
                   )
               )
           }

           override fun afterTextChanged(s: Editable) {}
       })
   }


    /**
     * Always reports the back press as handled, even when no activity is attached and nothing is
     * popped.
     */
    override fun onBack(): Boolean {
        activity?.apply {
            supportFragmentManager.popBackStack()
        }
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.userInfoData.observe(this,
            object : Observer<AmMsgRespBean?> {
                override fun onChanged(amMsgRespBean: AmMsgRespBean?) {
                    // Any status other than SUCCESS leaves the cached alias unchanged and keeps
                    // the user on this screen.
                    if (amMsgRespBean!!.status == AmApiUrlReq.SUCCESS) {
                        val deviceBean =
                            lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                       // The local cache is updated only after the server confirms the rename,
                       // using the text saved at click time.
                       deviceBean?.alias = alias
                        onBack()
                    } else {
                        ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_BadRequest))
                    }
                }
            }
        )
        return viewModel;
    }
}
