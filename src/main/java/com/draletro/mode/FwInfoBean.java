/*
 * Plain data holder for a response carrying a code, a force value, a count and a list of firmware
 * entries. Each entry is a nested FwListBean that records its chip index, firmware id, product id,
 * zone, version, url and description. The nested entries carry no link back to this bean.
 */
package com.draletro.mode;

import java.util.ArrayList;
import java.util.List;

public class FwInfoBean {

    private int code;
    private int force;
    /**
     * fwCount is stored on its own and is not kept in step with the size of fwList by this class.
     */
    private int fwCount;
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
     * Never returns null: when the field is unset, it creates an empty ArrayList and stores it, so
     * items added to the returned list stay in this bean.
     */
    public List<FwListBean> getFwList() {
        if (fwList == null) {
            fwList = new ArrayList<>();
        }
        return fwList;
    }

    /**
     * Stores the given reference as is; passing null makes the next getFwList call replace it with
     * a fresh empty list.
     */
    public void setFwList(List<FwListBean> fwList) {
        this.fwList = fwList;
    }

    public static class FwListBean {

        private int chipIndex;
        private String desc;
        private int idfirmware;
        private int productID;
        private String url;
        private String version;
        private String zone;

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
