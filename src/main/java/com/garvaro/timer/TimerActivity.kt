/*
 * Shows the timers stored on one device, identified by the deviceId and productId extras, and lets
 * the user add, edit, switch or delete them. onResume registers this activity for native device
 * messages and asks the device for its timers through SweeperCtrl. Matching messages reach
 * onDeviceInfo, which hands them to the ViewModel, and timerDataLiveData then redraws the list and
 * buttons. Edit mode, held in isEdit, queues deletions in dataDelTimeIndexList and sends them only
 * on confirm. After a switch toggle, isSwichFlag makes onDeviceInfo drop device messages until
 * swichLiveData emits or the screen resumes again.
 */
package com.garvaro.timer

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.timer.adapter.TimerAdapter
import com.garvaro.timer.mode.TimerHistoryBean
import com.alralix.MyDialog
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_timer.*

class TimerActivity : BaseActivity() , DeviceInfoCallBack, TimerAdapter.OnClickListener {

    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: TimerViewModel
    private var deviceId: String? = null
    private var productId: String? = null
    private var mAdapter: TimerAdapter?=null
    private var isEdit=false
    var mTimerList = mutableListOf<TimerHistoryBean>()
    // While true, onDeviceInfo ignores device messages so a pending switch change is not
    // overwritten; it is set in the switch handler and cleared by swichLiveData or onResume.
    private var isSwichFlag: Boolean = false  // 没有最新服务数据    【false:网络服务 true：按钮点击】

    // Holds each removed timer's item.index, its device-side index, not its list position, until
    // delTimerBuilder sends the batch.
    var dataDelTimeIndexList=ArrayList<Int>()


    override fun getLayoutId(): Int {
       return R.layout.activity_timer
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)

        viewModel.timerDataLiveData.observe(this) {

            // Closes the uploading dialog opened at the end of initView once any timer data
            // arrives.
            MyDialog.showUploading.close()

            // mTimerList now refers to the emitted list, so later removeAt calls in the delete
            // handler edit that same list.
            mTimerList=it

            // The add button is hidden at six or more timers, matching the limit checked in its
            // click handler; with six timers it is GONE, with five it is VISIBLE.
            if (mTimerList.size>=6){
                //添加
                lightTimerAdd_ibn.visibility=View.GONE
            }else{
                //添加
                lightTimerAdd_ibn.visibility=View.VISIBLE
            }

            // A non-empty list shows the edit strip only outside edit mode. An empty list forces
            // edit mode off and restores the back icon and text, since there is nothing left to
            // edit.
            if (it.size>0){
                //清空
                if (isEdit){
                    lightTimerEdit_llt.visibility=View.GONE
                }else{
                    lightTimerEdit_llt.visibility=View.VISIBLE
                }
                //添加
                lightTimerAdd_iv.visibility=View.GONE
                lightTimerAdd_tv.visibility=View.GONE


                timer_recy.visibility=View.VISIBLE
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
            }else{
                isEdit=false
                mAdapter?.setEdit(isEdit)
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
                //清空
                lightTimerEdit_llt.visibility=View.GONE
                //添加
                lightTimerAdd_iv.visibility=View.VISIBLE
                lightTimerAdd_tv.visibility=View.VISIBLE

                timer_recy.visibility=View.GONE
                lightTimerBack_ibn.setImageResource(R.drawable.public_back)
                lightTimerBack_ibn_word.setText(R.string.SH_Global_Back)
            }
        }
        // Any emission ends the switch-pending state, so device messages update the list again.
        viewModel.swichLiveData.observe(this) {
            isSwichFlag = false
        }

