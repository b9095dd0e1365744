/*
 * Hands a WebView's file-chooser requests to a callback given at construction and leaves
 * JavaScript alerts to the default WebChromeClient handling. The callback owner decides how files
 * are picked and must answer the WebView's value callback.
 */
package com.main.my.feedback;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {


    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    /**
     * The callback is used on every file-chooser request, so it must be non-null.
     */
    public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack){
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.e("dev_log", "onShowFileChooser");
        // Returning true tells the WebView the request is being handled, so the callback owner
        // must later pass the chosen URIs, or null to cancel, to filePathCallback.
        mOpenFileChooserCallBack.openFileChooser5CallBack(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
