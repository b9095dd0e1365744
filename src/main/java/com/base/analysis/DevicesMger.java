/*
 * Holds a user's device lists and a room-to-devices map as shared state; every method is
 * synchronized on the instance. Setters store the reference they are given. Getters return the
 * stored object itself, first replacing a null field with a new empty list. Lookups by ID search
 * the home list and then the shared list, or the all-devices list on its own.
 */
package com.base.analysis;

import java.util.ArrayList;
import java.util.HashMap;

public class DevicesMger {
    /**
     * Every device of the user; only getDeviceBeanFromUser searches it, and clearDeviceList leaves
     * it alone.
     */
    private ArrayList<DevicesBean.ListBean> mDeviceAllList = new ArrayList<DevicesBean.ListBean>();// 用户的所有设备
    /**
     * Home devices, searched first by both getDeviceBeanFromHome overloads.
     */
    private ArrayList<DevicesBean.ListBean> mDeviceList = new ArrayList<DevicesBean.ListBean>();
    /**
     * Shared devices, searched after mDeviceList.
     */
    private ArrayList<DevicesBean.ListBean> mDeviceShareList = new ArrayList<DevicesBean.ListBean>();
    /**
     * Maps room ID to device list; getRoomDevices looks up a null ID under the "" key.
     */
    private HashMap<String, ArrayList<DevicesBean.ListBean>> mRoomDeviceMap = new HashMap<String, ArrayList<DevicesBean.ListBean>>();
    /**
     * These three Integer lists start null and are created empty on the first get.
     */
    private ArrayList<Integer> appPushList;
    private ArrayList<Integer> videoList;
    private ArrayList<Integer> weiXin;

    public synchronized void setAppPushList(ArrayList<Integer> appPushList) {
        this.appPushList = appPushList;
    }

    /**
     * Because the live list is returned, a caller's add or remove changes the state held here
     * without this lock.
     */
    public synchronized ArrayList<Integer> getAppPushList() {
        if (appPushList == null)
            appPushList = new ArrayList<Integer>();
        return appPushList;
    }

    public synchronized void setVideoList(ArrayList<Integer> videoList) {
        this.videoList = videoList;
    }

    public synchronized ArrayList<Integer> getVideoList() {
        if (videoList == null)
            videoList = new ArrayList<Integer>();
        return videoList;
    }

    public synchronized void setWeiXinList(ArrayList<Integer> weiXin) {
        this.weiXin = weiXin;
    }

    public synchronized ArrayList<Integer> getWeiXinList() {
        if (weiXin == null)
            weiXin = new ArrayList<Integer>();
        return weiXin;
    }

    /**
     * 用户的所有设备列表集合
     */
    public synchronized void setAllDeviceList(ArrayList<DevicesBean.ListBean> mDeviceList) {
        this.mDeviceAllList = mDeviceList;
    }

    public synchronized ArrayList<DevicesBean.ListBean> getAllDeviceList() {
        if (mDeviceAllList == null)
            mDeviceAllList = new ArrayList<DevicesBean.ListBean>();
        return mDeviceAllList;
    }

    public synchronized ArrayList<DevicesBean.ListBean> getDeviceList() {
        if (mDeviceList == null)
            mDeviceList = new ArrayList<DevicesBean.ListBean>();
        return mDeviceList;
    }

    public synchronized ArrayList<DevicesBean.ListBean> getDeviceShareList() {
        if (mDeviceShareList == null)
            mDeviceShareList = new ArrayList<DevicesBean.ListBean>();
        return mDeviceShareList;
    }

    public synchronized void setDeviceShareList(ArrayList<DevicesBean.ListBean> deviceList) {
        mDeviceShareList = deviceList;
    }

    public synchronized void setDeviceList(ArrayList<DevicesBean.ListBean> deviceList) {
        mDeviceList = deviceList;
    }

    /**
     * Empties the home list and the room map in place, so a list earlier returned by
     * getDeviceList, or the map from getRoomDevicesMap, becomes empty too; the all and shared
     * lists stay as they are.
     */
    public synchronized void clearDeviceList() {
        mDeviceList.clear();
        mRoomDeviceMap.clear();
    }

    public synchronized void clearDeviceShareList() {
        mDeviceShareList.clear();
    }

    /**
     * A missing room gives a new empty list that is not stored, so adding to it does not change
     * the map.
     */
    public synchronized ArrayList<DevicesBean.ListBean> getRoomDevices(String roomID) {
        if (roomID == null)
            roomID = "";
        ArrayList<DevicesBean.ListBean> list = mRoomDeviceMap.get(roomID);
        if (list == null)
            return new ArrayList<DevicesBean.ListBean>();

        return list;
    }

    public synchronized HashMap<String, ArrayList<DevicesBean.ListBean>> getRoomDevicesMap() {
        return mRoomDeviceMap;
    }

    public synchronized void setRoomDevicesMap(HashMap<String, ArrayList<DevicesBean.ListBean>> map) {
        mRoomDeviceMap = map;
    }

    /**
     * A null room ID is ignored, while a null list is stored as given.
     */
    public synchronized void setRoomDevicesMap(String roomID, ArrayList<DevicesBean.ListBean> list) {
        if (roomID == null) {
            return;
        }
        mRoomDeviceMap.put(roomID, list);
    }

    /**
     * Matches by exact string on getID and returns the first hit, home list before shared list;
     * returns null when no device matches.
     */
    public synchronized DevicesBean.ListBean getDeviceBeanFromHome(String devId) {
        if (mDeviceList != null) {
            DevicesBean.ListBean listBean;
            for (int i = 0, size = mDeviceList.size(); i < size; i++) {
                listBean = mDeviceList.get(i);
                if (listBean.getID().equals(devId)) {
                    return listBean;
                }
            }
        }
        if (mDeviceShareList != null) {
            DevicesBean.ListBean listBean;
            for (int i = 0, size = mDeviceShareList.size(); i < size; i++) {
                listBean = mDeviceShareList.get(i);
                if (listBean.getID().equals(devId)) {
                    return listBean;
                }
            }
        }

        return null;
    }

    public synchronized DevicesBean.ListBean getDeviceBeanFromUser(String devId) {

        if (mDeviceAllList != null) {
            DevicesBean.ListBean listBean;
            for (int i = 0, size = mDeviceAllList.size(); i < size; i++) {
                listBean = mDeviceAllList.get(i);
                if (listBean.getID().equals(devId)) {
                    return listBean;
                }
            }
        }
        return null;
    }


    /**
     * Uses the same search order, comparing getDevIdInt numerically.
     */
    public synchronized DevicesBean.ListBean getDeviceBeanFromHome(int devId) {
        if (mDeviceList != null) {
            DevicesBean.ListBean listBean;

            for (int i = 0, size = mDeviceList.size(); i < size; i++) {
                listBean = mDeviceList.get(i);
                if (listBean.getDevIdInt() == devId) {
                    return listBean;
                }
            }
        }

        if (mDeviceShareList != null) {
            DevicesBean.ListBean listBean;
            for (int i = 0, size = mDeviceShareList.size(); i < size; i++) {
                listBean = mDeviceShareList.get(i);
                if (listBean.getDevIdInt() == devId) {
                    return listBean;
                }
            }
        }

        return null;
    }
}
