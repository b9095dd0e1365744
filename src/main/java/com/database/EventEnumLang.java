/*
 * Holds the table and column names for the event table and a value object for one row, which
 * DBTool uses to fill ContentValues and to rebuild rows from cursors. BaseColumns supplies the _ID
 * key column name, but the object has no id field, so rows read back carry no key.
 */
package com.database;

import android.provider.BaseColumns;

public class EventEnumLang implements BaseColumns
{
	public static final String EVENT_TABLE_NAME = "event_table";
	public static final String TAG_TIME = "tag_time";
	public static final String LANGS = "langs";
	public static final String PRODUCTID = "productid";
	public static final String EVENTS = "events";

	/**
	 * Stored in the tag_time column.
	 */
	private int m_Tag; 
	private String m_Langs;
	private int m_Productid;
	private String m_Events;
	
	public EventEnumLang()
	{}
	public EventEnumLang( int tag , String langs ,int productid ,String events )
	{
		this.m_Tag = tag;
		this.m_Langs = langs;
		this.m_Productid = productid;
		this.m_Events = events; 		
	}
	
	public int getTag()
	{
		return m_Tag;
	}
	public void setTag( int tag )
	{
		this.m_Tag = tag;
	}
	public String getLangs()
	{
		return m_Langs;
	}
	public void setLangs( String langs)
	{
		this.m_Langs = langs;
	}
	public int getProductid( )
	{
		return m_Productid;
	}
	public void setProductid(int productId)
	{
		this.m_Productid = productId;
	}
	public String getEvents()
	{
		return m_Events;
	}
	public void setEvents(String events)
	{
		this.m_Events = events;
	}
}
