/*
 * Stores and looks up file records in the file table of the database shared through
 * SQLiteHelper.getInstance. Each method gets its own handle from helper.getWritableDatabase. The
 * two reads go through NBSSQLiteInstrumentation.rawQuery and close their cursor before returning.
 */
package com.ixvovik.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FileDao {

	/**
	 * One helper per process comes from the singleton, so every FileDao instance works on the same
	 * database.
	 */
	private SQLiteHelper helper;

	public FileDao(Context context) {
		Log.i("FileSearch", "FileDao public run");
		helper = SQLiteHelper.getInstance(context);
	}

	/**
	 * There is no uniqueness check: calling add twice with the same filename stores two rows, each
	 * with its own autoincrement id.
	 */
	public void add(String filename, String filepath, String filesize,
			String filetype) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into file (filename, filepath, filesize, filetype) values(?, ?, ?, ?)",
				new Object[] { filename, filepath, filesize, filetype });
	}

	/**
	 * 根据文件名删除
	 * 
	 * @param filename
	 */
	public void delete(String filename) {
		// Removes every row with that exact filename, so duplicate rows from add all go at once.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from file where filename=?", new String[]{filename});
	}

	 public boolean query(String filename){
		 SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		// For a non-null db this instanceof test is false, so the query runs through the
		// instrumented rawQuery in the else branch.
		if(!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("select * from file where filename=?",
					new String[] {filename });
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from file where filename=?",
					new String[] {filename });
		}
		// True when at least one row matches; the cursor is closed before the result is returned.
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}
	
	
	/**
	 * 查询
	 * 
	 * @param filetype
	 * @return
	 */
	public List<File> queryWithType(String filetype) {
		List<File> files = new ArrayList<File>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		if(!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("select * from file where filetype=?",
					new String[] { filetype });
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from file where filetype=?",
					new String[] { filetype });
		}
		
		while (cursor.moveToNext()) {
			File file = null;
			String filename = cursor.getString(cursor
					.getColumnIndex("filename"));
			String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
			String filesize = cursor.getString(cursor.getColumnIndex("filesize"));
			// Rows whose filename is null or empty are skipped; the literal-first equalsIgnoreCase
			// returns false for null instead of throwing. The filetype column is not copied into
			// the File.
			if(!"".equalsIgnoreCase(filename) && filename != null) {
				file = new File(filename, filepath, filesize);
				files.add(file);
			}
			
		}
		// The database stays open: the helper shares it with the file watcher's thread.
		cursor.close();
		return files;
	}
}
