/*
 * Converts between map points in millimetres and screen pixels using the SweepMap origin (x_min,
 * y_min), resolution and height. The Y axis is flipped, and the display is scaled by density and
 * shifted by center. Also finds a polygon centroid and turns a robot angle into radians.
 */
package com.PrilaLor;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

public class CoordinateConversionUtil {

	/**
	 * Converts a map point in millimetres to a screen pixel.
	 */
	public static Point pointToPixel(Point point, SweepMap sweepMap,
									 float density, PointF center) {
		if (point == null || sweepMap == null || center == null)
			return point;
		// Example: x 1500 mm, x_min -2 and resolution 0.05 give 70 cells; density 2 and center.x
		// 10 then give pixel 150.
		float x = (point.x / 1000.0f - sweepMap.getX_min())
				/ sweepMap.getResolution();
		float y = (point.y / 1000.0f - sweepMap.getY_min())
				/ sweepMap.getResolution();
		// flip the Y axis
		y =  sweepMap.getHeight() - y ;
		x = Math.round(x * density + center.x);
		y = Math.round(y * density + center.y);
		return new Point((int) x, (int) y);
	}

	/**
	 * Converts a screen pixel to a map point in millimetres.
	 */
	public static Point pixelToPoint(Point point, SweepMap sweepMap,
									 float density, PointF center) {
		if (point == null || sweepMap == null || center == null)
			return point;
		float x = point.x;
		// Rounding to whole cells before scaling back snaps the result to steps of resolution*1000
		// mm, so a round trip can move a point.
		x = Math.round((x - center.x) / density);
		float y = point.y;
		y = Math.round((y - center.y) / density);
		y = sweepMap.getHeight() - y;
		x = (sweepMap.getResolution() * x + sweepMap.getX_min()) * 1000;// 转换为mm
		y = (sweepMap.getResolution() * y + sweepMap.getY_min()) * 1000;// 转换为mm
		return new Point((int) x, (int) y);
	}

	/**
	 * Converts a single pixel coordinate to a map coordinate in millimetres.
	 */
	public static float pixelToPoint(float location, SweepMap sweepMap,
							 float density, float origin) {

		// Uses only x_min, with no Y flip and no null check.
		float x =  Math.round((location-origin)/density);

		x = (sweepMap.getResolution() * x + sweepMap.getX_min()) * 1000;
		return x;
	}

	/*
	 * return: the centroid of the given polygon
	 */
	public static Point getCenterPoint(ArrayList<Point> points) {
		if (points == null) {
			return null;
		}
		if (points.size() == 1) {
			return points.get(0);
		}

		Point p = new Point(0, 0);

		if (points.size() == 2) {
			p.x = (points.get(0).x + points.get(1).x) / 2;
			p.y = (points.get(0).y + points.get(1).y) / 2;
		} else {

			// 注意！！顶点序列应当是顺时针或者逆时针的(即：必须为简单多边形)。
			int i, j;
			int pointsNum = points.size();
			double area = 0, cx = 0, cy = 0, tmp;
			Point pp, pb;
			// Shoelace sums: j trails i, so the first pass uses the edge from the last vertex to
			// the first and closes the polygon. area ends as twice the signed area, hence the
			// division by 3*area. Zero area, as with an empty or collinear list, returns (0, 0).
			for (i = 0, j = pointsNum - 1; i < pointsNum; j = i++) {
				pp = points.get(j);
				pb = points.get(i);
				tmp = pp.x * pb.y - pb.x * pp.y;
				area += tmp;
				cx += (pb.x + pp.x) * tmp;
				cy += (pb.y + pp.y) * tmp;
			}

			if (area != 0) {
				cx /= 3 * area;
				cy /= 3 * area;
				p.x = (int) cx;
				p.y = (int) cy;
			}
		}
		return p;
	}

	/**
	 * 机器人的倾斜角度转换为弧度
	 */
	public static double phiToRadian(float phi) {

		// phi 0 gives pi/2.
		double radian = -phi / 1000.0f + Math.PI / 2.0f;

		return radian;
	}
}
