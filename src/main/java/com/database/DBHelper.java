/*
 * Creates the schema for the event table named in EventEnumLang: an integer primary key plus tag
 * time, languages, product id and events columns, all not null. Each constructor chains down to
 * the four-argument form, filling in the default file name, version 1 or a null cursor factory.
 * SQLiteOpenHelper then calls onCreate on first open and onUpgrade when the version passed in is
 * higher than the stored one.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper	 {
	public static String DB_NAME = "DreamCatcher.db";
	private static final int DB_VERSION = 1;
	private SQLiteDatabase db;
	public DBHelper() {
		super(null , DB_NAME , null , DB_VERSION);
	}
	public DBHelper(Context context)
	{
		this(context , DB_NAME);
	}
	public DBHelper(Context context , String name)
	{
		this(context , name ,  DB_VERSION);
	}
	public DBHelper(Context context , int version)
	{
		this(context , DB_NAME , version);
	}
	public DBHelper(Context context , String name , int version)
	{
		this(context , name , null, version);
	}
	public DBHelper(Context context , String name , SQLiteDatabase.CursorFactory factory , int version)
	{
		super(context ,name ,factory , version );
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.db = db;
		db.execSQL( "create table " + EventEnumLang.EVENT_TABLE_NAME + "(" + EventEnumLang._ID + " integer primary key," 
				+ EventEnumLang.TAG_TIME + " integer not null," + EventEnumLang.LANGS + " text not null,"
				+ EventEnumLang.PRODUCTID + " integer not null," + EventEnumLang.EVENTS +" text not null)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade drops the table and rebuilds it empty, so every stored row is lost instead of
		// migrated.
		db.execSQL("drop table if exists " + EventEnumLang.EVENT_TABLE_NAME);
		onCreate(db);
	}
}
