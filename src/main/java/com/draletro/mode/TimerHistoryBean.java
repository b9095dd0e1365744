package com.draletro.mode;

import java.util.ArrayList;

/** One light timer as the bulb reports it in timer_conf. */
public class TimerHistoryBean {
    private int s;
    private int index;
    private int time;
    private int enable;
    private int week;
    private int mode;
    private int hour;
    private int min;
    private int m;
    private int rgbBriness;
    private int wcBriness;
    private int wc;
    private int c;
    private int r;
    private int g;
    private int b;
    private int p;
    private ArrayList<Integer> dataWeekList;

    public TimerHistoryBean() {
        dataWeekList = new ArrayList<>();
    }

    public void setS(int s) {
        this.s = s;
    }
    public int getS() {
        return s;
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

    public void setM(int m) {
        this.m = m;
    }
    public int getM() {
        return m;
    }

    public void setRgbBriness(int rgbBriness) {
        this.rgbBriness = rgbBriness;
    }
    public int getRgbBriness() {
        return rgbBriness;
    }

    public void setWcBriness(int wcBriness) {
        this.wcBriness = wcBriness;
    }
    public int getWcBriness() {
        return wcBriness;
    }

    public void setWc(int wc) {
        this.wc = wc;
    }
    public int getWc() {
        return wc;
    }

    public void setC(int c) {
        this.c = c;
    }
    public int getC() {
        return c;
    }

    public void setR(int r) {
        this.r = r;
    }
    public int getR() {
        return r;
    }

    public void setG(int g) {
        this.g = g;
    }
    public int getG() {
        return g;
    }

    public void setB(int b) {
        this.b = b;
    }
    public int getB() {
        return b;
    }

    public void setP(int p) {
        this.p = p;
    }
    public int getP() {
        return p;
    }

    public void setCheckWeekList(ArrayList<Integer> dataWeekList) {
        this.dataWeekList = dataWeekList;
    }

    /** Never returns null; a null list is replaced by a new empty one that is kept. */
    public ArrayList<Integer> getCheckWeekList() {
        if (dataWeekList == null)
            dataWeekList = new ArrayList<>();
        return dataWeekList;
    }
}
