package com.jalrera.mode;

/**
 * Plain holder for one Wi-Fi entry; fields start as false, 0 and null until the setters are
 * called.
 */
public class AddWiFiInfoBean {
    private boolean status;
    private int type;
    private String wifiName;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    /** Same as getWiFiName; gives Kotlin callers the wifiName property. */
    public String getWifiName() { return wifiName; }

    public String getWiFiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
