/*
 * Shows an editable name for one accessory, a PartsBean passed in the intent with deviceId and
 * productId, and asks OV3Ctrl to rename it on the device. The confirm button sends a one-item list
 * holding the bean's id and the typed text. The activity then waits on MainViewModel's modify-part
 * status LiveData and returns the new name to the caller only on "success". Device messages arrive
 * through the DeviceInfoCallBack registered in onResume and are handed to the view model when
 * their device id matches.
 */
package com.ov3.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl
import com.ov3.main.mode.partDataBean
import com.ov3.main.viewModel.MainViewModel

class EditAccessNameActivity : BaseActivity(), DeviceInfoCallBack {

    private var deviceId :String? = null
    private lateinit var viewModel: MainViewModel
    /**
     * This empty bean is kept when the intent lacks the extra, so later code always has a bean to
     * read and write.
     */
    private var partsBean: partDataBean.MBean.ResBean.PartsBean = partDataBean.MBean.ResBean.PartsBean()
    private var partsId: Int = 0
    private var productId :String?= null
    /**
     * Set from the bean in initView and never reassigned afterwards, so both back paths return the
     * name loaded at start, not the edited text.
     */
    private var name :String?= ""
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_access
    }
    override fun initView() {
        super.initView()
        OV3Ctrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val bundle: Bundle? = intent.getExtras()
        if(bundle !=null){
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // Keeps the empty bean if the "PartsBean" extra is absent.
            partsBean = bundle.getSerializable("PartsBean") as? partDataBean.MBean.ResBean.PartsBean ?: partsBean
            if(partsBean!= null){
                name = partsBean.n
                partsId = partsBean.id
            }
            // The text watcher is attached further down, so this setText does not trigger it; the
            // delete icon's visibility is set directly instead.
            findViewById<EditText>(R.id.addOtherRoom_set_et).setText(name)
            findViewById<ImageView>(R.id.Ov3AccessNickDel_iv).visibility = View.VISIBLE
        }
        findViewById<ImageButton>(R.id.Ov3AccessNickBack_ibn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.putExtra("name",name)
                setResult(RESULT_OK,intent)
                finish()
            }
        })

        findViewById<ImageView>(R.id.Ov3AccessNickOk_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val name_et = findViewById<EditText>(R.id.addOtherRoom_set_et)
                // This local shadows the field name, so the field keeps its original value. Empty
                // input sends nothing and leaves the screen open.
                var name = name_et.text.toString()
                if(name.length >0 ){
                    var list = ArrayList <partDataBean.MBean.ResBean.PartsBean> ()
                    // The bean is changed before any reply arrives, so it already holds the new
                    // name even if the rename then fails.
                    partsBean.id = partsId
                    partsBean.n = name
                    list.add(partsBean)
                    // No result comes back from this call; the screen closes only in the status
                    // observer set up in initViewModel.
                    OV3Ctrl.onModifyPartsName(productId,deviceId,list)
                }

            }
        })
        //监听文本改变
        findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s.toString()
                // Keeps the delete icon in step with the text, for example hiding it once the last
                // character is removed.
                if(s!!.length >0 ){
                    findViewById<ImageView>(R.id.Ov3AccessNickDel_iv).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.Ov3AccessNickDel_iv).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.Ov3AccessNickDel_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
                findViewById<ImageView>(R.id.Ov3AccessNickDel_iv).visibility = View.GONE
            }
        })



    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("name",name)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume, so device messages reach this screen while it is in front.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)
        //修改部件信息
        viewModel.getModifyPartStatusLiveData().observe(this, Observer<String> {
            // Any other value, including null, shows a failure toast and keeps the screen open for
            // another try.
            if(it == "success"){
                val name_et = findViewById<EditText>(R.id.addOtherRoom_set_et)
                // Reads the box at the moment of success, so the caller gets the text that was
                // sent, not the field name.
                val name = name_et.text.toString()
                val intent = Intent()
                intent.putExtra("name",name)
                setResult(RESULT_OK,intent)
                finish()
            }else{
                ToastUtil.showToast(this,"失败！")
            }
        })
        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        // Messages for other devices are dropped; Kotlin == treats two nulls as equal, so a null
        // deviceId matches a null mDeviceId.
        if(mDeviceId == deviceId)
         viewModel.onUpdateDeviceInfo(deviceId,mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, value: Int) {

    }


}
