/*
 * Plain data holder: integer fields with getters and setters, plus a list of Integers for selected
 * weeks. There is no validation; each setter stores its argument as given.
 */
package com.privoro.pets.mode;

import java.util.ArrayList;

public class PetsInfoBean {

    private int s;

    /**
     * Starts non-null. setCheckWeekList can replace it with null, which getCheckWeekList repairs.
     */
    private ArrayList<Integer> dataWeekList = new ArrayList<>();

    private int on;
    private int ad;
    private int index;
    private int time;
    private int hour;
    private int min;
    private int enable;
    private int week;
    private int mode;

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
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through this bean.
     */
    public void setCheckWeekList(ArrayList<Integer> dataWeekList) {
        this.dataWeekList = dataWeekList;
    }

    public ArrayList<Integer> getCheckWeekList(){
        // A null list, for example from setCheckWeekList(null), is replaced with a new empty list.
        // Callers therefore always receive a list they can add to.
        if(null==dataWeekList){
            dataWeekList = new ArrayList<>();
        }
        return dataWeekList;
    }

}
