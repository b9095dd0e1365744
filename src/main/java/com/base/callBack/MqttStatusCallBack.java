/*
 * Listener notified with a message when MQTT connects, disconnects or is destroyed.
 */
package com.base.callBack;

public interface MqttStatusCallBack {
    public void onMqttConnect(String msg);

    public void onMqttDisConnect(String msg);


    public void onMqttDestroy(String msg);
}
