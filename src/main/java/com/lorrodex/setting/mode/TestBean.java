package com.lorrodex.setting.mode;

/** One test-mode report of an accessory: its name, index (test_change), type code and signal (0..5). */
public class TestBean {
    private String name;
    private String test_change;
    private int type;
    private int signal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTest_change() {
        return test_change;
    }

    public void setTest_change(String test_change) {
        this.test_change = test_change;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }
}
