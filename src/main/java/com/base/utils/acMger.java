/*
 * Creates one DevicesMger on the first call and returns that same instance afterwards.
 */
package com.base.utils;

import com.base.analysis.DevicesMger;

public class acMger {

    private static DevicesMger mAccountMger;

    public static DevicesMger getAcMger(){
        if(mAccountMger ==null){
            mAccountMger = new DevicesMger();
        }
        return  mAccountMger;
    }
}
