/*
 * Listener for AP-mode UDP messages and device IP, and TCP messages.
 */
package com.base.callBack;

public interface UdpTcpApSdkCallBack {
    public void onApUdpCallBackMsg(String strMsg);

    public void onApUdpCallBackDeviceIP(String strIP);

    public void onApTcpCallBackMsg(String strMsg);
}
