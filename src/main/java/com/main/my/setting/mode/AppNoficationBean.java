package com.main.my.setting.mode;

public class AppNoficationBean {

    /**
     * An int, so it is 0 until setStatus is called; userId has no default and may stay null.
     */
    private int status;
    private String userId;
    private String emailEn;
    private String wxPushEn;
    private String msgPushEn;
    private String notifyEn;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailEn() {
        // Writes "0" back into the field, so later reads return the stored value without checking
        // again.
        if(emailEn == null)
            emailEn = "0";
        return emailEn;
    }

    public void setEmailEn(String emailEn) {
        this.emailEn = emailEn;
    }

    public String getWxPushEn() {
        if(wxPushEn == null)
            wxPushEn = "0";
        return wxPushEn;
    }

    public void setWxPushEn(String wxPushEn) {
        this.wxPushEn = wxPushEn;
    }

    public String getMsgPushEn() {
        if(msgPushEn == null)
            msgPushEn = "0";
        return msgPushEn;
    }

    public void setMsgPushEn(String msgPushEn) {
        this.msgPushEn = msgPushEn;
    }

    public String getNotifyEn() {
        if(notifyEn == null)
            notifyEn = "0";
        return notifyEn;
    }

    public void setNotifyEn(String notifyEn) {
        this.notifyEn = notifyEn;
    }
}
