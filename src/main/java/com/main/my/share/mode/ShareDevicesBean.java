/*
 * Holds a list of shared-device records as plain data: an outer holder with one list field and a
 * nested record type whose fields are read and written only through getters and setters. No method
 * checks or converts values, and every reference is stored and returned as given.
 */
package com.main.my.share.mode;

import java.util.List;

public class ShareDevicesBean {

    /**
     * Stays null until setList is called; getList does not create an empty list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One device entry; each field defaults to 0 or null until its setter is called, and no field
     * depends on another.
     */
    public static class ListBean {

        private int devIdInt;
        private String product_id;
        private String alias;
        private int homeID;
        private int roomID;
        private String userAuth;
        private int userCount;

        public int getDevIdInt() {
            return devIdInt;
        }

        public void setDevIdInt(int devIdInt) {
            this.devIdInt = devIdInt;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getHomeID() {
            return homeID;
        }

        public void setHomeID(int homeID) {
            this.homeID = homeID;
        }

        public int getRoomID() {
            return roomID;
        }

        public void setRoomID(int roomID) {
            this.roomID = roomID;
        }

        public String getUserAuth() {
            return userAuth;
        }

        public void setUserAuth(String userAuth) {
            this.userAuth = userAuth;
        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }
    }
}
