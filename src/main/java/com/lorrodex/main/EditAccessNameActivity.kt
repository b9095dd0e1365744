/*
 * Screen for renaming one part of a device: it reads deviceId, productId and a serialized
 * PartsBean from the launching intent, shows the part's current name in an editable field and, on
 * confirm, sends a one-element list holding the renamed bean through HubCtrl.onModifyPartsName.
 * The request's outcome comes back through MainViewModel.modifyPartStatusLiveData: "success"
 * returns the typed name as the activity result and closes, and any other value shows a failure
 * toast. Between onResume and onStop the activity is registered for native device-info callbacks
 * and forwards messages for its own device to the view model.
 */
package com.lorrodex.main

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.main.mode.partDataBean
import com.lorrodex.main.viewModel.MainViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.activity_edit_access.*
import java.util.ArrayList

class EditAccessNameActivity : BaseActivity() ,DeviceInfoCallBack{
    private var productId: String? = null
    private var deviceId: String? = null
    private lateinit var viewModel: MainViewModel
    /**
     * Starts as an empty bean and is replaced by the one passed in the extras, so the confirm
     * handler always has an object to write into.
     */
    private var partsBean: partDataBean.MBean.ResBean.PartsBean = partDataBean.MBean.ResBean.PartsBean()
    private var partId: Int = 0
    /**
     * Name as received; typing does not change it, so the back paths return this original value.
     */
    private var name: String=""
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_access
    }

    override fun initView() {
        super.initView()
        HubCtrl.setBarColor(this, R.color.C8_color)


        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            partsBean =
                bundle.getSerializable("PartsBean") as partDataBean.MBean.ResBean.PartsBean
            if (partsBean != null) {
                name = partsBean.n
                partId = partsBean.id
            }
            // The text watcher is attached further down, so this setText does not trigger it and
            // the clear icons must be shown by hand here.
            name_et.setText(name)
            Ov3AccessNickDel_iv.visibility = View.VISIBLE
            Ov3AccessNickDel_iv_word.visibility = View.VISIBLE

        }

        // Cancelling still reports RESULT_OK, but with the unedited name.
        Ov3AccessNickBack_ibn.setOnClickListener {
            val hubIntent = Intent()
            hubIntent.putExtra("name", name)
            setResult(Activity.RESULT_OK, hubIntent)
            finish()
        }
        // Empty input is ignored, and the local name shadows the field. The activity stays open
        // until the view model reports the result.
        Ov3AccessNickOk_iv.setOnClickListener {
            val name = name_et.text.toString()
            if (name.isNotEmpty()) {
                val list = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
                // Id and new name are written back into the received bean, which is sent as the
                // only element of the list.
                partsBean.id = partId
                partsBean.n = name
                list.add(partsBean)
                HubCtrl.onModifyPartsName(productId, deviceId, list)

            }
        }

        name_et.addTextChangedListener(object : TextWatcher {
            // Keeps the clear icon and its label visible only while the field has text.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    Ov3AccessNickDel_iv.visibility = View.VISIBLE
                    Ov3AccessNickDel_iv_word.visibility = View.VISIBLE
                } else {
                    Ov3AccessNickDel_iv.visibility = View.GONE
                    Ov3AccessNickDel_iv_word.visibility = View.GONE

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                FCI.limitEditTextSize(name_et)

            }
        })
        // Clearing the field also fires afterTextChanged, which hides the same two views.
        Ov3AccessNickDel_iv.setOnClickListener {
            name_et.setText("")
            Ov3AccessNickDel_iv.visibility = View.GONE
            Ov3AccessNickDel_iv_word.visibility = View.GONE


        }
    }


    /**
     * Same result as the back button, and super is not called, so finishing depends only on this
     * code.
     */
    override fun onBackPressed() {
        val hubIntent = Intent()
        hubIntent.putExtra("name", name)
        setResult(Activity.RESULT_OK, hubIntent)
        finish()
    }
    override fun onResume() {
        super.onResume()
        // Paired with unregisterDeviceInfo in onStop, so callbacks arrive only while the screen is
        // between these two points.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
    }


    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this);
    }




    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(MainViewModel::class.java)
        viewModel.modifyPartStatusLiveData
            .observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    // Only the exact string "success" counts. Null or any other status falls to
                    // the failure toast and leaves the screen open.
                    if (t == "success") {
                        val name = name_et.getText().toString()
                        val hubIntent = Intent()
                        hubIntent.putExtra("name", name)
                        setResult(Activity.RESULT_OK, hubIntent)
                        finish()

                    } else {

                        ToastUtil.showToast(this@EditAccessNameActivity, "失败！")
                    }
                }
            })
        return viewModel

    }

    override fun onDeviceInfo(proId: String, mDeviceId: String, mMsg: String) {
        LOG.d("mDeviceId :" + mDeviceId + " mMsg: " + mMsg)
        // Callbacks for every device come through here, and only those whose id matches this
        // screen's deviceId are passed on, along with their raw message.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)

        }
    }


    override fun onDeviceStatus(deviceId: String, status: Int) {

    }
}
