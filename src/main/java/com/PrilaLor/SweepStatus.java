package com.PrilaLor;

import android.graphics.Point;

/** The robot's position on the map (millimetres) and heading (phi, milliradians). */
public class SweepStatus {
    private Point point;
    private float phi;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public float getPhi() {
        return phi;
    }

    public void setPhi(float phi) {
        this.phi = phi;
    }
}
