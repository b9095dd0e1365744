/*
 * Single-method callback that receives an Android Message to handle.
 */
package com.belbenia.optical.main;

import android.os.Message;

public interface BaseHandlerCallBack {
    void callBack(Message msg);
}
