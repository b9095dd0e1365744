/*
 * Holds one recording mark and turns its epoch-second time into a minute-of-day position in GMT.
 * setTime finds that day's GMT midnight through getStringToDate and stores the minutes since it as
 * both start and end.
 */
package com.jallevan.mode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SdTime {
	private int startPosition; //The start position 0-1440 
	private int endPosition; //End position 0-1440
	private String recdType;
	private int time; // date time (seconds since 1970-01-01 0:0:0)
	//Time formatter
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
	//Date format
	private SimpleDateFormat sdf_day = new SimpleDateFormat("yyyyMMdd",Locale.US);
	//Diff time
	TimeZone tzone = TimeZone.getTimeZone("GMT+0:00");

	public void setStartPosition(int position){
		this.startPosition = position;
	}
	
	public void setEndPosition(int position){
		this.endPosition = position;
	}
	
	public void setRecdType(String type){
		this.recdType = type;
	}
	
	public int getStartPosition(){
		return startPosition;
	}

	public int getEndPosition(){
		return endPosition;
	}
	
	public String getRecdType(){
		return recdType;
	}
	
	public void setTime(int time){
		this.time = time;
		Date date = new Date((long) this.time * 1000);
		sdf_day.setTimeZone(tzone);
		int nowDate = getStringToDate(sdf_day.format(date));
		
		// Example: time 90000 is 01:00 GMT, its midnight is 86400, so (90000-86400)/60 gives 60.
		startPosition = (time - nowDate) / 60 ;
		endPosition = startPosition ;
	}
	
	public int getTime(){
		return time;
	}
	
    public int getStringToDate(String dateString) {
        sdf_day.setTimeZone(tzone);
        // If parsing fails, date keeps this current time, so the result is now in seconds, not a
        // midnight.
        Date date = new Date();
        try{
            date = sdf_day.parse(dateString);
        } catch(ParseException e){
            e.printStackTrace();
        }
        return (int) (date.getTime() / 1000);
    }
	
}
