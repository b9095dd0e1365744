/*
 * Decodes a get-UID reply, given as tag-indexed byte arrays, into uid, pid and MAC fields. The
 * constructor hands the same array to the base class, then reads tags 1, 2 and 3, and skips any
 * tag that is absent.
 */
package com.dorritec.model;

import android.util.Log;
import android.util.SparseArray;

public class BleGetUidResult extends BleWiFiBaseResult {
    private String uid;
    private String pid;
    private byte[] mac;

    public BleGetUidResult(SparseArray<byte[]> data) {
        super(data);
        byte[] uid = data.get(1);
        if(uid != null) {
            // The bytes become a String in the platform default charset.
            this.setUid(new String(uid));
        }

        byte[] pid = data.get(2);
        if(pid != null) {
            this.setPid(new String(pid));
        }

        byte[] mac = data.get(3);
        if(mac != null) {
            // A MAC is kept only when it is exactly 6 bytes long; any other length is logged and
            // the field stays null.
            if(mac.length == 6) {
                this.setMac(mac);
            }
            else {
                Log.d("BleGetUidResult", String.format("get uid mac len %d error", mac.length));
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }
}
