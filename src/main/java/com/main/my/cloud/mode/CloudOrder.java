/*
 * Holds a list of per-device order records together with a count, as plain data with getters and
 * setters. The count and the list are set separately, and nothing here keeps the count equal to
 * the list size. Each DevInfosBean carries one device's order fields, all ints except the device
 * name.
 */
package com.main.my.cloud.mode;

import java.util.ArrayList;
import java.util.List;

public class CloudOrder {
    private int count;
    /**
     * Stays null until getDevInfos is first called or setDevInfos is given a list, so readers
     * should go through the getter rather than the field.
     */
    private List<DevInfosBean> devInfos;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Creates and stores an empty list when none is set, so callers never get null, even after
     * setDevInfos(null). The returned list is the stored one, so adding to it changes this order
     * directly.
     */
    public List<DevInfosBean> getDevInfos() {
        if(devInfos == null){
            devInfos = new ArrayList<>();
        }
        return devInfos;
    }

    public void setDevInfos(List<DevInfosBean> devInfos) {
        this.devInfos = devInfos;
    }

    /**
     * Static nested, so instances can be built and filled without an enclosing CloudOrder.
     */
    public static class DevInfosBean {

        private int deviceid;
        private String dname;
        private int planType;
        /** Public with the server's key names: CloudViewModel sets ExpireTime and CurExpire directly. */
        public int ExpireTime;
        private int beginTime;
        public int CurExpire;
        private int orderid;
        private int isbuy;
        private int userid;
        private int tryIcon;
        private int planid;
        private int hasNext;

        public int getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(int deviceid) {
            this.deviceid = deviceid;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public int getTryIcon() {
            return tryIcon;
        }

        public void setTryIcon(int tryIcon) {
            this.tryIcon = tryIcon;
        }

        public int getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(int isbuy) {
            this.isbuy = isbuy;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        /**
         * Getter and setter work on the same public field, so a direct write to ExpireTime is what
         * this returns.
         */
        public int getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(int expireTime) {
            ExpireTime = expireTime;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public void setHasNext(int hasNext) {
            this.hasNext = hasNext;
        }

        public int getHasNext() {
            return hasNext;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * Reads the public CurExpire field, so a value written to the field directly and one set
         * through setCurExpire are the same.
         */
        public int getCurExpire() {
            return CurExpire;
        }

        public void setCurExpire(int curExpire) {
            CurExpire = curExpire;
        }
    }
}
