package com.main.my.notification.mode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessageAlarm {

    private List<ListBean> list;

    /**
     * Creates and keeps an empty list on first read, so the returned list can be filled in place.
     */
    public List<ListBean> getList() {
        if(list == null)
            list = new ArrayList<>();
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * One formatter per entry; updateTime sets its zone again on every call.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        /**
         * Public as well as exposed through getCheck and setCheck, so both paths read the same
         * flag.
         */
        public boolean check;
        /**
         * Starts non-null, but setItemValueList can store null, which is why the getter still
         * checks.
         */
        private ArrayList<String> itemValueList = new ArrayList<>();
        private String timeZone;
        private String dst;
        private int time;
        private int productid;
        private int devIdInt;
        private String hubName;
        private String itemName;
        private int itemEvent;
        private String alarmDay;
        private String alarmTime;

        public ArrayList<String> getItemValueList() {
            if(itemValueList == null)
                itemValueList = new ArrayList<>();
            return itemValueList;
        }

        public void setItemValueList(ArrayList<String> valueList) {
            this.itemValueList = valueList;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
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

        public int getProductid() {
            return productid;
        }

        public void setProductid(int productid) {
            this.productid = productid;
        }

        public int getDevIdInt() {
            return devIdInt;
        }

        public void setDevIdInt(int devIdInt) {
            this.devIdInt = devIdInt;
        }

        /**
         * Like getHubName and getAlarmDay, stores "" on first read so display code never receives
         * null.
         */
        public String getItemName() {
            if(itemName == null)
                itemName = "";
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getHubName() {
            if(hubName == null)
                hubName = "";
            return hubName;
        }

        public void setHubName(String hubName) {
            this.hubName = hubName;
        }

        public int getItemEvent() {
            return itemEvent;
        }

        public void setItemEvent(int itemEvent) {
            this.itemEvent = itemEvent;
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

        // createtime is in seconds; dst "1" adds one hour.
        public void updateTime(int createtime, String timeZone, String dst){
            // The call changes nothing unless createtime is positive and both zone and dst are
            // non-empty; alarmTime otherwise keeps its old value, possibly null.
            if(createtime > 0 && (timeZone != null && timeZone.length() > 0) && dst != null && dst.length() > 0) {
                // Cast first so that time * 1000 below is a long multiply; createtime 2000000000
                // times 1000 would overflow an int.
                long time = (long) createtime;
                // For timeZone "-5" the id is "GMT-5"; an unparseable id is treated as GMT by
                // Java.
                TimeZone tZone = TimeZone.getTimeZone("GMT" + timeZone);
                long now = System.currentTimeMillis();
                long yesterday = System.currentTimeMillis() - 86400000L;
                if (dst.equals("1")) {
                    time += 3600;
                }
                // Seconds to milliseconds: createtime 60 with dst "0" gives 60000 ms, formatted
                // "00:01:00" in "GMT+0".
                Date date = new Date(time * 1000);
                sdf.setTimeZone(tZone);
                this.alarmTime = sdf.format(date);
                // A fresh day formatter is built on each call, then given the same zone as sdf so
                // alarmTime and alarmDay agree on the calendar day.
                sdf_day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                sdf_day.setTimeZone(tZone);
                this.alarmDay = sdf_day.format(date);
                sdf_day.format(new Date(now));
                sdf_day.format(new Date(yesterday));
            }
        }
    }
}
