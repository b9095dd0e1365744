/*
 * Wraps a station-config reply's tag-indexed byte arrays and leaves all parsing to the base class.
 */
package com.dorritec.model;

import android.util.SparseArray;

public class BleWiFiConfigStaResult extends BleWiFiBaseResult {

    public BleWiFiConfigStaResult(SparseArray<byte[]> data) {
        super(data);
    }
}
