package com.jalrera;

import com.dorritec.BleWiFiCallback;
import com.dorritec.BleWiFiClient;
import com.dorritec.model.BleGetUidResult;
import com.dorritec.model.BleWiFiBaseResult;
import com.dorritec.model.BleWiFiConfigStaResult;

/**
 * Callbacks for one BLE Wi-Fi provisioning session; every method except onDebugMessage receives
 * the BleWiFiClient that raised the event, so one listener can serve several clients.
 */
public interface MyBleWifiCallback extends BleWiFiCallback {

    /**
     * 蓝牙已连接
     * @param client
     */
    void onConnected(BleWiFiClient client);

    /**
     * 蓝牙已断开
     * @param client
     */
    void onDisconnected(BleWiFiClient client);

    /**
     * 蓝牙发现服务
     * @param client
     */
    void onServicesDiscovered(BleWiFiClient client);

    /**
     * 蓝牙错误信息
     * @param client
     * @param errorCode
     */
    void onError(BleWiFiClient client, int errorCode);

    /**
     * 调试
     */
    void onDebugMessage(String msg);

    /**
     * 获取uid返回
     * @param client
     * @param result
     */
    void onGetUidInfoResult(BleWiFiClient client, BleGetUidResult result);

    /**
     * 绑定成功返回
     * @param client
     * @param result
     */
    void onNegotiateSecretKeyResult(BleWiFiClient client, BleWiFiBaseResult result);

    /**
     * 配置WiFi返回
     * @param client
     * @param result
     */
    void onConfigureStaResult(BleWiFiClient client, BleWiFiConfigStaResult result);

}
