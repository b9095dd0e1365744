/*
 * Holds one path's id, counters and mask together with its points, which build up in two
 * independent forms: addPosArray appends Point objects to a list and addArray appends raw
 * coordinate pairs to a two-dimensional array. Neither add method updates the other form or the
 * counters, and setPosArray replaces the array outright. The canDpGet flag starts true and is read
 * and written only through its accessors.
 */
package com.PrilaLor;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SweepPath {
    private int pathID;
    private int startPos;
    private int firstStartPos;
    private int pointCounts;
    private int totalPoints;
    private int mask;
    private boolean isCanDpGet = true;
    /**
     * Grows through addPosArray; getPointArrayList returns this same list, so callers can change
     * it too.
     */
    private ArrayList<Point> pointArrayList = new ArrayList<>();

    private int[][] posArray;

    public boolean getCanDpGet() {
        return isCanDpGet;
    }

    public void setCanDpGet(boolean canDpGet) {
        isCanDpGet = canDpGet;
    }

    public int[][] getPosArray() {
        return posArray;
    }

    public void setPosArray(int[][] posArray) {
        this.posArray = posArray;
    }

    public int getPathID() {
        return pathID;
    }

    public void setPathID(int pathID) {
        this.pathID = pathID;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getFirstStartPos() {
        return firstStartPos;
    }

    public void setFirstStartPos(int firstStartPos) {
        this.firstStartPos = firstStartPos;
    }

    public int getPointCounts() {
        return pointCounts;
    }

    public void setPointCounts(int pointCounts) {
        this.pointCounts = pointCounts;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public ArrayList<Point> getPointArrayList() {
        return pointArrayList;
    }

    /**
     * Each inner array must hold at least two ints: index 0 becomes x and index 1 becomes y, and
     * extra entries are ignored, so {{4,7,9}} adds Point(4,7).
     */
    public void addPosArray(int[][] posArray) {
        for (int[] pos : posArray) {
            Point point = new Point();
            point.x = pos[0];
            point.y = pos[1];
            pointArrayList.add(point);
        }
    }

    public void addArray(int[][] posArray) {
        // Starts from an empty array on the first call, so addArray({{1,2}}) followed by
        // addArray({{3,4}}) leaves {{1,2},{3,4}}; the inner arrays are shared, not copied.
        this.posArray = unite(this.posArray == null ? new int[0][] : this.posArray, posArray);
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public static int[][] unite(int[][] arr1, int[][] arr2) {
        List temp = new ArrayList(Arrays.asList(arr1));
        temp.addAll(Arrays.asList(arr2));
        // Passing arr1 to toArray gives the result the int[][] type; when arr2 is empty the list
        // fits in arr1, so arr1 itself is filled and returned, and otherwise a new array of the
        // combined length is made.
        return (int[][]) temp.toArray(arr1);
    }
}
