package com.jallevan.mode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MotionAlarm {
	private String alarmTime;
	private String alarmDay;
	private int rec_time;
	private int zone_dst;
	private int zone_hour;
	private int zone_minute;
	private int rec_state;
	private int offset;
	private int index;
	private String itemEventType;
	private boolean isCheck;
	private boolean isSelect;
	// time formatter
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
	// date formatter
	private SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	// date formatter
	private SimpleDateFormat sdf_mdy = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	// date formatter
	private SimpleDateFormat sdf_dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	// diff time
	TimeZone tzone = TimeZone.getDefault();
	// index SimpleDateFormat
	private int indexSdf = 0;

	/**
	 * mSdf selects the date layout used by updateTime.
	 */
	public MotionAlarm(int mSdf) {
		this.indexSdf = mSdf;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	// index
	public void setIndex(int index) {
		this.index = index;
	}

	// Diff time
	public void setZoneDst(int time) {
		this.zone_dst = time;
	}

	// Diff hour
	public void setZoneHour(int hour) {
		this.zone_hour = hour;
	}

	// index
	public int getIndex() {
		return index;
	}

	// Diff time
	public int getZoneDst() {
		return zone_dst;
	}

	// Diff hour
	public int getZoneHour() {
		return zone_hour;
	}

	// Diff minute
	public void setZoneMinute(int mins) {
		this.zone_minute = mins;
	}

	// get Diff minute
	public int getZoneMinute() {
		return zone_minute;
	}

	// recording status
	public void setRecState(int state) {
		this.rec_state = state;
	}

	// recording status
	public int getRecState() {
		return rec_state;
	}

	// set recording time
	public void setRecTime(int time) {
		this.rec_time = time;
	}

	// get recording time
	public int getRecTime() {
		return rec_time;
	}

	// Event occurred in the specified time
	public String getAlarmTime() {
		// Returns "" rather than null before updateTime has run.
		if (alarmTime == null)
			alarmTime = "";
		return alarmTime;
	}

	// Event occurred in the specified date
	public String getAlarmDay() {
		return alarmDay;
	}

	// get offset
	public int getRecOffset() {
		return offset;
	}

	// set offset
	public void setRecOffset(int offset) {
		this.offset = offset;
	}

	// set ItemEventType
	public void setItemEventType(String itemEventType) {
		this.itemEventType = itemEventType;
	}

	// get ItemEventType
	public String getItemEventType() {
		return itemEventType;
	}

	/**
	 * Must run after setRecTime and setZoneDst, since it reads both; until then alarmTime stays
	 * null (getAlarmTime gives "") and alarmDay keeps its last set value.
	 */
	public void updateTime() {
		// The zone ID is "GMT" plus the signed int, so 8 gives "GMT+8"; zone_hour and zone_minute are
		// not used here.
		tzone = TimeZone.getTimeZone("GMT" + (zone_dst >= 0 ? "+" : "") + zone_dst);
		// rec_time holds seconds, widened to long before multiplying so large values do not
		// overflow int.
		Date date = new Date((long) rec_time * 1000);
		sdf.setTimeZone(tzone);
		alarmTime = sdf.format(date);
		// indexSdf picks the date order: 1 gives month/day/year, 2 gives day/month/year, any other
		// value gives year/month/day.
		if (indexSdf == 1) {
			sdf_mdy.setTimeZone(tzone);
			alarmDay = sdf_mdy.format(date);
		} else if (indexSdf == 2) {
			sdf_dmy.setTimeZone(tzone);
			alarmDay = sdf_dmy.format(date);
		} else {
			sdf_ymd.setTimeZone(tzone);
			alarmDay = sdf_ymd.format(date);
		}
	}

	/**
	 * 
	 * setting the date String
	 */
	public void setAlarmDay(String alarmDay) {
		this.alarmDay = alarmDay;
	}

}
