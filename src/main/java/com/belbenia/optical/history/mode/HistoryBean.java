/*
 * Holds a history summary: three integer totals (count, area, tcost) plus a list of per-record
 * HisBean entries. The list getter creates the list on demand, so callers can add records straight
 * away. Each HisBean derives a display day and time from its raw date string when that string is
 * set.
 */
package com.belbenia.optical.history.mode;

import java.util.ArrayList;
import java.util.List;

public class HistoryBean {

    private int total;
    private int totalArea;
    private int totalTcost;

    /**
     * Stays null until getHis is first called or setHis is used.
     */
    private List<HisBean> his;
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public int getTotalArea() {
        return totalArea;
    }
    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }
    public int getTotalTcost() {
        return totalTcost;
    }
    public void setTotalTcost(int totalTcost) {
        this.totalTcost = totalTcost;
    }
    public List<HisBean> getHis() {
        // Lazy creation means getHis never returns null, even after setHis(null); the next call
        // puts in a fresh empty list.
        if(his==null){
            his = new ArrayList<>();
        }
        return his;
    }
    /**
     * Stores the given list reference as is, so later changes made through either reference are
     * shared.
     */
    public void setHis(List<HisBean> his) {
        this.his = his;
    }

    /**
     * One history record; day and time have no setters and are filled only by setDate.
     */
    public static class HisBean{
        private int id;
        private int devid;
        private int mapid;
        private int tcost;
        private String date;
        private String day;
        private String time;
        private int area;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public int getDevid() {
            return devid;
        }
        public void setDevid(int devid) {
            this.devid = devid;
        }
        public int getMapid() {
            return mapid;
        }
        public void setMapid(int mapid) {
            this.mapid = mapid;
        }
        public int getTcost() {
            return tcost;
        }
        public void setTcost(int tcost) {
            this.tcost = tcost;
        }
        public String getDate() {
            return date;
        }
        public String getDay() {
            return day;
        }
        public String getTime() {
            return time;
        }
        public void setDate(String date) {
            this.date = date;
            // a 12-digit date (yyyyMMddHHmm) is split into "yyyy/MM/dd" and "HH:mm"
            if(date!=null && date.length()==12){
                day = date.substring(0,4) + "/" +date.substring(4,6)+"/"+date.substring(6,8);
                time = date.substring(8,10)+":"+date.substring(10,12);
            }
        }

        public int getArea() {
            return area;
        }
        public void setArea(int area) {
            this.area = area;
        }



    }


}
