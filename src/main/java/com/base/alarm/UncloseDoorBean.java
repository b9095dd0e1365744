package com.base.alarm;

import java.util.ArrayList;

/** Door-left-open event from AlarmAngly. */
public class UncloseDoorBean {
    private String msgType;
    private String status;
    private ArrayList<DoorBean> doorBeanArrayList;

    public String getMsgType() { return msgType; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public ArrayList<DoorBean> getDoorBeanArrayList() { return doorBeanArrayList; }
    public void setDoorBeanArrayList(ArrayList<DoorBean> doorBeanArrayList) { this.doorBeanArrayList = doorBeanArrayList; }

    /** One open door: its name (iN) and index (iI). */
    public static class DoorBean {
        private String deviceName;
        private String deviceIndex;

        public String getDeviceName() { return deviceName; }
        public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
        public String getDeviceIndex() { return deviceIndex; }
        public void setDeviceIndex(String deviceIndex) { this.deviceIndex = deviceIndex; }
    }
}
