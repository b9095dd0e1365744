package com.cat.main.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** One page of the litter box's cloud event history (POST /v2/message/list/alarm/device). */
public class HistoryCloudBean {

    private int hasMore;
    private int total;
    private List<ItemsBean> items;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Never null: the list is made on first use and kept, so callers add to it directly.
     */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public static class ItemsBean {

        private int alarmID;
        private int devIdInt;
        private int time;
        private int itemEvent;
        private int level = -1;
        private String itemName;
        private String timeZone;
        private String dst;
        private List<String> itemValueList = new ArrayList<>();

        /** HH:mm, HH:mm:ss and yyyy/MM/dd of the event, in the device's time zone. */
        private String alarmTime;
        private String alarmTimeHHmmSS;
        private String alarmDay2;

        public int getAlarmID() {
            return alarmID;
        }

        public void setAlarmID(int alarmID) {
            this.alarmID = alarmID;
        }

        public int getDevIdInt() {
            return devIdInt;
        }

        public void setDevIdInt(int devIdInt) {
            this.devIdInt = devIdInt;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(int itemEvent) {
            this.itemEvent = itemEvent;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public List<String> getItemValueList() {
            return itemValueList;
        }

        public void setItemValueList(List<String> itemValueList) {
            this.itemValueList = itemValueList;
        }

        public String getAlarmTime() {
            return alarmTime == null ? "" : alarmTime;
        }

        public String getAlarmTimeHHmmSS() {
            return alarmTimeHHmmSS == null ? "" : alarmTimeHHmmSS;
        }

        public String getAlarmDay2() {
            return alarmDay2 == null ? "" : alarmDay2;
        }

        /**
         * Formats the event time (epoch seconds) in the GMT offset timeZone ("+08:00"); dst "1" adds
         * an hour. Missing input leaves the texts empty.
         */
        public void updateTime(int time, String timeZone, String dst) {
            if (time > 0 && timeZone != null && timeZone.length() > 0 && dst != null && dst.length() > 0) {
                long seconds = time;
                if (dst.equals("1"))
                    seconds += 60 * 60;
                Date date = new Date(seconds * 1000);
                TimeZone tz = TimeZone.getTimeZone("GMT" + timeZone);
                alarmTime = format("HH:mm", tz, date);
                alarmTimeHHmmSS = format("HH:mm:ss", tz, date);
                alarmDay2 = format("yyyy/MM/dd", tz, date);
            }
        }

        private static String format(String pattern, TimeZone tz, Date date) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(tz);
            return sdf.format(date);
        }
    }
}
