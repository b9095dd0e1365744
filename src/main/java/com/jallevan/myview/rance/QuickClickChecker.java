package com.jallevan.myview.rance;

public class QuickClickChecker {

    private long lastClickTime = 0L;
    private int threshold;

    public QuickClickChecker(int threshold) {
        this.threshold = threshold;
    }

    /**
     * A click within the threshold (in ms) of the last accepted one is quick and leaves the timer unchanged.
     */
    public boolean isQuick() {

        boolean isDis = (System.currentTimeMillis() - lastClickTime <= threshold);
        if (!isDis)
            lastClickTime = System.currentTimeMillis();

        return isDis;
    }
}
