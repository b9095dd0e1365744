package com.jalrera.mode;

import com.base.analysis.DevicesBean;

/** One device's adding state. */
public class AddStatusBean {
    private int status;
    private String deviceId;
    private String value;
    private DevicesBean.ListBean deviceBean;
    private int roomId;
    private String roomName;
    private String deviceAilas;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public DevicesBean.ListBean getDeviceBean() { return deviceBean; }
    public void setDeviceBean(DevicesBean.ListBean deviceBean) { this.deviceBean = deviceBean; }
    public int getRoomId() { return roomId; }
    public void setRoomId(int roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getDeviceAilas() { return deviceAilas; }
    public void setDeviceAilas(String deviceAilas) { this.deviceAilas = deviceAilas; }
}
