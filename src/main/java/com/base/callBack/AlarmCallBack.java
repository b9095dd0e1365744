/*
 * Listener receiving alarm events as a device id plus JSON text.
 */
package com.base.callBack;

public interface AlarmCallBack {
    public void AlarmEvent(String deviceId, String strJson);

}
