/*
 * Wraps an existing DbHelper and forwards every query, exec, transaction, statement, lock and
 * open/close call to it, so that subclasses can add features on top of a shared helper.
 */
package com.garvabex.eim.framework.db;

import android.database.Cursor;

public class DbHelperWraper extends DbHelper{

	/**
	 * Methods not overridden here, such as setReadOnly or getDatabase, run on this wrapper's own
	 * DbHelper base and not on the wrapped helper.
	 */
	DbHelper dbHelper;

	public DbHelperWraper(DbHelper dbHelper) {
		super();
		this.dbHelper = dbHelper;
	}
	
	public Object lock() {
		return dbHelper.lock();
	}

	public Cursor query(String sql) {
		return dbHelper.query(sql);
	}

	public Cursor query(String sql, String[] selectionArgs) {
		return dbHelper.query(sql, selectionArgs);
	}

	public void exec(String sql) {
		dbHelper.exec(sql);
	}

	public void exec(String sql, Object[] o) {
		dbHelper.exec(sql, o);
	}

	public void beginTransaction() {
		dbHelper.beginTransaction();
	}

	public void endTransaction() {
		dbHelper.endTransaction();
	}

	public Object getStatesment(String sql) {
		return dbHelper.getStatesment(sql);
	}

	public void open() {
		dbHelper.open();
	}

	public void close() {
		dbHelper.close();
	}

	public boolean isOpen() {
		return dbHelper.isOpen();
	}
	
}
