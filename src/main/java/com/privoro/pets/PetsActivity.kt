/*
 * Shows a device's pet list in a RecyclerView and lets the user open the pet editor, enter an edit
 * mode to delete rows, and leave that mode again. initView reads deviceId and productId from the
 * launching intent, wires the header buttons, and binds mTimerList to PetsAdapter, which calls
 * back into onDelClickListener and onItemClickListener. isEdit is the shared mode flag: the edit
 * button sets it, back and ok clear it, and every change is pushed to the adapter and followed by
 * a full refresh. While the activity is registered for native device-info callbacks, messages for
 * its own deviceId go to PetsViewModel for parsing.
 */
package com.privoro.pets

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.petinfo.R
import com.lorvinix.BaseViewModel
import com.privoro.BaseActivity
import com.privoro.PetInfoCtrl
import com.privoro.pets.adapter.PetsAdapter
import com.privoro.pets.mode.PetsInfoBean
import com.alralix.StatusBarUtils

class PetsActivity : BaseActivity(), DeviceInfoCallBack, PetsAdapter.OnClickListener {

    private val LOG = LogCtrl.getLog()
    /**
     * Both ids come from the launching intent's extras and are passed unchanged to
     * PetsInfoActivity; they stay null if the extra is absent.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: PetsViewModel
    /**
     * True while the list is in delete mode; it decides what the back button does and whether
     * tapping an item opens the editor.
     */
    private var isEdit: Boolean = false
    private var mAdapter: PetsAdapter? = null
    /**
     * Reset to false on every resume; while it is false, device-info messages for this device are
     * handed to the view model.
     */
    private var isSwichFlag = false
    var mTimerList = mutableListOf<PetsInfoBean>()       //宠物信息列表
    /**
     * Holds the index field of each item removed in edit mode; it is emptied when edit mode is
     * entered or cancelled.
     */
    var dataDelTimeIndexList = arrayListOf<Int>()        //删除的定时器Index列表

    override fun getLayoutId(): Int {
        return R.layout.activity_pets
    }

    override fun initView() {
        super.initView()
        PetInfoCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // If the intent has no extras at all, both ids stay null.
        intent.extras?.apply {
            deviceId = getString("deviceId")
            productId = getString("productId")
        }

        findViewById<ImageView>(R.id.add_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // At most six entries: when six or more are already listed, the request is refused
                // with a toast and no screen is opened.
                if (mTimerList.size >= 6) {
                    ToastUtil.showToast(this@PetsActivity, this@PetsActivity.getString(R.string.SH_Led_Set_Timer_Limitation))
                    return
                }
                val intent = Intent(this@PetsActivity,PetsInfoActivity::class.java)
                var bundle:Bundle= Bundle()
                bundle.putString("productId",productId)//存入键值对
                bundle.putString("deviceId",deviceId)//存入键值对
                bundle.putBoolean("isAdd",true)//存入键值对, true 添加宠物
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })


        findViewById<ImageView>(R.id.petsAdd_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@PetsActivity,PetsInfoActivity::class.java)
                var bundle:Bundle= Bundle()
                bundle.putString("productId",productId)//存入键值对
                bundle.putString("deviceId",deviceId)//存入键值对
                bundle.putBoolean("isAdd",true)//存入键值对, true 添加宠物
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })


         mAdapter = PetsAdapter(this, this)

        findViewById<RecyclerView>(R.id.pets_recy)?.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // The list is handed to the adapter once here; later removals call setData again before
        // the refresh.
        mAdapter?.setData(mTimerList)


        // Entering edit mode swaps the back button for a cancel icon, hides the edit group in the
        // header and starts a fresh deletion record.
        findViewById<ImageButton>(R.id.edit_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<ImageButton>(R.id.back_ibn).setImageResource(R.drawable.public_black_cancel)
                findViewById<TextView>(R.id.back_ibn_word).text = "Cancel"
                findViewById<LinearLayout>(R.id.edit_llt).visibility = View.GONE
                isEdit = true
                mAdapter?.setEdit(isEdit)
                dataDelTimeIndexList.clear()
                mAdapter?.notifyDataSetChanged()
            }
        })

        // In edit mode this acts as Cancel and restores the normal header; otherwise it closes the
        // screen.
        findViewById<ImageButton>(R.id.back_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(isEdit){
                    findViewById<ImageButton>(R.id.back_ibn).setImageResource(R.drawable.public_back)
                    findViewById<TextView>(R.id.back_ibn_word).text = "Back"
                    findViewById<LinearLayout>(R.id.edit_llt).visibility = View.VISIBLE
                    isEdit = false
                    mAdapter?.setEdit(isEdit)
                    mAdapter?.notifyDataSetChanged()
                    dataDelTimeIndexList.clear()
                }else{
                    finish()
                }
            }
        })


        // Leaves edit mode with the same header changes as cancel, but keeps the indexes already
        // gathered in dataDelTimeIndexList.
        findViewById<ImageButton>(R.id.ok_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<ImageButton>(R.id.back_ibn).setImageResource(R.drawable.public_back)
                findViewById<TextView>(R.id.back_ibn_word).text = "Back"
                findViewById<LinearLayout>(R.id.edit_llt).visibility = View.VISIBLE
                isEdit = false
                mAdapter?.setEdit(isEdit)
                mAdapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * Registration happens on every resume and is undone only in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        isSwichFlag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }




    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(PetsViewModel::class.java)
        return viewModel
    }

    override fun onDeviceStatus(deviceId: String?, connectStatus: Int) {

    }

    /**
     * Closes the screen directly, whether or not edit mode is active.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Messages for other devices are ignored; Kotlin == on strings means a null deviceId matches
     * only a null mDeviceId.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            if (!isSwichFlag) { //临时设置标志位
                viewModel.onUpdateDefDeviceInfo(deviceId, mMsg,false)
            }
        }
    }

    /**
     * Records the item's own index field, not its list position, then removes by position and
     * rebinds; with three rows, deleting position 1 records that item's index and leaves two rows.
     */
    override fun onDelClickListener(item: PetsInfoBean, position: Int) {
        dataDelTimeIndexList.add(item.index)
        mTimerList.removeAt(position)
        mAdapter?.setData(mTimerList)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Taps open the editor only in edit mode, and this bundle carries no isAdd flag.
     */
    override fun onItemClickListener(item: PetsInfoBean, position: Int) {
        if (isEdit) {
            val intent = Intent( this@PetsActivity,PetsInfoActivity::class.java)
            var bundle:Bundle= Bundle()
            bundle.putString("productId",productId)//存入键值对
            bundle.putString("deviceId",deviceId)//存入键值对
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Unregistering before the base teardown stops the callbacks registered in onResume from
     * reaching this activity.
     */
    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

}
