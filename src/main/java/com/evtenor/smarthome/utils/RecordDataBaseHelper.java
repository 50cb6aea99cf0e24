/*
 * Manages a SQLite file always named DB_NAME, because the constructor ignores its name and factory
 * arguments. onCreate makes the alarm_record table, and insert, quertAll and del work on whatever
 * table name the caller passes.
 */
package com.evtenor.smarthome.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecordDataBaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "recorddata.db";
	private static final int version = 1;

	private SQLiteDatabase db;

	public RecordDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		
		super(context, DB_NAME, null, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists alarm_record(");
		sb.append("id integer primary key autoincrement,");
		sb.append("Username text ,");
		sb.append("PassWord text)");
		Log.i("info---data", "sql------->" + sb.toString());
		db.execSQL(sb.toString());
	}

	public void insert(ContentValues values, String tablename) {
		db = getWritableDatabase();
		db.insert(tablename, null, values);
		db.close();
	}

	public Cursor quertAll(String tablename) {
		db = getWritableDatabase();
		// The database is left open because the returned cursor reads from it.
		return db.query(tablename, null, null, null, null, null, null);

	}

	public void del(int id, String tablename) {
		// Reopens only when no connection is held or the last one was closed, as insert does.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		// "id=?"是whereClause, 将id转换成String作为whereArgs
		db.delete(tablename, "id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Empty, so passing a higher version leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
