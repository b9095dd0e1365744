/*
 * Holds one home's name together with whether it is selected; both are set by the constructor and
 * can be changed later through the setters.
 */
package com.main.home.mode;

public class AddHomesBean {
    //true为选中
    private boolean isCheck;//是否选中
    private String homeName;//家庭名称

    public AddHomesBean(String homeName, boolean isCheck) {
        this.isCheck = isCheck;
        this.homeName = homeName;
    }

    public boolean getCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }
}
