/*
 * Declares what a database helper offers: raw SQL queries and statements with bound arguments,
 * transaction bracketing, a lock object callers synchronize on, open and close state, a read-only
 * switch, and opening with an update-source generator.
 */
package com.garvabex.eim.framework.db;

import android.database.Cursor;

import com.garvabex.eim.framework.db.update.DbSourceUtil;

public interface DbHelperInterface {
	
	public Object lock();
	
	public Cursor query(String sql);
	
	public Cursor query(String sql, String[] selectionArgs);

	public void exec(String sql);
	
	public void exec(String sql, Object[] o);

	public void beginTransaction();
		
	public void endTransaction();
	
	public Object getStatesment(String sql);
	
	public void open();
	
	public void close();
	
	public boolean isOpen();
	
	public DbHelper setReadOnly(boolean readonly);
	
	public void open(DbSourceUtil.UpdateSourceGenerator ug);
}
