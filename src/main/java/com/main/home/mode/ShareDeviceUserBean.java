package com.main.home.mode;

import java.io.Serializable;
import java.util.List;

/** One entry of the shared-device reply, a map of id -> {name, userUUID, deviceids}. */
public class ShareDeviceUserBean implements Serializable {
    public String ID;
    public IDBean IDBean;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public IDBean getIDBean() { return IDBean; }
    public void setIDBean(IDBean IDBean) { this.IDBean = IDBean; }

    public static class IDBean implements Serializable {
        private String name;
        private String userUUID;
        private List<Integer> deviceids;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUserUUID() { return userUUID; }
        public void setUserUUID(String userUUID) { this.userUUID = userUUID; }
        public List<Integer> getDeviceids() { return deviceids; }
        public void setDeviceids(List<Integer> deviceids) { this.deviceids = deviceids; }
    }
}
