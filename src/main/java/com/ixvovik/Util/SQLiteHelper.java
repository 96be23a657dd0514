/*
 * Opens the process-wide database file.db at schema version 1 and creates its single file table
 * the first time the database file is made.
 */
package com.ixvovik.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static SQLiteHelper sSingleton = null;

	/**
	 * Synchronized so two threads can't both see null and build two helpers; later calls return
	 * the first helper whatever context they pass.
	 */
	public static synchronized SQLiteHelper getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new SQLiteHelper(context);
		}
		return sSingleton;
	}

	public SQLiteHelper(Context context) {
		super(context, "file.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("FileSearch", "SQLiteHelper Database onCreate");
		if(!(db instanceof SQLiteDatabase)) {
			db.execSQL(
					"create table file (id integer primary key autoincrement, filename varchar(100), filepath varchar(200), filesize char(20), filetype char(10))");
		} else {
			// filesize and filetype are text columns, so sizes are kept as the strings FileDao
			// passes in.
			NBSSQLiteInstrumentation.execSQL(db, "create table file (id integer primary key autoincrement, filename varchar(100), filepath varchar(200), filesize char(20), filetype char(10))");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
