/*
 * Mutable serializable holder for fourteen int settings and one String, with a plain getter and
 * setter for each field; nothing is validated, derived or shared between fields, so any order of
 * calls gives the same state.
 */
package com.daldavia;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class GroupLightBulbConf implements Serializable {
    /**
     * Every int field reads as 0 until its setter is called.
     */
    private int on;
    /**
     * This is the only reference field, so getA returns null until setA is called.
     */
    private String a;
    private int mo;
    private int rand;
    private int rv;
    private int gv;
    private int bv;
    private int lr;
    private int pv;
    private int ph;
    private int wv;
    private int wh;
    private int lc;
    private int ls;
    private int duration;

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public int getMo() {
        return mo;
    }

    public void setMo(int mo) {
        this.mo = mo;
    }

    /**
     * Any int is stored as given, including zero or negative values.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getRand() {
        return rand;
    }

    public void setRand(int rand) {
        this.rand = rand;
    }

    public int getRv() {
        return rv;
    }

    public void setRv(int rv) {
        this.rv = rv;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    public int getBv() {
        return bv;
    }

    public void setBv(int bv) {
        this.bv = bv;
    }

    public int getLr() {
        return lr;
    }

    public void setLr(int lr) {
        this.lr = lr;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getPh() {
        return ph;
    }

    public void setPh(int ph) {
        this.ph = ph;
    }

    public int getWv() {
        return wv;
    }

    public void setWv(int wv) {
        this.wv = wv;
    }

    public int getWh() {
        return wh;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public int getLs() {
        return ls;
    }

    /**
     * Like every other setter, this overwrites without checks.
     */
    public void setLs(int ls) {
        this.ls = ls;
    }
}
