/*
 * Holds the table names and CREATE statements that DBHelper runs in onCreate. The JSON table is
 * keyed by ID and holds cached content. The TEMP table holds image rows and has no primary key.
 */
package com.syronix.bigdb.nongcaibao.db;

public class TableSQL {

	/**
	 * JSON表：缓存json数据
	 */
	public static final String JSON_TABLE_NAME = "JSON";
	public static final String TABLE_JSON_SQL = "CREATE TABLE IF NOT EXISTS JSON(ID VARCHAR(32) PRIMARY KEY," +
			"CONTENT VARCHAR(1000));";
	
	/**
	 * TEMP表：上传是管理上传图片
	 */
	public static final String TEMP_TABLE_NAME = "TEMP";
	public static final String TABLE_TEMP_SQL = "CREATE TABLE IF NOT EXISTS TEMP(DATA_ID VARCHAR(32)," +
			"UPLOAD_ID VARCHAR(32),INDEX_ID INTEGER,IMG_URL VARCHAR(1000));";
	
}
