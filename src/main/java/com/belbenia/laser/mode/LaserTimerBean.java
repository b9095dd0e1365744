/*
 * Stores a list of timer entries together with a JSON array, and carries both through Java
 * serialization. The JSON arrays sit in transient fields, so default serialization skips them.
 * Custom writeObject and readObject hooks instead append each array as text after the default
 * fields and parse it back on read. The two static helpers do this conversion in both directions
 * for the outer class and the nested entry class, passing null through as null.
 */
package com.belbenia.laser.mode;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 激光控制 - 定时bean
 **/
public class LaserTimerBean implements Serializable {
    /**
     * Can be null after setTimerList(null) or after deserializing a null list; getTimerList
     * replaces null with an empty list on first access.
     */
    private List<TimerBean> timer;
    private transient JSONArray allTimerList = new JSONArray();

    /**
     * Returns the live list, not a copy, so adding entries to the result changes this bean.
     */
    public List<TimerBean> getTimerList() {
        if (timer == null){
            timer = new ArrayList<>();
        }
        return timer;
    }

    public void setTimerList(List<TimerBean> timer) {
        this.timer = timer;
    }

    public void setAllTimerList(JSONArray allTimerList) {
        this.allTimerList = allTimerList;
    }

    public JSONArray getAllTimerList() {
        return allTimerList;
    }

    /**
     * Writes the default fields first, then the array as one string object; readObject must read
     * them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(arrayToString(allTimerList));
    }

    /**
     * Field initializers do not run during deserialization, so the array is always assigned here;
     * it ends up null if null was written.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        allTimerList = stringToArray((String) in.readObject());
    }

    private static String arrayToString(JSONArray array) {
        return array == null ? null : array.toString();
    }

    /**
     * Malformed text raises JSONException, which is rethrown as InvalidObjectException so the
     * stream sees an IOException and deserialization fails rather than producing a half-built
     * object.
     */
    private static JSONArray stringToArray(String text) throws InvalidObjectException {
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public static class TimerBean implements Serializable{

        private int hour;
        private int min;
        private int time;
        private String sweepFan;
        /**
         * May be replaced by null through setCheckWeekList; getCheckWeekList then swaps in an
         * empty list, and like getTimerList it hands out the live list.
         */
        private ArrayList<Integer> dataWeekList = new ArrayList<>();
        private boolean active;
        private boolean unlock;
        private int ad;
        private int enable;
        private int week;
        private int timerId;
        private Long startTime;
        private Long mStartTime;
        /**
         * Transient like allTimerList; the hooks below write and read these arrays as strings.
         */
        private transient JSONArray period, cleanAreas;
        private int mode, sweepWater;

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean getActive() {
            return active;
        }

        public void setUnlock(boolean unlock) {
            this.unlock = unlock;
        }

        public boolean getUnlock() {
            return unlock;
        }

        public void setAd(int ad) {
            this.ad = ad;
        }

        public int getAd() {
            return ad;
        }

        public void setTimerId(int timerId) {
            this.timerId = timerId;
        }

        public int getTimerId() {
            return timerId;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getHour() {
            return hour;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMin() {
            return min;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setMstartTime(Long mStartTime) {
            this.mStartTime = mStartTime;
        }

        public Long getMstartTime() {
            return mStartTime;
        }

        public void setPeriod(JSONArray period) {
            this.period = period;
        }

        public JSONArray getPeriod() {
            return period;
        }

        public void setCleanAreas(JSONArray cleanAreas) {
            this.cleanAreas = cleanAreas;
        }

        public JSONArray getCleanAreas() {
            return cleanAreas;
        }

        public int getTime() {
            return time;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getEnable() {
            return enable;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getWeek() {
            return week;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setSweepWater(int sweepWater) {
            this.sweepWater = sweepWater;
        }

        public int getSweepWater() {
            return sweepWater;
        }

        public void setSweepFan(String sweepFan) {
            this.sweepFan = sweepFan;
        }

        public String getSweepFan() {
            return sweepFan;
        }

        public void setCheckWeekList(ArrayList<Integer> dataWeekList) {

            this.dataWeekList = dataWeekList;

        }

        public ArrayList<Integer> getCheckWeekList() {
            if (dataWeekList == null){
                dataWeekList = new ArrayList<>();
            }
            return dataWeekList;
        }

        /**
         * period is written before cleanAreas, and readObject reads two strings in exactly that
         * order, so changing the order on only one side would put each array in the other field.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(arrayToString(period));
            out.writeObject(arrayToString(cleanAreas));
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            period = stringToArray((String) in.readObject());
            cleanAreas = stringToArray((String) in.readObject());
        }

    }
}
