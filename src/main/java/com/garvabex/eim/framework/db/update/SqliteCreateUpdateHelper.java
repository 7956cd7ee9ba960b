/*
 * Android SQLite open helper that creates the schema from dbSource and upgrades it from
 * updateSource. Each script is run as separate ';'-delimited statements, and any that fail are
 * skipped. If updateSource is the multi-version marker, DbSourceUtil joins one script per version
 * step, taken from the generator when one is set and otherwise from string resources.
 * Per-statement errors are printed rather than thrown, so a partly applied upgrade still
 * completes.
 */
package com.garvabex.eim.framework.db.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvabex.eim.framework.util.Log;

public class SqliteCreateUpdateHelper extends SQLiteOpenHelper {
	
	String name;
	int version;
	String dbSource;
	String updateSource;
	Context context;
	DbSourceUtil.UpdateSourceGenerator updateSrcGen;
	
	public void setUpdateSourceGenerator(DbSourceUtil.UpdateSourceGenerator srcGen){
		this.updateSrcGen = srcGen;
	}

	final static String TAG = "SqliteCreateUpdateHelper";
	/**
	 * Must match the string passed as updateSource to select per-step upgrade scripts.
	 */
	final static String UPDATESOURCE_MULTIVERSION = "update_source_eim_multi_version";

	/**
	 * Passing a null factory uses the default cursor; the version argument is what triggers
	 * onCreate or onUpgrade.
	 */
	public SqliteCreateUpdateHelper(Context context, String name, int version,String dbSource,String updateSource) {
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
		// dbSource must be non-null; an empty value skips table creation.
		if (sql.length() == 0) {
		} else {
			doSQL(database, sql);
			Log.v(TAG, sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVision,
			int currentVision) {
		
		// 支持多版本升级
		String sql = updateSource;
		if(UPDATESOURCE_MULTIVERSION.equals(updateSource)){
			String dbname = this.name;
			// The prefix is the segment after the first "_". Example: "u1_chat" gives "chat",
			// while a name with no "_" is used whole.
			if(dbname.contains("_"))
			  dbname = dbname.split("_")[1];
			if(this.updateSrcGen != null)
				sql = DbSourceUtil.getUpdateSourceBetweenVersions(this.updateSrcGen, dbname, oldVision, currentVision);
			else
				sql = DbSourceUtil.getUpdateSourceBetweenVersions(context, dbname, oldVision, currentVision);
	    }
		// A null or empty script, such as one where every step was missing, leaves the database
		// unchanged.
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
		// The split happens on every ';', so statements must not carry one inside a literal or a
		// trigger body.
		String[] sqllist = strSQL.split(";");
		for (int i = 0; i < sqllist.length; i++) {
			if (sqllist[i].trim().length() != 0) {
				try {
					db.execSQL(sqllist[i].trim());
				} catch (Exception ex) {
					// A failed statement is printed and skipped, and execution continues with the
					// next one.
					ex.printStackTrace();
				}
			}
		}

	}
}
