package com.PrilaLor;

/**
 * Callbacks raised by map interaction: room taps, area limits and whether a tapped area can be
 * planned for cleaning.
 */
public interface SweepMapListener {
    /**
     * 得到区域点击
     *
     * @param selectAll 是否全选
     */
    void onSweeMapClickHouses(int houseId, int houseType, boolean selectAll);

    /**
     * 得到区域上限
     */
    void onSweepMapAreaMaxCount(int areaType, int areaValue);

    /**
     * 点击区域后是否可规划(规划清扫区域)
     *
     * @param areaID       区域ID
     * @param IsChargeNear 是否是充电桩附近
     * @param Isdust       是否有脏物区域
     * @param isWarn       是否在警告区
     * @param inWorkArea   是否在工作区
     */
    void onSweepMapAreaChargeNear(int areaID, boolean IsChargeNear, boolean Isdust, boolean isWarn, boolean inWorkArea);

}
