/*
 * Holds one timer entry as plain integer fields plus a list of week values. The constructor and
 * the list getter both make sure the list is non-null, so callers can add to it without checks. No
 * field is computed from another; time, hour and min are each set on their own.
 */
package com.belbenia.optical.timer.mode;

import java.util.ArrayList;

public class TimerHistoryBean {
    private int s;
    private int on;
    private int ad;
    private int index;
    private int time;
    private int enable;
    private int week;
    private int mode;
    private int hour;

    private int min;

    private ArrayList<Integer> dataWeekList;
    /**
     * Starts with an empty list so getCheckWeekList returns a usable list without needing a setter
     * call first.
     */
    public TimerHistoryBean(){
        dataWeekList = new ArrayList<>();
    }

    public void setS(int s) {
        this.s = s;
    }
    public int getS() {
        return s;
    }

    public void setOn(int on) {
        this.on = on;
    }
    public int getOn() {
        return on;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }
    public int getAd() {
        return ad;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    public int getIndex() {
        return index;
    }

    /**
     * Setting time does not change hour or min, and the reverse is also true.
     */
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
    /**
     * Keeps the given reference; passing null is allowed, and the getter then swaps in a new empty
     * list.
     */
    public void setCheckWeekList(ArrayList<Integer> dataWeekList) {
        this.dataWeekList = dataWeekList;
    }
    public ArrayList<Integer> getCheckWeekList() {
        if(dataWeekList==null)
            dataWeekList = new ArrayList<>();
        return dataWeekList;
    }
}
