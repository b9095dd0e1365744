/*
 * Declares eight callbacks that each take an hour and a minute as floats, with onTimeInitails also
 * taking an int type; the three Check methods pair with the start, end and all-time change
 * callbacks.
 */
package com.CyneFen.callback;

/**
 * 时间选择变化时会触发该接口方法
 * 
 */
public interface OnTimeChangeListener {

	void endTimeChanged(float hour, float minute);

	void startTimeChanged(float hour, float minute);

	void onTimeInitail(float hour, float minute);

	/**
	 *
	 * 初始化时间
	 */
	void onTimeInitails(int type,float hour, float minute);

	void onAllTimeChanaged(float hour, float minute);

	void onAllTimeChanagedCheck(float hour, float minute);

	void startTimeChangedCheck(float hour, float minute);

	void endTimeChangedCheck(float hour , float minute);

}
