package com.belbenia.laser.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The laser sweeper's cleaning records (sendGetLaserSweeperRecords): three totals and the records.
 */
public class HistoryBean {
    private int total;
    private int totalArea;
    private int totalTcost;
    private List<HisBean> his = new ArrayList<>();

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
        return his;
    }

    public void setHis(List<HisBean> his) {
        this.his = his;
    }

    /** One cleaning record; tcost in minutes, area in square metres, timestamp in seconds. */
    public static class HisBean {
        private int id;
        private int devid;
        private int mapid;
        private long timestamp;
        private int hour;
        private int min;
        private int tcost;
        private int area;
        private String day;
        private String recordUrl;

        /** Sets day ("yyyy/MM/dd", local time) from a timestamp in seconds; the list groups records by it. */
        public void updateTime(long timestamp) {
            day = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(timestamp * 1000));
        }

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

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getTcost() {
            return tcost;
        }

        public void setTcost(int tcost) {
            this.tcost = tcost;
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public void setRecordUrl(String recordUrl) {
            this.recordUrl = recordUrl;
        }
    }
}
