/*
 * Holds a page of records (more flag, total and item list) and, for each item, alarm data plus
 * time and day strings derived by updateTime. Callers pass epoch seconds, a GMT offset and a
 * daylight-saving flag to updateTime. That call fills alarmTime, alarmTimeHHmmSS and alarmDay, and
 * may set dataView. The string getters then return those values, or empty strings if updateTime
 * never ran or rejected its input. setTime, setTimeZone and setDst only store values: updateTime
 * reads its parameters, not those fields.
 */
package com.pellanor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JCCloudRecordBean {

    private int hasMore;
    private int total;
    private ArrayList<ItemsBean> items;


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
     * Creates and keeps an empty list on first read, so this never returns null, even after
     * setItems(null); changes made through the returned list change this bean.
     */
    public ArrayList<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(ArrayList<ItemsBean> items) {
        this.items = items;
    }


    /**
     * One record entry; its time and day strings stay null, and read as empty, until updateTime
     * accepts its input.
     */
    public static class ItemsBean {

        private String alarmTime;

        /**
         * Same instant as alarmTime but with seconds; it has no setter and is written only by
         * updateTime.
         */
        private String alarmTimeHHmmSS;
        private String alarmDay;
        private String timeZone;
        private String dst;

        private String hubName;

        private int time;
        private int devIdInt;
        private int itemEvent;
        private int bookmark;
        private String itemName;
        private String photoUrl;
        private String videoUrl;
        /**
         * Stays 0 unless updateTime finds the alarm day equal to today's or yesterday's date; a
         * later call that matches neither keeps the earlier value.
         */
        private int dataView;
        private int alarmID;
        /**
         * Starts at -1 rather than the int default of 0.
         */
        private int level = -1;

        private boolean isCheck;

        private ArrayList<String> itemValueList = new ArrayList<>();


        /**
         * Each item owns its formatters, and updateTime resets their zone on every call, so output
         * always follows the zone of the last accepted call.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);


        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * Reads and writes the dataView field despite the differing name.
         */
        public int getDateView() {
            return dataView;
        }

        public void setDateView(int dataView) {
            this.dataView = dataView;
        }

        public int getBookmark() {
            return bookmark;
        }

        public void setBookmark(int bookmark) {
            this.bookmark = bookmark;
        }

        public ArrayList<String> getItemValueList() {
            if (itemValueList == null) {
                itemValueList = new ArrayList<>();
            }
            return itemValueList;
        }

        public void setItemValueList(ArrayList<String> itemValueList) {
            this.itemValueList = itemValueList;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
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
         * Stores "" in place of null on first read, so the field stays non-null until
         * setHubName(null) is called again.
         */
        public String getHubName() {
            if (hubName == null)
                hubName = "";
            return hubName;
        }

        public void setHubName(String hubName) {
            this.hubName = hubName;
        }

        public String getAlarmDay() {
            if (alarmDay == null)
                alarmDay = "";
            return alarmDay;
        }

        public void setAlarmDay(String alarmDay) {
            this.alarmDay = alarmDay;
        }

        public String getAlarmTime() {
            if (alarmTime == null)
                alarmTime = "";
            return alarmTime;
        }

        public String getAlarmTimeHHmmSS() {
            if (alarmTimeHHmmSS == null)
                alarmTimeHHmmSS = "";
            return alarmTimeHHmmSS;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        // Formats the alarm time in the given GMT offset; dataView becomes 1 for today, 2 for yesterday.
        public void updateTime(int time, String timeZone, String dst) {
            // Zero or negative time, or a null or empty zone or dst, makes the call do nothing,
            // keeping earlier strings and dataView.
            if (time > 0 && timeZone != null && timeZone.length() > 0 && dst != null && dst.length() > 0) {
                long alarmSeconds = time;

                // An offset such as "+8" becomes the id "GMT+8"; Java's TimeZone falls back to GMT
                // for an id it cannot parse, so a malformed offset formats in UTC instead of
                // failing.
                TimeZone timeZoneFormat = TimeZone.getTimeZone("GMT" + timeZone);

                long toTimeInMillis = System.currentTimeMillis();

                // 86,400,000 ms is within int range; formatting this instant in the same zone
                // gives yesterday's date.
                long yesterdayTimeInMillis = System.currentTimeMillis() - 24 * 60 * 60 * 1000;

                // daylight saving time adds one hour
                if (dst.equals("1"))
                    alarmSeconds += 60 * 60;

                // Example: time 3600 with dst "1" gives 7200 s, that is 7,200,000 ms, which in
                // GMT+0 formats as 02:00, 02:00:00 and 1970/01/01.
                long nextTimeInMillis = alarmSeconds * 1000;

                Date nextDate = new Date(nextTimeInMillis);

                sdf.setTimeZone(timeZoneFormat);
                this.alarmTime = sdf.format(nextDate);
                sdf2.setTimeZone(timeZoneFormat);
                this.alarmTimeHHmmSS = sdf2.format(nextDate);
                sdf_day.setTimeZone(timeZoneFormat);
                this.alarmDay = sdf_day.format(nextDate);
                Date curDate = new Date(toTimeInMillis);
                String toDay = sdf_day.format(curDate);
                Date yesterdayData = new Date(yesterdayTimeInMillis);
                String yesterday = sdf_day.format(yesterdayData);

                // The checks use the alarmDay just written above and today's and yesterday's
                // dates, all in the same zone, so the strings compare like with like.
                if (toDay.equals(alarmDay)) {
                    this.dataView = 1;
                } else if (yesterday.equals(alarmDay)) {
                    this.dataView = 2;
                }

            }
        }

    }

}
