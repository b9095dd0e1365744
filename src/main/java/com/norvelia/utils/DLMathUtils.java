/*
 * Touch geometry helpers: the distance between two points, and a point's angle around a centre, in
 * degrees clockwise from straight up on screen.
 */
package com.norvelia.utils;

public class DLMathUtils {
	/**
	 * 两点间距离
	 */
	public static double getDistanceFromTwoSpot(float x1, float y1, float x2,
			float y2) {
		// Absolute differences; (0,0) and (3,4) give 3 and 4, so the result is 5.
		float e = x1 > x2 ? (x1 - x2) : (x2 - x1);
		float f = y1 > y2 ? (y1 - y2) : (y2 - y1);
		return Math.sqrt(e * e + f * f);
	}

	/**
	 * 两线段之间夹角
	 */
	public static double getRotationBetweenLines(float centerX, float centerY,
			float xInView, float yInView) {
		double rotation = 0;

		double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);
		double k2 = (double) (yInView - centerY) / (xInView - centerX);
		// With centerX nonzero, k1 is 0 and this is the line's angle from horizontal, 0 to 90;
		// centre (100,100) and point (200,0) give slope -1, 45 degrees, rotation 45.
		double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;

		if ((xInView > centerX && yInView < centerY)) { // first
			rotation = 90 - tmpDegree;
		} else if (xInView > centerX && yInView > centerY) // second
			rotation = 90 + tmpDegree;
		else if (xInView < centerX && yInView > centerY) { // third
			rotation = 270 - tmpDegree;
		} else if (xInView < centerX && yInView < centerY) { // forth
			rotation = 270 + tmpDegree;
		} else if (xInView == centerX && yInView < centerY) {
			rotation = 0;
		} else if (xInView == centerX && yInView > centerY) {
			rotation = 180;
		}
		// A point level with the centre matches no branch and returns 0.
		return rotation;
	}
}
