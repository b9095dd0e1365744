/*
 * Holds one page of cloud alarm records: a hasMore flag, a total count and a list of ItemsBean
 * entries filled through setters. getItems and getItemValueList create empty lists when unset, and
 * getHubName and getAlarmDay return empty strings, so callers can bind them without null checks.
 * An entry gets its display time and day only once updateTime runs with a positive timestamp and
 * non-empty zone and dst strings; before that alarmTime is null unless set directly.
 */
package com.main.my.notification.history.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
     * Returns the stored list itself, so a caller's additions stay in this page; null is replaced
     * by a new empty list.
     */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * Starts empty and is rebuilt by the getter if set to null, so getItemValueList never
         * returns null.
         */
        private ArrayList<String> itemValueList = new ArrayList<>();

        private int alarmID;
        private int devIdInt;
        private String itemName;
        private int itemEvent;
        private String photoUrl;
        private String videoUrl;
        private String hubName; //HubName
        private int time;
        private String timeZone;//timezone
        private String dst;
        private String alarmTime; //警报时间
        private String alarmDay; //警报显示日期

        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        public ArrayList<String> getItemValueList() {
            if (itemValueList == null) {
                itemValueList = new ArrayList<>();
            }
            return itemValueList;
        }

        public void setItemValueList(ArrayList<String> itemValueList) {
            this.itemValueList = itemValueList;
        }

        public int getAlarmID() {
            return alarmID;
        }

        public void setAlarmID(int alarmID) {
            this.alarmID = alarmID;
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

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getDevIdInt() {
            return devIdInt;
        }

        public void setDevIdInt(int devIdInt) {
            this.devIdInt = devIdInt;
        }

        public int getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(int itemEvent) {
            this.itemEvent = itemEvent;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * A missing hub name is stored as an empty string so callers never receive null.
         */
        public String getHubName() {
            if (hubName == null) {
                hubName = "";
            }
            return hubName;
        }

        public void setHubName(String hubName) {
            this.hubName = hubName;
        }

        public String getAlarmDay() {
            if (alarmDay == null) {
                alarmDay = "";
            }
            return alarmDay;
        }

        public void setAlarmDay(String alarmDay) {
            this.alarmDay = alarmDay;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        /**
         * Formats the epoch-second timestamp in the GMT offset zone built from timeZone and stores
         * alarmTime and alarmDay. Unlike HistoryBean's HisBean, dst is a string that must also be
         * non-null and non-empty; otherwise both fields keep their earlier values.
         */
        public void updateTime(int timestamp, String timeZone, String dst) {
            if (timestamp > 0 && timeZone != null && timeZone.length() > 0 && dst != null && dst.length() > 0) {
                // Widened to long so the millisecond product below cannot overflow int.
                long long_time = (long) timestamp;
                // For example "-05:00" gives GMT-05:00; an ID that TimeZone cannot parse falls
                // back to GMT.
                TimeZone tzi = TimeZone.getTimeZone("GMT" + timeZone);
                long current_time = System.currentTimeMillis();
                long yesterday_time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                // Only the exact string "1" adds an hour; "0", "true" or " 1" leave the time as
                // is. Example: timestamp 86400 with "-05:00" and dst "0" formats as 19:00:00, and
                // with dst "1" as 20:00:00.
                if (dst.equals("1")) {
                    long_time = long_time + 60 * 60;
                }
                Date date = new Date(long_time * 1000);
                sdf.setTimeZone(tzi);
                alarmTime = sdf.format(date);

                // The day formatter is recreated and zoned on each call, so alarmDay is the date
                // in timeZone, 1970/01/01 in the example above, not the UTC date 1970/01/02.
                sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                sdf_day.setTimeZone(tzi);
                alarmDay = sdf_day.format(date);
                Date currentDate = new Date(current_time);
                String currentDateStr = sdf_day.format(currentDate);
                Date yesterDayDate = new Date(yesterday_time);
                String yesterDateStr = sdf_day.format(yesterDayDate);
            }
        }

    }
}
