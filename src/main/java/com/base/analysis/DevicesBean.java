package com.base.analysis;

import java.io.Serializable;
import java.util.ArrayList;

/** Device list reply. */
public class DevicesBean {

    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        /** Public too: callers read and write .ID as well as getID()/id. */
        public String ID;
        private int devIdInt;
        private String product_id;
        private String alias;
        private String userAuth;
        private int roomID;
        private int homeID;
        private int hmodePushEn;
        private int pushEn;
        private int wxPushEn;
        private int position;
        private boolean isGroup;
        private boolean share;
        private boolean checkSmartRecommend;
        private MqttBean mqtt;

        public String getID() { return ID; }
        public void setID(String ID) { this.ID = ID; }
        public int getDevIdInt() { return devIdInt; }
        public void setDevIdInt(int devIdInt) { this.devIdInt = devIdInt; }
        public String getProduct_id() { return product_id; }
        public void setProduct_id(String product_id) { this.product_id = product_id; }
        public String getAlias() { return alias; }
        public void setAlias(String alias) { this.alias = alias; }
        public String getUserAuth() { return userAuth; }
        public void setUserAuth(String userAuth) { this.userAuth = userAuth; }
        public int getRoomID() { return roomID; }
        public void setRoomID(int roomID) { this.roomID = roomID; }
        public int getHomeID() { return homeID; }
        public void setHomeID(int homeID) { this.homeID = homeID; }
        public int getHmodePushEn() { return hmodePushEn; }
        public void setHmodePushEn(int hmodePushEn) { this.hmodePushEn = hmodePushEn; }
        public int getPushEn() { return pushEn; }
        public void setPushEn(int pushEn) { this.pushEn = pushEn; }
        public int getWxPushEn() { return wxPushEn; }
        public void setWxPushEn(int wxPushEn) { this.wxPushEn = wxPushEn; }
        public int getPosition() { return position; }
        public void setPosition(int position) { this.position = position; }
        public boolean isGroup() { return isGroup; }
        public void setGroup(boolean group) { isGroup = group; }
        public boolean isShare() { return share; }
        public void setShare(boolean share) { this.share = share; }
        public boolean isCheckSmartRecommend() { return checkSmartRecommend; }
        public void setCheckSmartRecommend(boolean checkSmartRecommend) { this.checkSmartRecommend = checkSmartRecommend; }
        public MqttBean getMqtt() { return mqtt; }
        public void setMqtt(MqttBean mqtt) { this.mqtt = mqtt; }

        public static class MqttBean implements Serializable {
            private String ip;
            private int port;
            private String token;

            public String getIp() { return ip; }
            public void setIp(String ip) { this.ip = ip; }
            public int getPort() { return port; }
            public void setPort(int port) { this.port = port; }
            public String getToken() { return token; }
            public void setToken(String token) { this.token = token; }
        }
    }
}
