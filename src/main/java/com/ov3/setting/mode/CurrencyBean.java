/*
 * Serializable holder for a camera's parameters: an on/off flag, brightness, two temperatures and
 * two comma-separated text values, each with a plain getter and setter. The header lists sample
 * values. ifEn and dsEn stay as strings such as "1.7,18.1,11.2", so any caller needing the numbers
 * must split and parse them itself.
 */
package com.ov3.setting.mode;

import java.io.Serializable;

/**
 * 摄像机上的设备参数
 */
public class CurrencyBean implements Serializable {
    /**
     * en : 1
     * v : 3
     * t : 23
     * tm : 1
     * ifEn : 1.7,18.1,11.2
     * dsEn : 5.0,62.0,27.0
     */

    private int en; //1:开 2:关
    private int v; //亮度
    private int t; //摄像机局部温度
    private int tm; //摄像机中心温度
    private String ifEn; //红外对射
    private String dsEn; //距离参数

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public String getIfEn() {
        return ifEn;
    }

    public void setIfEn(String ifEn) {
        this.ifEn = ifEn;
    }

    public String getDsEn() {
        return dsEn;
    }

    public void setDsEn(String dsEn) {
        this.dsEn = dsEn;
    }
}
