/*
 * Holds one parameter ID and its value, both strings, with plain accessors and no validation; both
 * stay null until set.
 */
package com.main.smart.mode;

public class SceneSetBean {

    private String parmId;
    private String value;

    public String getParmId() {
        return parmId;
    }

    public void setParmId(String parmId) {
        this.parmId = parmId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
