package com.PrilaLor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.module.sweeper.R;

public class LdMapUtils {

	private LdMapUtils(){}

	/**
	 * 通过地图数据获取地图对象
	 * @param json
	 * @return
	 */
	public static SweepMap getMapByJson(String json){
		return MapFactory.getMapByStream(json);
	}


	/**
	 * 通过地图数据获取地图对象
	 * @param context
	 * @param json
	 * @return
	 */
	public static SweepMap getMapByJson(Context context,String json){

		int mapColor = context.getResources().getColor(R.color.color_F5F6FA);
		int wallColor = context.getResources().getColor(R.color.color_80828F);
		int grayColor = context.getResources().getColor(R.color.color_E5E8FB);
		int[] mapColorFilter = context.getResources()
				.getIntArray(R.array.color_map_defaut);
		int[] mapColorCheck = context.getResources()
				.getIntArray(R.array.color_map_check);

		return MapFactory.getMapByStream(json);
	}

	/**
	 *
	 * 转换点
	 * @param point
	 * @param sweepMap
	 * @param density
	 * @param center
	 * @return
	 */

	public static Point pointToPixel(Point point, SweepMap sweepMap,
									 float density, PointF center){
		return CoordinateConversionUtil.pointToPixel(point,sweepMap,density,center);
	}

	/**
	 * Converts a screen pixel to a map point.
	 */
	public static Point pixelToPoint(Point point, SweepMap sweepMap,
									 float density, PointF center){

		return CoordinateConversionUtil.pixelToPoint(point,sweepMap,density,center);
	}

	/**
	 * 返回一个对象SweepMapSurfaceView
	 * @param context
	 * @return
	 */
	public static SweepMapSurfaceView getSweepMapSurfaceView(Context context){

		return new SweepMapSurfaceView(context);
	}

}
