package com.main.my.feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R

/** Feedback web page. */
class DeviceFeedbackActivity : BaseActivity(), OpenFileChooserCallBack {
    private val FILE_CHOOSER = 0x67
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.activity_device_feedback

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C9_color)
        findViewById<ImageButton>(R.id.feedback_back_ib).setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.feedback_web)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = MyWebChromeClient(this)
        val cache = mainCtrl.mCache
        val type = intent.getStringExtra("urlType") ?: intent.getStringExtra("proDuctId") ?: ""
        webView.loadUrl(FCI.getFeedBackUrl(cache.resourceDomain, cache.resourcePort.toString(),
            intent.getStringExtra("userEmail") ?: cache.username, intent.getStringExtra("deviceId") ?: GetUUID.id(this),
            cache.amToken, FCI.getLanguage(), type))
    }

    override fun openFileChooser5CallBack(
        webView: WebView?, valueCallback: ValueCallback<Array<Uri?>?>?, fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // A pick still pending is answered empty, so the page can ask again.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = valueCallback
        val intent = fileChooserParams?.createIntent()
            ?: Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        try {
            startActivityForResult(intent, FILE_CHOOSER)
        } catch (e: ActivityNotFoundException) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER) {
            val uris: Array<Uri?>? = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                ?: if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf<Uri?>(it) } else null
            filePathCallback?.onReceiveValue(uris)
            filePathCallback = null
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
