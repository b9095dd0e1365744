package com.main.my.notification.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageNotification {

    private int hasMore;
    private List<ItemsBean> items;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Lazily creates and keeps the list so callers can append without a null check.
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
         * Never given a zone, so its output follows the zone it was built with.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        private String alarmDay;
        private String alarmTime;
        private boolean check;
        private String content;
        private int idMsg;
        /**
         * Kept as a String here, while the other item beans in this package hold their event as an
         * int.
         */
        private String itemEvent;
        private int time;
        private String title;

        public int getIdMsg() {
            return idMsg;
        }

        public void setIdMsg(int idMsg) {
            this.idMsg = idMsg;
        }

        public String getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(String itemEvent) {
            this.itemEvent = itemEvent;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Stores "" on first read; getContent and getAlarmDay follow the same rule.
         */
        public String getTitle() {
            if(title == null)
                title = "";
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            if(content == null)
                content = "";
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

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

        // createtime is in seconds; dst "1" adds one hour. Formats in the default time zone.
        public void updateTime(int createtime, String timeZone, String dst){
            // timeZone is only checked for being present; its value is not used afterwards.
            if(createtime > 0 && (timeZone != null && timeZone.length() > 0) && dst != null && dst.length() > 0) {
                // Long arithmetic from here on keeps the later multiply by 1000 from overflowing
                // for large second counts.
                long time = (long) createtime;
                long now = System.currentTimeMillis();
                long yesterday = System.currentTimeMillis() - 86400000L;
                if (dst.equals("1")) {
                    time += 3600;
                }
                // Example: createtime 1000 with dst "1" becomes 4600 seconds, passed as 4600000
                // ms.
                Date date = new Date(time * 1000);
                this.alarmTime = sdf.format(date);
                // Rebuilt on each call with no zone set, so alarmDay uses the same default zone as
                // alarmTime.
                sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                this.alarmDay = sdf_day.format(date);
                sdf_day.format(new Date(now));
                sdf_day.format(new Date(yesterday));
            }
        }
    }
}
