/*
 * Mutable holder of six int values with plain getters and setters. The constructor fills five of
 * them.
 */
package com.draletro.mode;

public class RhythmBean {
    private int i;
    private int rv;
    private int gv;
    private int bv;
    private int pv;
    private int lr;

    /**
     * pv is not a constructor argument, so it stays 0 until setPv is called. Arguments are taken
     * in the order i, rv, gv, bv, lr.
     */
    public RhythmBean(int i, int rv, int gv, int bv, int lr) {
        this.i = i;
        this.rv = rv;
        this.gv = gv;
        this.bv = bv;
        this.lr = lr;
    }


    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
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

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getLr() {
        return lr;
    }

    public void setLr(int lr) {
        this.lr = lr;
    }
}
