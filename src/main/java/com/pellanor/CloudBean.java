/*
 * Data holders for a list of alarm records: CloudBean carries the items and a hasMore value, and
 * each ItemsBean stores one alarm's time, zone, DST flag, event and media links. updateTime turns
 * a seconds timestamp into a display time and day in the given GMT offset. It then marks the item
 * as today or yesterday by comparing that day with the current and previous day in the same zone.
 */
package com.pellanor;

import com.base.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CloudBean {
    private int hasMore;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    private List<ItemsBean> items;

    /**
     * Creates and keeps an empty list when none was set, so callers can add to or iterate the
     * result without a null check.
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
        // 1 = today, 2 = yesterday
        private int dataView;
        /**
         * Each item has its own formatters, so items never share a SimpleDateFormat instance,
         * which is not thread-safe.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        public int getDateView() {
            return dataView;
        }

        public void setDateView(int dateView) {
            this.dataView = dateView;
        }

        private int time;
        private String alarmDay;
        private String alarmTime;

        public String getAlarmDay() {
            // Stores "" in place of null so updateTime's equals checks and callers always get a
            // string.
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

        private boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        private int alarmID;

        public int getAlarmID() {
            return alarmID;
        }

        public void setAlarmID(int alarmID) {
            this.alarmID = alarmID;
        }

        private String timeZone;

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        private String dst;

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

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        private int itemEvent;

        public int getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(int itemEvent) {
            this.itemEvent = itemEvent;
        }

        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * @param dateLong seconds
         * @param zone     GMT offset
         * @param dst      "1" adds one hour
         */
        public void updateTime(int dateLong, String zone, String dst) {
            // All inputs must be present and the time positive; otherwise the item keeps whatever
            // time, day and dateView it already had.
            if (dateLong > 0 && zone != null && zone.length() > 0
                    && dst != null && dst.length() > 0) {
                Log.e("AAA", "AAAA===>>>>");
                // Widened before multiplying by 1000: an int such as 1,700,000,000 times 1000
                // would overflow int range.
                long _long = (long) dateLong;
                // zone is appended to "GMT", so "+8" gives GMT+8; TimeZone.getTimeZone falls back
                // to GMT for an id it cannot parse.
                TimeZone timeZone = TimeZone.getTimeZone("GMT" + zone);
                long currentTimeMillis = System.currentTimeMillis();
                long yestodayTimeMillis = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                // DST "1" adds 3600 seconds, so a timestamp at 14:00 in the zone is shown as
                // 15:00.
                if (dst.equals("1")) {
                    _long += 60 * 60;
                }
                Date date = new Date(_long * 1000);
                sdf.setTimeZone(timeZone);
                setAlarmTime(sdf.format(date));
                sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                sdf_day.setTimeZone(timeZone);
                setAlarmDay(sdf_day.format(date));
                // Today and yesterday are formatted in the alarm's zone, so the match uses that
                // zone's calendar day; yesterday is now minus 86,400,000 ms.
                Date date1 = new Date(currentTimeMillis);
                String time = sdf_day.format(date1);
                Date date2 = new Date(yestodayTimeMillis);
                String time2 = sdf_day.format(date2);
                // dateView becomes 1 for today and 2 for yesterday, and is left unchanged for
                // older or future days.
                if (time.equals(getAlarmDay())) {
                    setDateView(1);
                } else if (time2.equals(getAlarmDay())) {
                    setDateView(2);
                }
            }
        }

    }


}
