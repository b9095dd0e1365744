/*
 * Lists the user's cloud-service orders and lets them pay for or delete an order. Orders are
 * fetched through CloudViewModel on every resume and handed to MyOrderAdapter, whose pay and
 * delete clicks come back through the OnClickListener overrides. A pay click opens a bottom sheet
 * where the user picks a method. The view model's plan reply then either starts Alipay or opens
 * PayPalActivity. An Alipay outcome leads to a pay-status query and then to PayResultActivity. The
 * fields orderId, paymentString and payMethod carry state between these asynchronous callbacks, so
 * each result screen gets the values from the latest pay click and plan reply.
 */
package com.main.my.cloud

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.LogCtrl
import com.base.utils.Config
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.cloud.adapter.MyOrderAdapter
import com.main.my.cloud.alipay.PayResult
import com.main.my.cloud.mode.CloudAllOrder
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.CloudViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlinx.android.synthetic.main.activity_myorder.*

class MyOrderActivity : BaseActivity(),MyOrderAdapter.OnClickListener {
    // Created in initView; the null-safe calls in the observers skip the update if a result
    // arrives before the adapter exists.
    private var mAdapter : MyOrderAdapter? = null
    // Set first by onPayClickListener, then overwritten by the plan reply. It is read by the
    // Alipay status query and copied into every PayResultActivity extras bundle.
    private var orderId : Int = 0
    private var paymentString : String? = null
    // Overwritten by each plan reply and forwarded in result extras. The bottom sheet keeps its
    // own local payMethod, which is what gets sent with the pay request.
    private var payMethod : Int = 1
    private var planid : Int = 0
    private lateinit var viewModel: CloudViewModel
    private val LOG = LogCtrl.getLog()
    // The most recently delivered order list; it starts empty, so the adapter is first bound with
    // no rows, and its size decides whether the empty-state text shows.
    var BaseHigherOrderList : List<CloudAllOrder> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_myorder
    }

    override fun onBackPressed() {
        finish()
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        cloudBackMyOrder_Btn.setOnClickListener {
            finish()
        }
        mAdapter = MyOrderAdapter(this,this)
        mAdapter?.setData(BaseHigherOrderList)
        with(cloudMyOrder_recy) {
            layoutManager = LinearLayoutManager(this@MyOrderActivity)
            addItemDecoration(
                SpaceItemDecoration(dp2px(cloudMyOrder_recy, 10))
            )
            adapter = mAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from the payment or result screens shows current
        // order states. The reply arrives on baseHigherOrderListLiveData, and viewModel must
        // already be assigned by initViewModel, or the lateinit access throws.
        viewModel.sendGetCloudAllOrder()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudViewModel::class.java)
        // Null emissions are ignored. A non-null list replaces the stored one, fully redraws the
        // adapter and hides the progress bar. For example, an empty list hides the bar and shows
        // the no-order text.
        viewModel.baseHigherOrderListLiveData.observe(this, {
            it?.let {
                BaseHigherOrderList = it
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
                cloudMyOrder_pbar.visibility = View.GONE
                if (BaseHigherOrderList.size == 0){
                    cloudNoOrder_tv.visibility = View.VISIBLE
                }else{
                    cloudNoOrder_tv.visibility = View.GONE
                }
            }
        })
        // Only a parsed status of exactly "9000" triggers a server pay-status query plus the
        // uploading indicator, whose outcome arrives on payResultLiveData. Any other status goes
        // straight to PayResultActivity with success set to false.
        viewModel.alipayResult.observe(this, { result ->
            result?.let {
                val payResult =  PayResult(result)
                val resultStatus = payResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    viewModel.sendGetPayStatus(orderId)
                    MyDialog.showUploading().show(this, 10000)
                } else {
                    startActivity(Intent(this,PayResultActivity :: class.java).apply {
                        putExtras(Bundle().apply {
                            putBoolean("success", false)
                            putInt("orderId",orderId)
                            putString("paymentString",paymentString)
                            putInt("payMethod",payMethod)
                        })
                    })
                }
            }
        })
        // The order id, payment string and method are stored on the fields before branching, so
        // later observers and result screens reuse them. A null or empty payment string does
        // nothing further, and a method matching neither Config constant stops after storing.
        viewModel.planReturnLiveData.observe(this, {
            it?.let {
                paymentString = it.paymentString
                orderId = it.orderId
                payMethod = it.payMethod
                if (paymentString != null) {
                    if (paymentString!!.isNotEmpty()){
                        LOG.e("it.payMethod " + it.payMethod)
                        if (it.payMethod == Config.CLOUD_PAY.alipay){
                            viewModel.startAlipay(this,paymentString)
                        }else if (it.payMethod == Config.CLOUD_PAY.payPlay){
                            startActivity(Intent(this,PayPalActivity :: class.java).apply {
                                putExtras(Bundle().apply {
                                    putInt("orderId",orderId)
                                    putString("paymentString",paymentString)
                                    putInt("payMethod",payMethod)
                                })
                            })
                        }
                    }
                }
            }
        })
        // Closes the uploading indicator opened after an Alipay success. "TRADE_SUCCESS" or
        // "TRADE_FINISHED" opens the result screen with success true; any other value, including
        // null, opens it with success false.
        viewModel.payResultLiveData.observe(this, {result ->
            MyDialog.showUploading().close()
            when(result){
                "TRADE_SUCCESS","TRADE_FINISHED" ->{
                    startActivity(Intent(this,PayResultActivity :: class.java).apply {
                        putExtras(Bundle().apply {
                            putBoolean("success", true)
                            putInt("orderId",orderId)
                            putString("paymentString",paymentString)
                            putInt("payMethod",payMethod)
                        })
                    })
                }
                else -> {
                    startActivity(Intent(this,PayResultActivity :: class.java).apply {
                        putExtras(Bundle().apply {
                            putBoolean("success", false)
                            putInt("orderId",orderId)
                            putString("paymentString",paymentString)
                            putInt("payMethod",payMethod)
                        })
                    })
                }
            }
        })
        // The indicator shown by delBuilder is closed on either outcome, but only true reloads the
        // list, which then arrives through the list observer.
        viewModel.delOrdersLiveData.observe(this,{
            MyDialog.showUploading().close()
            if (it){
                viewModel.sendGetCloudAllOrder()
            }
        })
        return viewModel
    }

    override fun onPayClickListener(bean: CloudAllOrder, position: Int) {
        // Stored before the sheet opens because the sheet's pay button sends this field, not the
        // bean's id.
        orderId = bean.orderId
        planid = bean.orderId
        showPayBottomDialog(this, bean, bean.deviceId, bean.deviceName)
    }

    override fun onDelClickListener(bean: CloudAllOrder, position: Int) {
        delBuilder(bean.orderId)
    }

    // The method is preselected from the cached area code of the current username. "+86" shows
    // only the Alipay row and selects 1; anything else shows only the PayPal row and selects 3.
    // The chosen row's icon gets user_circle_select02 and the other gets select01. Row clicks
    // change the local payMethod captured by the pay button.
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPayBottomDialog(context: Context, bean: CloudAllOrder, deviceId: Int, deviceName: String) {
        val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        //填充对话框的布局
        val inflate: View = View.inflate(context, R.layout.dialog_pay_cloud, null)
        //初始化控件
        val cancel_tv = inflate.findViewById<TextView>(R.id.cancel_tv)
        val meal_tv = inflate.findViewById<TextView>(R.id.meal_tv)
        val dialogMoney_tv = inflate.findViewById<TextView>(R.id.dialogMoney_tv)
        val zhifubao_rlt = inflate.findViewById<RelativeLayout>(R.id.zhifubao_rlt)
        val paypal_rlt = inflate.findViewById<RelativeLayout>(R.id.paypal_rlt)
        val dialogAgree_cbx = inflate.findViewById<CheckBox>(R.id.dialogAgree_cbx)
        val zhifubao_cbx = inflate.findViewById<ImageView>(R.id.zhifubao_cbx)
        val paypal_imgv = inflate.findViewById<ImageView>(R.id.paypal_imgv)
        val dialogPay_btn = inflate.findViewById<Button>(R.id.dialogPay_btn)
        //设置套餐和金额
        meal_tv.text = bean.planName
        val pay_amount: String = bean.pay_amount
        val unit: Int = bean.unit
        var payMethod = bean.payMethod
        val areaCode = mainCtrl.mCache.getAreaCode(mainCtrl.mCache.username)
        LOG.e("AreaCode:$areaCode")
        if (areaCode != "+86") {
            paypal_rlt.visibility = View.VISIBLE
            zhifubao_rlt.visibility = View.GONE
            payMethod = 3
            zhifubao_cbx.setImageResource(R.drawable.user_circle_select01)
            paypal_imgv.setImageResource(R.drawable.user_circle_select02)
        }else {
            paypal_rlt.visibility = View.GONE
            zhifubao_rlt.visibility = View.VISIBLE
            payMethod = 1
            zhifubao_cbx.setImageResource(R.drawable.user_circle_select02)
            paypal_imgv.setImageResource(R.drawable.user_circle_select01)
        }
        // A unit of 0 prefixes a yen sign and 1 a dollar sign; for example, unit 1 with amount
        // "9.9" shows "$ 9.9". Any other unit leaves the layout's default text.
        if (unit == 0) {
            dialogMoney_tv.text = "¥ $pay_amount"
        } else if (unit == 1) {
            dialogMoney_tv.text = "$ $pay_amount"
        }
        // Does nothing until the agreement box is checked. It then sends the order id with the
        // currently selected method and closes the sheet; the reply comes back on
        // planReturnLiveData.
        dialogPay_btn.setOnClickListener {
            if (dialogAgree_cbx.isChecked){
                viewModel.sendPayOrderPut(orderId,payMethod)
                dialog.dismiss()
            }
        }
        zhifubao_rlt.setOnClickListener {
            payMethod = 1
            zhifubao_cbx.setImageResource(R.drawable.user_circle_select02)
            paypal_imgv.setImageResource(R.drawable.user_circle_select01)
        }
        paypal_rlt.setOnClickListener {
            payMethod = 3
            zhifubao_cbx.setImageResource(R.drawable.user_circle_select01)
            paypal_imgv.setImageResource(R.drawable.user_circle_select02)
        }
        cancel_tv.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM) //底部展示
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle) //添加动画
        // Full screen width with wrapped height, so the sheet spans the bottom edge.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    // The positive slot carries the Cancel label and only dismisses. The negative slot carries OK
    // and requests deletion of the given order. It also shows the uploading indicator, which the
    // delOrdersLiveData observer closes.
    private fun delBuilder(orderId : Int) {
        DialogBuilder(this).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Cloud_MyOrder_FailedOrder_DeleteTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SmartHome_Global_Cancel, DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface?.dismiss()
            })
            .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface?.dismiss()
                viewModel.delCouldOrders(orderId)
                MyDialog.showUploading().show(this, 10000)
            }).create().show()
    }
}
