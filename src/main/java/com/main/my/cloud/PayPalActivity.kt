/*
 * Shows a payment page in a WebView and turns the page it lands on into a result. initView reads
 * paymentString, orderId and payMethod from the launching Intent, loads paymentString as the URL,
 * and then watches every finished page. A URL containing "paypal/pay/success" or "bing" sends the
 * cloud_Pay broadcast, opens PayResultActivity with success set to true or false, and closes this
 * screen. The three fields are passed on unchanged, so the result screen can retry the same order.
 */
package com.main.my.cloud

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import com.base.LogCtrl
import com.base.utils.Config
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.CloudViewModel

class PayPalActivity : BaseActivity() {
    private lateinit var viewModel: CloudViewModel
    /**
     * Stays null when the Intent has no extras at all. With extras but no key, getString returns
     * the empty default instead.
     */
    private var paymentString :String?= null
    private  var orderId :Int = 0
    /**
     * 1 is both the field default and the getInt fallback, so a missing key and an absent bundle
     * give the same value.
     */
    private  var payMethod :Int = 1
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int = R.layout.activity_paypal

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this@PayPalActivity,R.color.C8_color)
        val pridentIntent: Intent = intent
        val bundle = pridentIntent.extras
        if(bundle!=null){
            paymentString = bundle.getString("paymentString", "")
            orderId = bundle.getInt("orderId", 0)
            payMethod = bundle.getInt("payMethod", 1)
        }
        val paypal_web = findViewById<WebView>(R.id.cloud_web)
        val settings = paypal_web.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setUseWideViewPort(true)
        settings.loadsImagesAutomatically = true // 加载图片
        settings.blockNetworkImage = false // 网络图片
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.allowFileAccess = false
        paypal_web.setWebChromeClient(WebChromeClient())
        // Callers must always pass extras. paymentString is null only when none were given, and
        // the !! then throws.
        findViewById<WebView>(R.id.cloud_web).loadUrl(paymentString!!)
        paypal_web.webViewClient = object : WebViewClient() {
            // Runs for every page that finishes loading, including intermediate redirects. Only
            // URLs matching one of the two substrings end the activity; any other page leaves the
            // user in the WebView.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
               LOG.e("AAAAAAAA url "+url)
                // This is a substring match, so a success URL carrying query parameters, such as
                // .../paypal/pay/success?token=x, still counts.
                if (url.contains("paypal/pay/success")) { //支付成功
                  val mNotifyIntent = Intent(Config.BroadcastAction.cloud_Pay)
                    // The broadcast carries no extras, so receivers learn only that the payment
                    // flow ended, not its outcome.
                    sendBroadcast(mNotifyIntent)
                    val intent = Intent(this@PayPalActivity, PayResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("success",true)
                    bundle.putInt("orderId",orderId)
                    bundle.putString("paymentString",paymentString)
                    bundle.putInt("payMethod",payMethod)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // Finishing removes the payment page from the back stack, so pressing back on
                    // the result screen does not return here.
                    finish()
                } else if (url.contains("bing")) { //支付失败
                    val mNotifyIntent = Intent(Config.BroadcastAction.cloud_Pay)
                    sendBroadcast(mNotifyIntent)
                    val intent = Intent(this@PayPalActivity, PayResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("success",false)
                    bundle.putInt("orderId",orderId)
                    bundle.putString("paymentString",paymentString)
                    bundle.putInt("payMethod",payMethod)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Load errors are only logged. The page stays open, no broadcast is sent and no
                // result screen is launched.
                LOG.e("AAAAAAAA onReceivedError request "+request)

            }
        }
        findViewById<ImageButton>(R.id.cloudBack_Btn).setOnClickListener {
            finish()
        }



    }
    /**
     * Back always closes the screen instead of going back through the WebView's history, and it
     * reports no result.
     */
    override fun onBackPressed() {
       finish()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initViewModel(): BaseViewModel {
        viewModel= getViewModel(CloudViewModel::class.java)
        return viewModel
    }

}
