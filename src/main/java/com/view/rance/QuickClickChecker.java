package com.view.rance;

public class QuickClickChecker {
    private int threshold;
    private long lastClickTime =  0L;

    public QuickClickChecker(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns true when called within the threshold (in ms) of the last accepted click; only a non-quick call
     * updates the timestamp, so a burst of quick clicks is measured from its first click.
     */
    public boolean isQuick() {
        boolean flag = System.currentTimeMillis() - lastClickTime <= threshold;
        if (!flag)
            lastClickTime = System.currentTimeMillis();
        return flag;
    }
}
