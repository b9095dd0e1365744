/*
 * Listener receiving media messages as plain strings.
 */
package com.base.callBack;

public interface P2pMediaMsgCallBack {
    public void onMediaMsg(String msg);

}
