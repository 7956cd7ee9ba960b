/*
 * Wraps a DbHelper for use with ORMLite. Both constructors open the helper if it is closed. The
 * second constructor then creates a table for each entity class name it is given. getDao builds a
 * DAO over the helper's underlying database through a fresh connection source.
 */
package com.garvabex.eim.framework.db;

import android.database.sqlite.SQLiteDatabase;

import com.garvabex.eim.framework.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SqliteOrmDbHelperWraper extends DbHelperWraper{

	/**
	 * Keeps its own reference to the wrapped helper because getDatabase must be read from that
	 * helper, not from the wrapper's base.
	 */
	DbHelper dbHelper;

	/**
	 * 为了便于使用ORM操作数据库
	 * 
	 * @param dbHelper
	 */
	public SqliteOrmDbHelperWraper(DbHelper dbHelper) {
		super(dbHelper);
		this.dbHelper = dbHelper;
		if(!dbHelper.isOpen()) {
			dbHelper.open();
		}
	}
	
	/**
	 * 创建表
	 * 
	 * @param dbHelper
	 * @param tableClasses
	 */
	public SqliteOrmDbHelperWraper(DbHelper dbHelper,String[] tableClasses) {
		super(dbHelper);
		this.dbHelper = dbHelper;
		if(!dbHelper.isOpen()) {
			dbHelper.open();
		}
		createTableIfNotExists(tableClasses, dbHelper);
	}
	
	/**
	 * A null array creates nothing. Each class is loaded by name; a missing class or a failed
	 * create is logged and skipped, so later classes are still tried. The final success line is
	 * logged either way.
	 */
	public void createTableIfNotExists(String[] tableClasses,DbHelper dbHelper) {
		try {
			if(tableClasses!=null) {
				AndroidConnectionSource connectionSource = new AndroidConnectionSource((SQLiteDatabase) dbHelper.getDatabase());
				for(int i=0;i<tableClasses.length;i++) {
					String className=tableClasses[i];
					try {
						TableUtils.createTableIfNotExists(connectionSource, Class.forName(className));
						Log.i("", "create Table "+className+" sucess");
					} catch (Exception e) {
						Log.i("create Table "+className+" failed",e.getMessage());
					}
				}
			}
			Log.i("", "create Tables sucess");
		} catch (Exception e) {
			Log.i("create Tables failed",e.getMessage());
		} 
		
	}

	
	@SuppressWarnings("unchecked")
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz ) throws SQLException {
		// getDatabase must return an android SQLiteDatabase, or this cast fails.
		AndroidConnectionSource connectionSource = new AndroidConnectionSource((SQLiteDatabase) dbHelper.getDatabase());
		D dao = (D) DaoManager.createDao(connectionSource, clazz);
		return dao;
	}


}
