/*
 * Wraps a DbHelper, opening it first if it is closed, and builds ORMLite DAOs over the helper's
 * underlying database.
 */
package com.garvabex.eim.framework.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;

public class SqlcipherOrmDbHelperWraper extends DbHelperWraper {


	DbHelper dbHelper;

	/**
	 * 为了便于使用ORM操作数据库
	 * 
	 * @param dbHelper
	 */
	public SqlcipherOrmDbHelperWraper(DbHelper dbHelper) {
		super(dbHelper);
		this.dbHelper = dbHelper;
		if (!dbHelper.isOpen()) {
			dbHelper.open();
		}
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
			throws SQLException {
		// Each call builds a new connection source, and getDatabase must return an android
		// SQLiteDatabase, or the cast throws ClassCastException.
		AndroidConnectionSource connectionSource = new AndroidConnectionSource(
				(SQLiteDatabase) dbHelper.getDatabase());
		D dao = (D) DaoManager.createDao(connectionSource, clazz);
		return dao;
	}

}
