/*
 * Lets the user rename a device. initView fills an EditText with the device's current alias from
 * HubCtrl's account manager, wires the field's focus, click, done-key and clear controls, and on
 * the next button sends the typed text through SettingtOV3ViewModel. initViewModel observes the
 * view model's response. On success it copies the alias into the cached device bean and pops this
 * fragment off the back stack. The alias field is shared: the next-button handler writes it and
 * the observer reads it, so the observer stores the text from the latest tap.
 */
package com.lorrodex.setting.fragment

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
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.lorrodex.HubCtrl
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel

class DeviceNameFragment : SetMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    /**
     * Assigned only in initViewModel; the next-button handler calls into it, so initViewModel must
     * have run before any tap or the lateinit access throws.
     */
    private lateinit var viewModel: SettingtOV3ViewModel
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Holds the cached alias at first, then the text captured by the last next-button tap; the
     * success observer writes this value back to the device bean.
     */
    private var alias:String? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_name
    }

    override fun onResume() {
        super.onResume()

    }



    override fun initView() {
        super.initView()
        // Without arguments nothing is prefilled and deviceId stays null, which is still passed to
        // the alias request and the later bean lookup.
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            productId = requireArguments().getString("productId")
            val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if (deviceBean != null){
                alias =  deviceBean.alias
                if(alias!=null){
                    requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setText(alias)
                    // Puts the cursor after the last character, e.g. alias "Kitchen" gives
                    // setSelection(7).
                    requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setSelection(alias!!.length)
                    // The clear icon and its label are shown only when there is prefilled text to
                    // clear.
                    requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.VISIBLE
                }

            }
            LOG.d("deviceId: $deviceId productId:$productId"+"alias:$alias")

        }

        // Pops this fragment without saving anything typed.
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_back_llt)
            .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragmentManager: FragmentManager? = activity?.getSupportFragmentManager()
                fragmentManager?.popBackStack()
            }
        })
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt)
            .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragmentManager: FragmentManager? = activity?.getSupportFragmentManager()
                fragmentManager?.popBackStack()
            }
        })
        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val imm =
                            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0) //强制隐藏键盘
                    }
                    // Returning false leaves the default editor-action handling in place after the
                    // keyboard is hidden.
                    return false
                }
            })
        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
            .setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    // On gaining focus the clear controls appear only if the field has text; on
                    // losing focus they are hidden whatever the content.
                    if (hasFocus) {
                        val editText = requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
                        if (editText.length() > 0) {
                            requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.VISIBLE
                        }
                    } else {
                        // INVISIBLE keeps the controls' layout space, unlike the GONE used by the
                        // done-key handler.
                        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.INVISIBLE
                    }
                }
            })
        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clearing an already empty field is skipped.
                    if (requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).length() > 0) {
                        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setText("")
                    }
                }
            })

        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // toString never yields null here, so in practice only the length check
                    // filters; an empty field, e.g. after using the clear icon, sends no request.
                    alias = requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).getText().toString()
                    if(alias!=null && alias!!.length!=0){
                        viewModel.sendSetDeviceAlias(deviceId,alias)
                    }
                }
            })


        //监听键盘，点击隐藏按钮
        BaseCtrl.showInputTips(requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et))
        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The done key hides the clear controls and takes focus away by making the
                        // field non-focusable; the click handler below is what makes it editable
                        // again.
                        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.GONE
                        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).isFocusable = false
                        BaseCtrl.hideSoftKeyboard(activity)
                    }
                    return false
                }
            })

        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Restores focusability removed by the done key, reopens input, moves the
                    // cursor to the end and shows the clear controls if there is text.
                    requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).isFocusable = true
                    requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).isFocusableInTouchMode = true
                    BaseCtrl.showInputTips(requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et))
                    val value = requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).text.toString()
                    if (value.length > 0) {
                        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et).setSelection(value.length)
                        requireView().findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.VISIBLE
                    }
                }
            })

        requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every edit, including the programmatic setText calls for prefill and
                    // clearing.
                    FCI.limitEditTextSize(requireView().findViewById<EditText>(R.id.ov3_set_deviceName_et))
                }

                override fun afterTextChanged(s: Editable?) {}
            })

    }

    override fun onBack(): Boolean {
        val fragmentManager: FragmentManager? = getActivity()?.getSupportFragmentManager()
        // Returns true so the caller treats the back event as handled here.
        fragmentManager?.popBackStack() //如果FragmentManager含有Fragment，则弹出最上面的Fragment，同时把它从Activity中移除
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // active; any status other than SUCCESS is ignored and the screen stays open.
        viewModel.userInfoData.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(bean: AmMsgRespBean) {
                if (bean.getStatus() == AmApiUrlReq.SUCCESS) {
                    // The safe call skips the cache update when no bean matches deviceId, but the
                    // fragment still closes.
                    HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)?.alias = alias
                    onBack()
                }

            }
        })
        return viewModel
    }

}
