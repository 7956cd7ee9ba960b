/*
 * Wraps one SQLite database whose settings, such as name, version, schema and update scripts,
 * context and read-only flag, are set before open. Each open builds a SqliteCreateUpdateHelper
 * that creates or upgrades the schema and then opens the database. query, exec, the transaction
 * calls and getStatesment all use the database field, so they work only between open and close.
 */
package com.garvabex.eim.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvabex.eim.framework.db.update.DbSourceUtil;
import com.garvabex.eim.framework.db.update.SqliteCreateUpdateHelper;

/**
 * 一个SQLite数据库: 首次打开时按 dbSource 建表, 版本升高时按 dbUpdateSource 升级。
 * query 返回已停在第一行的游标, 没有结果时返回 null。
 */
public class DbHelper implements DbHelperInterface {

	/**
	 * Handed out by lock() for callers to synchronize on; the methods of this class never take it
	 * themselves.
	 */
	private final Object lock = new Object();

	String name;
	String dbSource = "";
	String dbUpdateSource = "";
	int version = 1;
	int type;
	String userId;
	Context context;
	boolean readOnly;
	/** 打开过一次之后为真, 关闭后 DbFactory 据此重新打开 */
	boolean opened;

	SqliteCreateUpdateHelper openHelper;
	SQLiteDatabase database;

	public DbHelper() {
	}

	public Object lock() {
		return lock;
	}

	public Cursor query(String sql) {
		return query(sql, null);
	}

	/**
	 * Returns the cursor already on its first row, or null after closing it when there are no
	 * rows. A caller must check for null and close any cursor it gets.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (cursor.moveToFirst()) {
			return cursor;
		}
		cursor.close();
		return null;
	}

	public void exec(String sql) {
		database.execSQL(sql);
	}

	public void exec(String sql, Object[] o) {
		database.execSQL(sql, o);
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * 提交并结束事务
	 */
	public void endTransaction() {
		// Every transaction ended here is marked successful first, so it always commits. This
		// class has no rollback path.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public Object getStatesment(String sql) {
		return database.compileStatement(sql);
	}

	public void open() {
		open(null);
	}

	public void open(DbSourceUtil.UpdateSourceGenerator ug) {
		// A new helper is built on every open, using the settings current at that moment. Setters
		// called after open take effect only on the next open.
		openHelper = new SqliteCreateUpdateHelper(context, name, version, dbSource, dbUpdateSource);
		openHelper.setUpdateSourceGenerator(ug);
		// Read-only mode picks the readable database; otherwise the writable one is used, which
		// also lets the helper run creation or upgrade.
		database = readOnly ? openHelper.getReadableDatabase() : openHelper.getWritableDatabase();
		// Stays true after close, so isOpened means "has been opened before", while isOpen reports
		// the current state.
		opened = true;
	}

	public void close() {
		if (openHelper != null) {
			openHelper.close();
		}
		// Clearing the reference makes isOpen false and makes the query and exec methods unusable
		// until the next open.
		database = null;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	public boolean isOpened() {
		return opened;
	}

	public DbHelper setReadOnly(boolean readonly) {
		this.readOnly = readonly;
		return this;
	}

	public Object getDatabase() {
		return database;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDbSource(String dbSource) {
		this.dbSource = dbSource;
	}

	public void setDbUpdateSource(String dbUpdateSource) {
		this.dbUpdateSource = dbUpdateSource;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
