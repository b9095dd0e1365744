/*
 * Gives an empty body to each of the eight OnTimeChangeListener callbacks, so a subclass can
 * override only the time events it needs and every other callback does nothing.
 */
package com.CyneFen.callback;

/**
 * 时间选择变化时会触发该接口方法
 * 
 */
public class OnCirclePickerTimeChangedListener implements OnTimeChangeListener {

	@Override
	public void endTimeChanged(float hour, float minute) {
	}

	@Override
	public void startTimeChanged(float hour, float minute) {
	}

	@Override
	public void onTimeInitail(float hour, float minute) {
	}
	
	@Override
	public void onTimeInitails(int type,float hour, float minute) {
	}

	@Override
	public void onAllTimeChanaged(float hour, float minute) {
	}

	@Override
	public void startTimeChangedCheck(float hour, float minute) {
	}
	
	@Override
	public void endTimeChangedCheck(float hour, float minute) {
	}

	@Override
	public void onAllTimeChanagedCheck(float hour, float minute) {
	}
}
