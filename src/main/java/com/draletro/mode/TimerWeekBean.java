/*
 * Mutable pair of a week name and a checked flag, starting as an empty name and unchecked.
 */
package com.draletro.mode;

public class TimerWeekBean {

    private String weekName;
    private Boolean isCheck = false;

    public TimerWeekBean() {
        this.weekName = "";
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getWeekName() {
        return weekName;
    }

    /**
     * Takes a primitive boolean, so getCheck never returns null.
     */
    public void setCheck(boolean blbCheck) {
        isCheck = blbCheck;
    }

    public Boolean getCheck() {
        return isCheck;
    }

}
