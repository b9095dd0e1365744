/*
 * Holds a map rotation value and a list of SweepArea objects; the setter stores and the getter
 * returns the caller's list reference as is, and null is accepted.
 */
package com.PrilaLor;

import java.util.ArrayList;

/**
 * 封装中项目所使用到的一些数据
 */

public class ExtendBean {
	
	private float mapRotation;// 用于地图方向调整
	private ArrayList<SweepArea> area;

	public float getMapRotation() {
		return mapRotation;
	}

	public void setMapRotation(float mapRotation) {
		this.mapRotation = mapRotation;
	}

	public ArrayList<SweepArea> getArea() {
		return area;
	}

	public void setArea(ArrayList<SweepArea> area) {
		this.area = area;
	}

	@Override
	public String toString() {
		return "ExtendBean{" +
				"mapRotation=" + mapRotation +
				", area=" + area +
				'}';
	}
}
