/*
 * Carries an int status together with a variable list of message objects; the constructor and
 * setMsgObjects store the varargs array as given, and toString prints both with the objects
 * expanded element by element.
 */
package com.am;

import java.util.Arrays;

public class AmMsgRespBean {
    private int Status;
    private Object[] msgObjects;

    public AmMsgRespBean(int status, Object ... msgObjects) {
        this.Status = status;
        this.msgObjects = msgObjects;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatus() {
        return Status;
    }

    public void setMsgObjects(Object ... msgObjects) {
        this.msgObjects = msgObjects;
    }

    public Object[] getMsgObjects() {
        return msgObjects;
    }

    @Override
    public String toString() {
        return "AmMsgRespBean{" +
                "msgObjects=" + Arrays.toString(msgObjects) +
                ", Status=" + Status +
                '}';
    }
}
