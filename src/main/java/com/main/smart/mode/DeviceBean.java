/*
 * Serializable record for one device: two identifiers, an alias, a product ID, a selection flag
 * and a list of integer sids. Fields are set and read through accessors with no validation.
 */
package com.main.smart.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBean implements Serializable {

    /**
     * This field is public, so callers can also write it directly and skip setDeviceId.
     */
    public String deviceId;
    private int devIdInt;
    /**
     * 设备的别名
     */
    private String alias;
    /**
     * 设备产品ID
     */
    private String product_id;
    /**
     * 是否勾选了该设备
     */
    private boolean isCheck;
    /**
     * 设备的sid列表
     */
    private ArrayList<Integer> sids;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Named getCheck rather than isCheck; returns false until setCheck is called.
     */
    public boolean getCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getDevIdInt() {
        return devIdInt;
    }

    public void setDevIdInt(int devIdInt) {
        this.devIdInt = devIdInt;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Creates an empty list on first read, so the result is never null; with no setter, callers
     * fill it by adding to the returned list.
     */
    public ArrayList<Integer> getSids() {
        if (sids == null) {
            sids = new ArrayList<>();
        }
        return sids;
    }
}
