/*
 * Declares the single callback through which a WebView file-chooser request, with its result
 * callback and chooser parameters, is passed on.
 */
package com.main.my.feedback

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface OpenFileChooserCallBack {
    fun openFileChooser5CallBack(
        webView: WebView?,
        valueCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    )
}