        return viewModel
    }


    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)//黑色状态栏字体

        // Without extras both ids stay null and are passed on to SweeperCtrl and the add screen
        // unchanged.
        this.intent.apply {
            val bundle: Bundle? = extras
            if (bundle != null) {
                deviceId = bundle.getString("deviceId")
                productId = bundle.getString("productId")
            }
        }

         lightTimerAdd_ibn.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if (mTimerList.size>=6){
                        ToastUtil.showToast(this@TimerActivity, getString(R.string.SH_Led_Set_Timer_Limitation))
                    }else{
                        startActivity(Intent(this@TimerActivity, TimerAddActivity::class.java).apply {
                            val bundle = Bundle()
                            bundle.putString("productId", productId)
                            bundle.putString("deviceId", deviceId)
                            bundle.putBoolean("isAdd", true)
                            this.putExtras(bundle)
                        })
                    }
                }
        })

        // The observer makes this icon visible only when the list is empty, so it opens the add
        // screen without the six-timer check.
        lightTimerAdd_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@TimerActivity, TimerAddActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putBoolean("isAdd", true)
                    this.putExtras(bundle)
                })
            }
        })

        //绑定列表
        mAdapter = TimerAdapter(this,this)
        timer_recy?.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
        mAdapter?.setData(mTimerList)



        // Entering edit mode swaps back into cancel and starts an empty deletion queue.
        lightTimerEdit_ibn.setOnClickListener(object: View.OnClickListener{
              override fun onClick(v: View?) {
                  lightTimerBack_ibn.setImageResource(R.drawable.public_black_cancel)
                  lightTimerBack_ibn_word.setText(R.string.SH_Global_Cancel)
                  lightTimerEdit_llt.visibility=View.GONE
                  isEdit=true
                  mAdapter?.setEdit(isEdit)
                  dataDelTimeIndexList.clear()
                  mAdapter?.notifyDataSetChanged()
              }
        })

        // In edit mode this acts as cancel: it drops queued indices and asks the device for its
        // timers again, so rows removed locally come back. Outside edit mode it closes the screen.
        lightTimerBack_ibn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isEdit){
                    lightTimerBack_ibn.setImageResource(R.drawable.public_back)
                    lightTimerBack_ibn_word.setText(R.string.SH_Global_Back)
                    lightTimerEdit_llt.visibility=View.VISIBLE
                    isEdit=false
                    SweeperCtrl.sendGetTimer(productId, deviceId)
                    mAdapter?.setEdit(isEdit)
                    mAdapter?.notifyDataSetChanged()
                    dataDelTimeIndexList.clear()
                }else{
                    finish()
                }
            }
        })

        // isEdit must be set to false before delTimerBuilder, which sends nothing while editing.
        lightTimerok_ibn.setOnClickListener(object:View.OnClickListener{
           override fun onClick(v: View?) {
               lightTimerBack_ibn.setImageResource(R.drawable.public_back)
               lightTimerBack_ibn_word.setText(R.string.SH_Global_Back)
               lightTimerEdit_llt.visibility=View.VISIBLE
               isEdit=false
               delTimerBuilder()
               mAdapter?.setEdit(isEdit)
               mAdapter?.notifyDataSetChanged()
           }
        })

        MyDialog.showUploading.show(this,10000)
    }



    // Each resume clears the switch flag and refetches, so timers changed on the add screen show
    // on return.
    override fun onResume() {
        super.onResume()

        isSwichFlag = false
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        SweeperCtrl.sendGetTimer(productId, deviceId)
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * 机器运行信息
     * @param mDeviceId String?
     * @param mMsg String?
     */
    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped, and so are all messages while a switch change is
        // pending.
        if (mDeviceId == deviceId) {
            if (!isSwichFlag) {
                viewModel.onUpdateDefDeviceInfo(deviceId, mMsg, false)
            }
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    // Closes the screen at once, so the system back key leaves even in edit mode, unlike the
    // on-screen back button.
    override fun onBackPressed() {
        finish()
    }

    //删除条目
    override fun onDelTimerClickListener(item: TimerHistoryBean, position: Int) {

        // position must index mTimerList in the same order the adapter shows; the device index is
        // read from the item before the row is removed.
        dataDelTimeIndexList.add(item.index)
        mTimerList.removeAt(position)

        mAdapter?.setData(mTimerList)
        mAdapter?.notifyDataSetChanged()

        // Deleted indices are collected while editing and only sent on confirm; the list is only
        // cleared when edit mode is entered or cancelled.
        delTimerBuilder()
    }

    //开关
    override fun onItemTimerSwichClickListener(item: TimerHistoryBean, position: Int, check: Boolean) {
        item.enable=if (check) 1 else 0

        //时间
        val timer=item.hour*100+item.min

        //重复时间
        val weekEnable=SweeperCtrl.getCheckWeek(item.checkWeekList)

        // Sends the full timer state with the new enable flag; the time is packed as hour*100+min,
        // so 7:05 becomes 705, and the weekdays are condensed by SweeperCtrl.getCheckWeek.
        SweeperCtrl.sendModifyTimerEnable(productId, deviceId, item.index, SweeperCtrl.TIMER_MODIFY,if (check) 1 else 0, timer, weekEnable)
        isSwichFlag=true
        // Restarts the ViewModel's 1500 countdown so each new toggle begins a fresh wait.
        viewModel.onStopTimer()
        viewModel.onStartTimer(1500)
    }

    //item 跳转
    override fun onItemTimerClickListener(item: TimerHistoryBean, position: Int) {
        // Taps open the editor only in edit mode, passing every field with isAdd false so the add
        // screen edits this timer.
        if(isEdit){
            startActivity(Intent(this, TimerAddActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putBoolean("isAdd", false)
                bundle.putInt("index",item.index)
                bundle.putInt("hour",item.hour)
                bundle.putInt("min",item.min)
                bundle.putInt("enable",item.enable)
                bundle.putInt("mode",item.mode)
                bundle.putInt("on",item.on)
                bundle.putInt("ad",item.ad)
                bundle.putIntegerArrayList("CheckWeekList",item.checkWeekList)
                this.putExtras(bundle)
            })
        }
    }

//删除定时器
    private fun delTimerBuilder(){
        // Sends the queued deletes and refetches only outside edit mode and when at least one
        // index is queued.
        if (!isEdit && dataDelTimeIndexList.isNotEmpty()){
            SweeperCtrl.sendSetDelTimer(productId, deviceId,dataDelTimeIndexList,SweeperCtrl.TIMER_DEL)
            SweeperCtrl.sendGetTimer(productId, deviceId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the uploading dialog in case it is still open when the screen is destroyed.
        MyDialog.showUploading.close()
    }


}
