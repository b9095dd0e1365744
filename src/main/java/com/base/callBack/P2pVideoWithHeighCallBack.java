/*
 * Callback that reports a width and height for a device and p2p id.
 */
package com.base.callBack;

public interface P2pVideoWithHeighCallBack {
    public void onWithHeigh(int deviceId, int p2pId, int w, int h);
}
