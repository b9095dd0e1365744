/*
 * Mutable holder for one parsed alarm message: AlarmAngly fills the raw fields from JSON keys of
 * the same names, then adds the product id, name and time. Int fields stay 0 and strings stay null
 * when a key is missing or its value is not numeric.
 */
package com.base.alarm;

public class AlarmBean {

    private int dcID;
    private int iT;
    private String iN;
    private int iI;
    private int iE;
    /**
     * Read by gatAlarmMsgTime as seconds since the epoch; below 100000 no time string is produced.
     */
    private int tS;
    private int dst;
    private int iM;
    private String tZ;
    private String tzN;
    private int sN;

    /**
     * Derived fields: time stays null for timestamps below 100000, and time, proId and name all
     * stay null for messages containing "clU".
     */
    private String time;
    private String proId;
    private String name;

    public int getDcID() {
        return dcID;
    }
    public void setDcID(int dcID) {
        this.dcID = dcID;
    }
    public int getIT() {
        return iT;
    }
    public void setIT(int iT) {
        this.iT = iT;
    }
    public String getIN() {
        return iN;
    }
    public void setIN(String iN) {
        this.iN = iN;
    }
    public int getII() {
        return iI;
    }
    public void setII(int iI) {
        this.iI = iI;
    }
    public int getIE() {
        return iE;
    }
    public void setIE(int iE) {
        this.iE = iE;
    }
    public int getTS() {
        return tS;
    }
    public void setTS(int tS) {
        this.tS = tS;
    }
    public int getDst() {
        return dst;
    }
    public void setDst(int dst) {
        this.dst = dst;
    }
    public String getTZ() {
        return tZ;
    }
    public void setTZ(String tZ) {
        this.tZ = tZ;
    }

    public void setTzN(String tzN) {
        this.tzN = tzN;
    }

    public String getTzN() {
        return tzN;
    }

    public int getSN() {
        return sN;
    }
    public void setSN(int sN) {
        this.sN = sN;
    }

    public void setProductId(String proId) {
        this.proId = proId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getProductId() {
        return proId;
    }
    public String getName() {
        return name;
    }


    public void setIM(int iM) {
        this.iM = iM;
    }

    public int getIM() {
        return iM;
    }
}
