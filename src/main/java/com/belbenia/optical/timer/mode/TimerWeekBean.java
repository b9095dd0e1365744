/*
 * Pairs a week name with a checked flag, defaulting to an empty name and false.
 */
package com.belbenia.optical.timer.mode;

public class TimerWeekBean {
    private String weekName="";
    private Boolean isCheck = false;
    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
    public String getWeekName() {
        return weekName;
    }
    /**
     * Takes a primitive, so the flag never becomes null through this setter.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
    public Boolean getCheck() {
        return isCheck;
    }
}
