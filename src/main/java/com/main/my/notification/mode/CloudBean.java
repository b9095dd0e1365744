/*
 * Holds a list of ItemsBean entries plus a hasMore count, each entry storing caller-set strings
 * and numbers. updateTime is the only method with logic: from epoch seconds, a GMT offset and a
 * daylight flag it derives alarmTime and alarmDay, then tags the entry by comparing its day with
 * today's and yesterday's in that zone. The items and alarmDay getters replace null with an empty
 * value and keep it, so later calls return the same object.
 */
package com.main.my.notification.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CloudBean {

    private int hasMore;
    private List<ItemsBean> items;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Creates and stores an empty list on first read, so callers can add to the result directly;
     * setItems(null) brings back this lazy creation.
     */
    public List<ItemsBean> getItems() {
        if(items == null)
            items = new ArrayList<>();
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        /**
         * Reused across calls, so it keeps whichever zone updateTime last set on it.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        private String alarmDay;
        private int alarmID;
        private String alarmTime;
        /**
         * Stays 0 until updateTime matches today or yesterday; read and written through
         * getDateView and setDateView.
         */
        private int dataView;
        private boolean isCheck;
        private int itemEvent;
        private String photoUrl;
        private int time;
        private String videoUrl;
        private String dst;
        private String timeZone;

        public int getDateView() {
            return dataView;
        }

        public void setDateView(int dateView) {
            this.dataView = dateView;
        }

        /**
         * Stores "" in the field, so the getter never returns null even before updateTime runs.
         */
        public String getAlarmDay() {
            if(alarmDay == null)
                alarmDay = "";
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


        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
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

        public int getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(int itemEvent) {
            this.itemEvent = itemEvent;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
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

        // createtime is in seconds; dst "1" adds one hour. Marks the item as today (1) or yesterday (2).
        public void updateTime(int createtime, String timeZone, String dst){
            // Any non-positive time or null or empty zone or flag makes the call do nothing,
            // leaving alarmTime, alarmDay and dataView as they were.
            if(createtime > 0 && (timeZone != null && timeZone.length() > 0) && dst != null && dst.length() > 0) {
                // Widening before the later multiply by 1000 keeps it in long arithmetic; an int
                // product would overflow for any time above about 2147483 seconds.
                long time = (long) createtime;
                // A zone of "+2" gives the id "GMT+2"; an id Java cannot parse falls back to GMT.
                TimeZone tZone = TimeZone.getTimeZone("GMT" + timeZone);
                long now = System.currentTimeMillis();
                long yesterday = System.currentTimeMillis() - 86400000L;
                if (dst.equals("1")) {
                    time += 3600;
                }
                // Example: createtime 3600 with dst "1" becomes 7200 seconds, 7200000 ms, which
                // formats as "04:00:00" in "GMT+2".
                Date date = new Date(time * 1000);
                sdf.setTimeZone(tZone);
                this.alarmTime = sdf.format(date);
                sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                sdf_day.setTimeZone(tZone);
                this.alarmDay = sdf_day.format(date);
                // This local shadows the field and holds today's date in the same zone, so both
                // sides of the comparison use one calendar.
                String alarmDay = sdf_day.format(new Date(now));
                String alarmYesterday = sdf_day.format(new Date(yesterday));
                // If the day matches neither today nor yesterday, dataView is left unchanged, not
                // reset to 0.
                if (alarmDay.equals(this.alarmDay)) {
                    this.setDateView(1);
                } else if (alarmYesterday.equals(this.alarmDay)) {
                    this.setDateView(2);
                }
            }
        }
    }
}
