/*
 * Lists the cloud storage plans for one device and takes the user through ordering one, either as
 * a free trial or as a paid plan through Alipay or PayPal. initView reads the device and plan
 * extras, registers a broadcast receiver and binds PayAdapter; onResume asks CloudViewModel for
 * plans, and its LiveData observers in initViewModel drive everything after that. A plan click
 * opens a trial confirmation or a payment bottom sheet, and both call sendPayOrder. The order
 * response then either shows a trial result dialog or starts Alipay or PayPalActivity. An Alipay
 * result triggers a server status check, which ends in PayResultActivity. The fields planid,
 * orderId, paymentString and payMethod carry state between these callbacks.
 */
package com.main.my.cloud

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.Config
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.cloud.adapter.PayAdapter
import com.main.my.cloud.alipay.PayResult
import com.main.my.cloud.mode.CloudPlan
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.CloudViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : BaseActivity(), PayAdapter.OnClickListener {
    private val LOG = LogCtrl.getLog()
    private var mAdapter: PayAdapter? = null
    private lateinit var viewModel: CloudViewModel
    // Read from the launch extras, or left at 0 and null if there are none; both go into every
    // order request.
    private var deviceId = 0
    private var deviceAlias :String? =null
    // isbuy, buyPlanid and tryIcon are handed to PayAdapter once, and tryIcon is also sent with
    // every plan request in onResume.
    private var isbuy = 0
    // Plan of the most recent click; the planReturnLiveData observer uses it to tell a trial
    // response (0) from a paid order response, so it must be set before sendPayOrder is called.
    private var planid = 0
    private var buyPlanid = 0
    // paymentString, payMethod and orderId are overwritten from each paid order response and
    // forwarded unchanged to PayPalActivity and PayResultActivity.
    private var paymentString: String? = null
    private var payMethod = 1
    private var orderId = 0
    private var tryIcon = 0
    // Finishes this screen when the cloud_Pay broadcast arrives; it is registered in initView and
    // released in onDestroy.
    private var mReceiver: MyReceiver? = null
    private var expireTime = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        super.initView()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Config.BroadcastAction.cloud_Pay)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mReceiver = MyReceiver()
        // This registration must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, intentFilter)
        mainCtrl.setBarColor(this, R.color.C8_color)
        // Bundle.getInt returns 0 and getString returns null for missing keys, so absent extras
        // quietly become 0 and null.
        val intent: Bundle? = intent.extras
        if (intent != null) {
            deviceId = intent.getInt("deviceId")
            deviceAlias =  intent.getString("deviceAlias")
            isbuy = intent.getInt("isbuy")
            buyPlanid = intent.getInt("planid")
            tryIcon = intent.getInt("tryIcon")
            LOG.d(" isbuy: $isbuy buyPlanid:$buyPlanid tryIcon:$tryIcon");

        }
        // Same rule as onBackPressed: if the plan list is hidden, the first press shows it again
        // instead of closing the screen.
        cloudBack_Btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (cloudDev_recy.visibility != View.VISIBLE) {
                    cloudDev_recy.visibility = View.VISIBLE
                } else {
                    finish()
                }

            }

        })
        // The adapter calls back onPayClickListener on this activity when a plan is tapped.
        mAdapter = PayAdapter(this@PayActivity, this.isbuy, buyPlanid, tryIcon)
        mAdapter!!.setOnClickListener(this)
        cloudDev_recy.layoutManager = LinearLayoutManager(this)
        cloudDev_recy.addItemDecoration(SpaceItemDecoration(cloudDev_recy.dp2px(10)))
        cloudDev_recy.adapter = mAdapter
    }
    override fun onBackPressed() {
        if (cloudDev_recy.visibility != View.VISIBLE) {
            cloudDev_recy.visibility = View.VISIBLE
        } else {
            finish()
        }
    }
    // Stores the plan id first, because the order response observer reads planid. A planid of 0
    // goes to the trial dialog; any other plan opens the payment sheet, with isDiscontPrice
    // choosing which price it shows.
    override fun onPayClickListener(bean: CloudPlan.PlansBean, position: Int, isDiscontPrice: Boolean) {
        planid = bean.planid
        if (bean.planid == 0) {//free trial
            tryBuilder(bean)
        } else {
            showPayBottomDialog(this@PayActivity, bean, deviceId, deviceAlias, isDiscontPrice)
        }
    }

    // Builds a bottom sheet that fills the full width, showing the plan name, price and one
    // payment method row; the Pay button sends the order only while the agreement box is checked.
    private fun showPayBottomDialog(context: Context, bean: CloudPlan.PlansBean, deviceId: Int, deviceName: String?, isDiscontPrice: Boolean) {
        val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        //填充对话框的布局
        val v = View.inflate(context, R.layout.dialog_pay_cloud, null)
        //将布局设置给Dialog
        dialog.setContentView(v)
        //获取Dialog所在的窗体
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        //窗体的宽度充满全屏，窗口高度自适应
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val dialogCancel = v.findViewById<TextView>(R.id.cancel_tv)
        val dialogMeal = v.findViewById<TextView>(R.id.meal_tv)
        val dialogMoney = v.findViewById<TextView>(R.id.dialogMoney_tv)
        val zhiFuRl: RelativeLayout = v.findViewById(R.id.zhifubao_rlt)
        val payRl: RelativeLayout = v.findViewById(R.id.paypal_rlt)
        val dialogAgree: CheckBox = v.findViewById(R.id.dialogAgree_cbx)
        val zhiFuCb: ImageView = v.findViewById(R.id.zhifubao_cbx)
        val payCb: ImageView =   v.findViewById(R.id.paypal_imgv)
        val dialogPay: Button = v.findViewById(R.id.dialogPay_btn)
        dialogMeal.text = bean.title
        // Plans 1 to 4 replace the server title with a localized name; any other planid keeps
        // bean.title.
        when (bean.planid) {
            1 -> dialogMeal.setText(R.string.SH_Cloud_OrderName_1)
            2 -> dialogMeal.setText(R.string.SH_Cloud_OrderName_2)
            3 -> dialogMeal.setText(R.string.SH_Cloud_OrderName_3)
            4 -> dialogMeal.setText(R.string.SH_Cloud_OrderName_4)
        }
        val unit = bean.sunit
        // This local value tracks the choice made inside this sheet only and is captured by the
        // click listeners below; the payMethod field is filled later from the server response.
        var payMethod = 1
        val code = mainCtrl.mCache.getAreaCode(mainCtrl.mCache.username)
        LOG.e("AreaCode:$code")
        // Any area code other than "+86" shows only the PayPal row (method 3); "+86" shows only
        // the Alipay row (method 1), so the starting value always matches the visible row.
        if ("+86" != code) { //if paypal
            payRl.visibility = View.VISIBLE
            zhiFuRl.visibility = View.GONE
            payMethod = 3
            zhiFuCb.setImageResource(R.drawable.user_circle_select01)
            payCb.setImageResource(R.drawable.user_circle_select02)
        } else {//if ali
            payRl.visibility = View.GONE
            zhiFuRl.visibility = View.VISIBLE
            payMethod = 1
            zhiFuCb.setImageResource(R.drawable.user_circle_select02)
            payCb.setImageResource(R.drawable.user_circle_select01)

        }
        // The price text is the unit followed by the chosen price, e.g. a unit of "$" and
        // origPrice 9.99 shows "$9.99".
        if (isDiscontPrice) {
            dialogMoney.text = unit + bean.discontPrice
        } else {
            dialogMoney.text = unit + bean.origPrice
        }
        // When the agreement box is unchecked, the click does nothing and the sheet stays open.
        dialogPay.setOnClickListener { //dialog确认按钮：
            if (dialogAgree.isChecked) {
                viewModel.sendPayOrder(bean.title, deviceId, deviceName, bean.discountid, payMethod, bean.planid)
                dialog.dismiss()
            }
        }
        // The row clicks switch the method and swap the two selection icons to match.
        zhiFuRl.setOnClickListener {
            payMethod = 1
            zhiFuCb.setImageResource(R.drawable.user_circle_select02)
            payCb.setImageResource(R.drawable.user_circle_select01)
        }
        payRl.setOnClickListener {
            payMethod = 3
            zhiFuCb.setImageResource(R.drawable.user_circle_select01)
            payCb.setImageResource(R.drawable.user_circle_select02)
        }
        dialogCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Runs on every return to the foreground, so the plan list is fetched again after coming back
    // from PayPalActivity or a dialog.
    override fun onResume() {
        super.onResume()
        viewModel.sendGetCloudPlans(tryIcon)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudViewModel::class.java)
            // Replaces the adapter's data with the received plans and redraws all rows; null
            // results are ignored.
            viewModel.planLiveData.observe(this, Observer{ bean ->
            if (bean != null) {
                if (mAdapter != null) mAdapter!!.setData(bean.plans)
                if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
            }
        })
        // Alipay's raw result is parsed by PayResult. When the status is "9000", the server is
        // asked for the order's real status using orderId from the earlier order response, and a
        // waiting dialog is shown. Any other status goes straight to PayResultActivity as a
        // failure.
        viewModel.alipayResult.observe(this, Observer{alipayResult ->
            if (alipayResult != null) {
                val payResult = PayResult(alipayResult)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    viewModel.sendGetPayStatus(orderId)
                    MyDialog.showUploading().show(this, 10000)
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                } else {
                    val intent = Intent(this@PayActivity, PayResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("success", false)
                    bundle.putInt("orderId", orderId)
                    bundle.putString("paymentString", paymentString)
                    bundle.putInt("payMethod", payMethod)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }
        })
        // Handles the server's answer to sendPayOrder. planid tells whether this answers a trial
        // or a paid order.
        viewModel.planReturnLiveData.observe(this, Observer{ aliPayBean ->
            if (aliPayBean != null) {
                if (planid == 0) {
                    // For a trial, only status 200 counts as activated; any other status shows the
                    // failure dialog.
                    if (aliPayBean.status == 200) {
                        trySuccessBuilder()
                    } else {
                        tryFailBuilder()
                    }
                } else {
                    // For a paid plan, the order data is kept for later screens. Nothing further
                    // happens if paymentString is null or the method matches neither Alipay nor
                    // PayPal.
                    paymentString = aliPayBean.paymentString
                    payMethod = aliPayBean.payMethod
                    orderId = aliPayBean.orderId
                    LOG.e("it.payMethod " + aliPayBean.payMethod)
                    if (paymentString != null) {
                        if (payMethod == Config.CLOUD_PAY.alipay) {
                            viewModel.startAlipay(this@PayActivity, paymentString)
                        } else if (payMethod == Config.CLOUD_PAY.payPlay) {
                            val intent = Intent(this@PayActivity, PayPalActivity::class.java)
                            val bundle = Bundle()
                            bundle.putInt("orderId", orderId)
                            bundle.putString("paymentString", paymentString)
                            bundle.putInt("payMethod", payMethod)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
        // Closes the waiting dialog opened by the Alipay branch. It then opens PayResultActivity
        // with success true only for "TRADE_SUCCESS" or "TRADE_FINISHED". Any other value,
        // including null, is reported as failure, with the same order extras in every case, and
        // this screen closes.
        viewModel.payResultLiveData.observe(this, Observer{ payResult ->
            MyDialog.showUploading().close()
            if (payResult != null) {
                if (payResult == "TRADE_SUCCESS" || payResult == "TRADE_FINISHED") { //支付成功
                    val intent = Intent(this@PayActivity, PayResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("success", true)
                    bundle.putInt("orderId", orderId)
                    bundle.putString("paymentString", paymentString)
                    bundle.putInt("payMethod", payMethod)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                } else { //支付失败
                    val intent = Intent(this@PayActivity, PayResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("success", false)
                    bundle.putInt("orderId", orderId)
                    bundle.putString("paymentString", paymentString)
                    bundle.putInt("payMethod", payMethod)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            } else {
                //支付失败
                val intent = Intent(this@PayActivity, PayResultActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("success", false)
                bundle.putInt("orderId", orderId)
                bundle.putString("paymentString", paymentString)
                bundle.putInt("payMethod", payMethod)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        })
        return viewModel
    }

    // On OK, the trial success dialog dismisses itself and closes this screen.
    private fun trySuccessBuilder() {
        DialogBuilder(this)
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_Cloud_FreeTrial_ActivateTips_3))
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { di, _ ->
                    if (di != null) di.dismiss()
                    finish()
                }).setNegativeBtnBackground(R.drawable.shape_while_bg)
                .setNegativeBtnTextColor(R.color.C3_color)
                .create().show()
    }

    // On the failure dialog, Cancel closes the screen, while OK only dismisses the dialog and
    // leaves the plan list open for another try.
    private fun tryFailBuilder() {
        DialogBuilder(this)
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_Cloud_FreeTrial_ActivateTips_2))
                .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
                .setPositiveBtnTextColor(R.color.C9_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel, DialogInterface.OnClickListener { di, _ ->
                    if (di != null) {
                        di.dismiss()
                    }
                    finish()
                })
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { di, _ ->
                    if (di != null) {
                        di.dismiss()
                    }

                }).setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
                .setNegativeBtnTextColor(R.color.C3_color)
                .create().show()
    }

    // Confirms a free trial before ordering it; Cancel only dismisses the dialog.
    private fun tryBuilder(bean: CloudPlan.PlansBean) {
        DialogBuilder(this)
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_Cloud_FreeTrial_ActivateTips_1))
                .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
                .setPositiveBtnTextColor(R.color.C9_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel, DialogInterface.OnClickListener { di, _ ->
                    if (di != null) {
                        di.dismiss()
                    }
                })
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { di, i ->
                    if (null != di)
                        di.dismiss()
                    // Sends the trial order with payMethod 0 and the bean's planid, which is 0
                    // here; its response comes back through planReturnLiveData.
                    viewModel.sendPayOrder(bean.title, deviceId, deviceAlias, bean.discountid, 0, bean.planid)

                }).setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
                .setNegativeBtnTextColor(R.color.C3_color)

                .create().show()
    }

    // Unregisters the receiver registered in initView.
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }

    // Finishes whatever Context it is given, cast to Activity; the cast fails if that Context is
    // not an Activity.
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (context as Activity).finish()
        }
    }
}
