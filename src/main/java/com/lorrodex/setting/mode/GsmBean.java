package com.lorrodex.setting.mode;

/** One alarm phone number of the hub's GSM settings (gsm_conf np): slot id, number n, call c and SMS s (1 on). */
public class GsmBean {
    private int id;
    private String n;
    private int c;
    private int s;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
