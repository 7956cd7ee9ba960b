/*
 * Opens the app's SQLite database, creates its two cache tables from TableSQL when the database is
 * first created, and runs insert, delete and query calls one at a time through a single lock and a
 * single database handle opened on first use. getInstance hands out a shared helper. insert,
 * delete and query open the handle through that shared static instance, so getInstance must have
 * run before any of them.
 */
package com.syronix.bigdb.nongcaibao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static final String dbName = "nongcaiDB";
	private static final int dbVersion = 1;
	private static DBHelper dbHelper;

	private Context mContext;

	public DBHelper(Context context) {
		super(context, dbName, null, dbVersion);
		mContext = context;
	}

	/**
	 * This is double-checked creation: the second null test inside the class lock stops two
	 * threads from both building a helper. Only the context from the first call is kept.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			synchronized (DBHelper.class) {
				if (dbHelper == null) {
					dbHelper = new DBHelper(context);
				}
			}
		}
		return dbHelper;
	}

	protected Object lock = new Object();
	
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TableSQL.TABLE_JSON_SQL);
		sqLiteDatabase.execSQL(TableSQL.TABLE_TEMP_SQL);
		Log.i("DBHelper", "创建数据库");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
	}

	/**
	 * Opened by whichever of the four data methods runs first, then reused by all of them.
	 */
	private SQLiteDatabase db;

	public void insert(String tableName, ContentValues values) {
		synchronized (lock) {
			if (db == null) {
				db = dbHelper.getWritableDatabase();
			}
			db.insert(tableName, null, values);
		}
	}

	public void delete(String table, String whereClause, String[] whereArgs) {
		synchronized (lock) {
			if (db == null) {
				db = dbHelper.getWritableDatabase();
			}
			db.delete(table, whereClause, whereArgs);
		}
	}

	public Cursor query(String table, String[] columns, String whereStr,
			String[] whereArgs) {
		synchronized (lock) {
			if (db == null) {
				db = dbHelper.getReadableDatabase();
			}
			// The cursor is returned open and the caller must close it.
			Cursor cursor = db.query(table, columns, whereStr, whereArgs, null,
					null, null);
			return cursor;
		}
	}

	public Cursor rawQuery(String sql, String[] parameters) {
		synchronized (lock) {
			if (db == null) {
				db = this.getReadableDatabase();
			}
			return db.rawQuery(sql, parameters);
		}
	}

}
