/*
 * Wraps one writable database from DBHelper and offers insert, update, lookup, count and delete of
 * event rows, matched by product id. Each method is synchronized on the instance, so calls on one
 * DBTool from several threads run one at a time. After close() the database field is null, and
 * every method returns early with nothing, -1, null or 0.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTool
{
	SQLiteDatabase db;
	private DBHelper dbhelper;
	private Cursor cursor;
	
	public DBTool(Context cxt)
	{
		// The database is opened here, so constructing a DBTool may create or upgrade the file on
		// the calling thread.
		dbhelper = new DBHelper(cxt);
		db = dbhelper.getWritableDatabase();
	}
	public final synchronized void onInsert( EventEnumLang el)
	{
		if ( db == null)
			return;
		ContentValues cv = new ContentValues();
		cv.put(EventEnumLang.TAG_TIME, el.getTag());
		cv.put(EventEnumLang.LANGS, el.getLangs());
		cv.put(EventEnumLang.PRODUCTID, el.getProductid());
		cv.put(EventEnumLang.EVENTS, el.getEvents());	
		// The _ID column is not filled, so SQLite assigns the next row id, and the id that insert
		// returns is dropped.
		db.insert(EventEnumLang.EVENT_TABLE_NAME, null, cv);
	}
	
	public final synchronized long onUpdate( EventEnumLang el)
	{
		if ( db == null)
			return -1;
		ContentValues cv = new ContentValues();
		cv.put(EventEnumLang.TAG_TIME, el.getTag());
		cv.put(EventEnumLang.LANGS, el.getLangs());
		cv.put(EventEnumLang.PRODUCTID, el.getProductid());
		cv.put(EventEnumLang.EVENTS, el.getEvents());	
		// Product id is not unique in the schema, so every row with it is rewritten; the result is
		// the number of rows changed, 0 when none match.
		return db.update(EventEnumLang.EVENT_TABLE_NAME , cv, EventEnumLang.PRODUCTID + "=?", 
				new String[]{String.valueOf( el.getProductid())});
	}
	
	public final synchronized EventEnumLang onGetEventEnumLang(String productid )
	{
		if ( db == null)
			return null;
		EventEnumLang el = null;
		Cursor cursor = db.query(EventEnumLang.EVENT_TABLE_NAME, new String[]{EventEnumLang.TAG_TIME , 
				EventEnumLang.LANGS , EventEnumLang.PRODUCTID , EventEnumLang.EVENTS},  EventEnumLang.PRODUCTID 
				+ "=?", new String[]{productid}, null , null ,null);
		// Only the first matching row is read, and its _ID is not copied; with no match the method
		// returns null.
		if ( cursor != null)
		{
			if( cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				el = new EventEnumLang();
				String langs = cursor.getString(cursor.getColumnIndex( EventEnumLang.LANGS));
				String events = cursor.getString(cursor.getColumnIndex( EventEnumLang.EVENTS));
				int tag = cursor.getInt(cursor.getColumnIndex( EventEnumLang.TAG_TIME));
				int productId = cursor.getInt(cursor.getColumnIndex( EventEnumLang.PRODUCTID));
				el.setLangs(langs);
				el.setEvents(events);
				el.setTag(tag);
				el.setProductid( productId);
			}
			cursor.close();
		}
		return el ;
	}
	
	
	public final synchronized int onGetCount()
	{
		int count = 0;
		if ( db == null)
			return count;
		cursor = db.query(EventEnumLang.EVENT_TABLE_NAME , new String[]{EventEnumLang.PRODUCTID},null , null , null , null ,null);
		if ( cursor != null)
		{
			if ( cursor.getCount() > 0)
			{
				cursor.close();
				count = cursor.getCount();
			}
			else
				cursor.close();
		}
		return  count;
	}
	
	public final synchronized int onDelete(String productid)
	{
		if ( db == null)
			return -1;
		// Returns how many rows with this product id were removed.
		return db.delete(EventEnumLang.EVENT_TABLE_NAME , EventEnumLang.PRODUCTID + "=?", new String[]{productid});
	}
	
	public final synchronized void close()
	{	
		if ( cursor != null)
			cursor.close();
		if ( db != null)
		{
			db.close();
			// Setting the field to null sends later calls down their early-return path instead of
			// onto a closed database.
			db = null;
		}	
	}
}
