/*
 * SQLCipher open helper that runs a fixed creation script in onCreate and an upgrade script in
 * onUpgrade. Each script is executed one ';'-separated statement at a time. When updateSource
 * equals the multi-version marker, the upgrade SQL is assembled per version step through
 * DbSourceUtil, using the generator if one is set and string resources otherwise. A failing
 * statement is printed and the remaining statements still run.
 */
package com.garvabex.eim.framework.db.update;

import android.content.Context;

import com.garvabex.eim.framework.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlcipherCreateUpdateHelper extends SQLiteOpenHelper {
	
	String name;
	int version;
	String dbSource;
	String updateSource;
	Context context;
	DbSourceUtil.UpdateSourceGenerator updateSrcGen;
	
	public void setUpdateSourceGenerator(DbSourceUtil.UpdateSourceGenerator srcGen){
		this.updateSrcGen = srcGen;
	}

	final static String TAG = "SqlcipherCreateUpdateHelper";
	/**
	 * Marker value for updateSource that selects per-step scripts instead of a single upgrade
	 * script.
	 */
	final static String UPDATESOURCE_MULTIVERSION = "update_source_eim_multi_version";

	/**
	 * The version passed to super decides whether onCreate or onUpgrade runs; no cursor factory is
	 * given.
	 */
	public SqlcipherCreateUpdateHelper(Context context, String name,
			int version, String dbSource,String updateSource) {
		super(context, name, null, version);
		this.version = version;
		this.name = name;
		this.dbSource = dbSource;
		this.updateSource = updateSource;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		String sql = dbSource;
		// dbSource must not be null; an empty string creates nothing.
		if (sql.length() == 0) {
		} else {
			doSQL(database, sql);
			Log.v(TAG, sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVision,
			int currentVision) {
		String sql = updateSource;
		// 支持多版本升级
		if(UPDATESOURCE_MULTIVERSION.equals(updateSource)){
				String dbname = this.name;
				// Only the second "_" segment is used as the script prefix. Example: "u1_chat"
				// becomes "chat", and "a_b_c" becomes "b".
				if(dbname.contains("_"))
				   dbname = dbname.split("_")[1];
				// A generator set through setUpdateSourceGenerator before the upgrade runs takes
				// precedence over resource lookup.
				if(this.updateSrcGen != null)
					sql = DbSourceUtil.getUpdateSourceBetweenVersions(this.updateSrcGen, dbname, oldVision, currentVision);
				else
					sql = DbSourceUtil.getUpdateSourceBetweenVersions(context, dbname, oldVision, currentVision);
		}
		if (sql == null || (sql != null && sql.length() == 0)) {
		} else {
			try {
				doSQL(database, sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doSQL(SQLiteDatabase db, String strSQL) {
		// Statements are split on every ';', so no statement may contain a ';' inside a literal or
		// a trigger body.
		String[] sqllist = strSQL.split(";");
		for (int i = 0; i < sqllist.length; i++) {
			if (sqllist[i].trim().length() != 0) {
				try {
					db.execSQL(sqllist[i].trim());
				} catch (Exception ex) {
					// The failed statement is skipped, and later statements still execute against
					// the same database.
					ex.printStackTrace();
				}
			}
		}

	}
}
