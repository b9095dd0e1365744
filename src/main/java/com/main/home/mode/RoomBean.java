package com.main.home.mode;

import java.util.ArrayList;

/** Rooms reply {list:[{roomID, roomName}], orders:[roomID]}, read with Gson. */
public class RoomBean {
    private ArrayList<ListBean> list;
    private ArrayList<Integer> orders;

    public ArrayList<ListBean> getList() { return list; }
    public void setList(ArrayList<ListBean> list) { this.list = list; }
    public ArrayList<Integer> getOrders() { return orders; }
    public void setOrders(ArrayList<Integer> orders) { this.orders = orders; }

    public static class ListBean {
        private int roomID;
        private String roomName;
        private int position;

        public int getRoomID() { return roomID; }
        public void setRoomID(int roomID) { this.roomID = roomID; }
        public String getRoomName() { return roomName; }
        public void setRoomName(String roomName) { this.roomName = roomName; }
        public int getPosition() { return position; }
        public void setPosition(int position) { this.position = position; }
    }
}
