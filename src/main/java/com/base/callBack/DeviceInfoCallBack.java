/*
 * Listener for device status codes and device info with JSON and message.
 */
package com.base.callBack;

public interface DeviceInfoCallBack {
    public void onDeviceStatus(String deviceId, int ret);

    public void onDeviceInfo(String strUid, String stJson, String strMsg);

}
