/*
 * Shows whether a payment succeeded and lets the user retry a failed one. initView reads success,
 * orderId, payMethod and paymentString from the extras, then styles the icon, text and button for
 * either success or failure. On failure, the main button calls sendPayOrderPut. Its reply arrives
 * in planReturnLiveData, which either starts Alipay through the view model or reopens
 * PayPalActivity with the new payment string. An Alipay result with status "9000" triggers
 * sendGetPayStatus, and payResultLiveData switches to the success layout when the trade status is
 * TRADE_SUCCESS or TRADE_FINISHED.
 */
package com.main.my.cloud

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.utils.Config
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.cloud.alipay.PayResult
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.CloudViewModel
import com.alralix.MyDialog

class PayResultActivity : BaseActivity() {
    private lateinit var viewModel: CloudViewModel
    /**
     * Decides both the first layout and what the main button does. After start-up it changes only
     * in the payResultLiveData observer, which sets it to true.
     */
    private var isSuccess :Boolean = false
    private var orderId :Int = 0
    private  var payMethod :Int = 1
    /**
     * Starts as empty here, unlike the null default in PayPalActivity. After a retry it is
     * overwritten from the view model's reply.
     */
    private var paymentString :String?= ""
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int = R.layout.activity_pay_result

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this@PayResultActivity,R.color.C8_color)
        val pridentIntent: Intent = intent
        val bundle = pridentIntent.extras
        if(bundle!=null){
            isSuccess = bundle.getBoolean("success", false)
             paymentString = bundle.getString("paymentString", "")
            orderId =  bundle.getInt("orderId", 0)
            payMethod =  bundle.getInt("payMethod", 1)
        }
        if(isSuccess){
            findViewById<ImageView>(R.id.cloudPayResult_iv).setImageResource(R.drawable.payment_icon_success)
            findViewById<TextView>(R.id.cloudPayResult_tv).setText(R.string.SH_Cloud_PayCompleted)
            findViewById<TextView>(R.id.cloudPayResult_tv).setTextColor(getColor(R.color.C0_color))
            findViewById<Button>(R.id.cloudPayResultPay_btn).setText(R.string.SH_Global_OK)
            findViewById<Button>(R.id.cloudPayResultPay_btn).setTextColor(getColor(R.color.C0_color))
            findViewById<Button>(R.id.cloudPayResultPay_btn).setBackgroundResource(R.drawable.cloud_play_shape)
            findViewById<TextView>(R.id.cloudCancle_tv).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.cloudPayResult_iv).setImageResource(R.drawable.payment_icon_fail)
            findViewById<TextView>(R.id.cloudPayResult_tv).setText(R.string.SH_Cloud_PayFailed)
            findViewById<TextView>(R.id.cloudPayResult_tv).setTextColor(getColor(R.color.C2_color))
            findViewById<Button>(R.id.cloudPayResultPay_btn).setText(R.string.SH_Cloud_PayFailed_Retry)
            findViewById<Button>(R.id.cloudPayResultPay_btn).setTextColor(getColor(R.color.C9_color))
            findViewById<Button>(R.id.cloudPayResultPay_btn).setBackgroundResource(R.drawable.bg_circle_selector_c1)
            // On failure, cancel is the only way to leave without retrying. On success it stays
            // hidden, because the main button already closes the screen.
            findViewById<TextView>(R.id.cloudCancle_tv).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.cloudCancle_tv).setOnClickListener{
            finish()
        }
        findViewById<Button>(R.id.cloudPayResultPay_btn).setOnClickListener{
            // isSuccess is read at click time. Once payResultLiveData has set it, the same button
            // closes the screen instead of retrying.
            if(isSuccess){
                finish()
            }else{
                // Uses orderId and payMethod from the extras or from the latest reply. The outcome
                // comes back through planReturnLiveData, not from this call.
                viewModel.sendPayOrderPut(orderId, payMethod)
            }
        }

    }
    override fun onBackPressed() {
       finish()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel= getViewModel(CloudViewModel::class.java)
        // The activity is the lifecycle owner, so these observers deliver only while it is started
        // and are removed when it is destroyed.
        viewModel.planReturnLiveData.observe(this, Observer {
            if(it!=null){
                // Overwrites all three fields with the reply, so later retries and the status
                // query use the new order.
                paymentString = it.paymentString
                payMethod =  it.payMethod
                orderId =    it.orderId
                LOG.e("it.payMethod "+it.payMethod)
                // A null paymentString, or a payMethod matching neither constant, does nothing and
                // leaves the failure screen as it is.
                if(paymentString!=null){
                    if(payMethod==Config.CLOUD_PAY.alipay){
                        viewModel.startAlipay(this,paymentString)

                    }else if(payMethod==Config.CLOUD_PAY.payPlay){
                        val intent = Intent(this@PayResultActivity, PayPalActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("orderId",orderId)
                        bundle.putString("paymentString",paymentString)
                        bundle.putInt("payMethod",payMethod)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        // Finishing lets PayPalActivity replace this screen. It opens a fresh
                        // PayResultActivity when its page reaches a success or failure URL.
                        finish()
                    }

                }
            }

        })
        viewModel.alipayResult.observe(this, Observer {
            if(it!=null){
                val  payResult: PayResult = PayResult( it)
                val resultInfo: String = payResult.getResult()
                val resultStatus: String = payResult.getResultStatus()
                LOG.d("resultInfo:$resultInfo resultStatus:$resultStatus")
                // TextUtils.equals returns false for a null status. Any status other than "9000"
                // is ignored, which keeps the failure layout.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The Alipay status alone does not mark success. The server is asked about
                    // orderId, and the uploading dialog stays open until payResultLiveData
                    // answers.
                    viewModel.sendGetPayStatus(orderId)
                    MyDialog.showUploading().show(this,10000)

                }
            }

        })
        viewModel.payResultLiveData.observe(this, Observer {
            // The dialog is closed on every reply, including null or a non-success status, and
            // both of those leave the failure layout in place.
            MyDialog.showUploading().close()
           // Repeats the success branch of initView, so a later success looks the same as one
           // passed in through the extras.
           if(it!=null && (it=="TRADE_SUCCESS" || it=="TRADE_FINISHED")){
               isSuccess = true
               findViewById<ImageView>(R.id.cloudPayResult_iv).setImageResource(R.drawable.payment_icon_success)
               findViewById<TextView>(R.id.cloudPayResult_tv).setText(R.string.SH_Cloud_PayCompleted)
               findViewById<TextView>(R.id.cloudPayResult_tv).setTextColor(getColor(R.color.C0_color))
               findViewById<Button>(R.id.cloudPayResultPay_btn).setText(R.string.SH_Global_OK)
               findViewById<Button>(R.id.cloudPayResultPay_btn).setTextColor(getColor(R.color.C0_color))
               findViewById<Button>(R.id.cloudPayResultPay_btn).setBackgroundResource(R.drawable.cloud_play_shape)
               findViewById<TextView>(R.id.cloudCancle_tv).visibility = View.GONE
           }
        })
        return viewModel
    }

}
