/*
 * Holds one parsed result with three int values (code, fwCount, force) and a list of FwListBean
 * entries, each describing one item by ids, chip index, zone, version, url and description. Every
 * field is set and read through plain accessors and nothing is checked. The only logic is that the
 * list is created lazily on read.
 */
package com.jallevan.setting.mode;

import java.util.ArrayList;
import java.util.List;

public class FwInfoBean {

    private int code;

    private int fwCount;

    private int force;

    /**
     * Can be null until getFwList or setFwList is called; setFwList(null) puts it back to null.
     */
    private List<FwListBean> fwList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFwCount() {
        return fwCount;
    }

    public void setFwCount(int fwCount) {
        this.fwCount = fwCount;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    /**
     * Swaps a null list for a new empty ArrayList and keeps it, so this never returns null and
     * items added to the result stay in the bean.
     */
    public List<FwListBean> getFwList() {
        if(fwList == null){
            fwList = new ArrayList<>();
        }
        return fwList;
    }

    public void setFwList(List<FwListBean> fwList) {
        this.fwList = fwList;
    }

    /**
     * Static nested type, so entries can be built and filled without an outer FwInfoBean.
     */
    public static class FwListBean{
        private int idfirmware;
        private int productID;
        private int chipIndex;
        private String zone;
        private String version;
        private String url;
        private String desc;

        public int getIdfirmware() {
            return idfirmware;
        }

        public void setIdfirmware(int idfirmware) {
            this.idfirmware = idfirmware;
        }

        public int getProductID() {
            return productID;
        }

        public void setProductID(int productID) {
            this.productID = productID;
        }

        public int getChipIndex() {
            return chipIndex;
        }

        public void setChipIndex(int chipIndex) {
            this.chipIndex = chipIndex;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
