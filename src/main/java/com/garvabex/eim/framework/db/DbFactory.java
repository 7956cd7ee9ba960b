/*
 * Keeps a static registry of database names with their schema versions, plus a static cache of
 * DbHelper instances keyed by user, database and type. A name must be registered before use; five
 * are registered at version "1" when the class loads. The first getHelper call for a name builds a
 * SQLite helper from the registered version and the current user and context. Later calls return
 * the cached helper and reopen it when needed. closeCacheDb closes and drops every cached helper,
 * so the next request builds fresh ones.
 */
package com.garvabex.eim.framework.db;

import com.garvabex.eim.framework.EimCloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DbFactory {

	static class DbVersion {
		public String name;
		public String version;
		public DbVersion(String name, String ver) {
			this.name = name;
			this.version = ver;
		}
	}
	static ConcurrentHashMap<String, DbHelper> dbmap=new ConcurrentHashMap<String, DbHelper>();
	static List<DbVersion> dbVersions=new ArrayList<DbVersion>();
	static {
		dbVersions.add(new DbVersion("tempeim","1"));
		dbVersions.add(new DbVersion("org","1"));
		dbVersions.add(new DbVersion("eim","1"));
		dbVersions.add(new DbVersion("msg","1"));
		dbVersions.add(new DbVersion("conver","1"));
	}
	
	static boolean readOnly;
	
	public static void setReadOnly(boolean ro) {
		readOnly=ro;
	}
	
	public static void closeCacheDb() {
		Collection<DbHelper> dbs=dbmap.values();
		for (DbHelper dbHelper : dbs) {
			dbHelper.close();
		}
		dbmap.clear();
	}

	/**
	 * Only the registry changes here; a helper already in dbmap keeps the version it was built
	 * with until closeCacheDb drops it.
	 */
	public static void registerDatabase(String name,String version) {
		for (DbVersion db : dbVersions) {
			if(db.name.equals(name)) {
				db.version=version;
				return ;
			}
		}
		dbVersions.add(new DbVersion(name, version));
	}
	
	public static void removeDatabase(String name) {
		for (DbVersion db : dbVersions) {
			if(db.name.equals(name)) {
				// The loop breaks right after the removal, so the for-each iterator is not
				// advanced over the changed list.
				dbVersions.remove(db);
				break;
			}
		}
	}

	public static DbVersion containsDb(String db) {
		for (DbVersion v : dbVersions) {
			if(v.name.equals(db)) {
				return v;
			}
		}
		return null;
	}

	public static DbHelper getHelper(int type,String db) {
		return getHelper(type, db, "", "");
	}
	
	public static DbHelper getSqliteHelper(String db) {
		return getHelper(0, db);
	}
	
	public static DbHelper getSqliteHelper(String db,String dbSource,String updateSource) {
		return getHelper(0, db,dbSource,updateSource);
	}
	public static DbHelper getHelper(int type, String db, String dbSource,
			String updateSource) {
		DbHelper helper = null;
		String dbname = getDbName(type, db);
		// For a cached helper, nothing is done if isOpen is true; otherwise it is reopened only
		// when isOpened reports true.
		if(dbmap.containsKey(dbname)) {
			helper = dbmap.get(dbname);
			if(helper.isOpen()) {
			} else if (helper.isOpened()) {
				helper.open();
			}
		} else {
			DbVersion dv = containsDb(db);
			if (dv == null) {
				throw new NullPointerException("db " + db + " unregistered");
			}
			// Only type 0 builds a helper, so any other type that is not already cached returns
			// null.
			if (type == 0) {
				helper = new DbHelper();
				helper.setName(dbname);
				helper.setDbSource(dbSource);
				helper.setDbUpdateSource(updateSource);
				helper.setVersion(Integer.parseInt(dv.version));
				helper.setType(type);
				helper.setUserId(EimCloud.getUserId());
				helper.setContext(EimCloud.getContext());
				helper.setReadOnly(readOnly);
				// putIfAbsent makes concurrent first callers share one helper; the helper that
				// loses the race is discarded without being stored.
				DbHelper existing = dbmap.putIfAbsent(dbname, helper);
				if (existing != null) {
					helper = existing;
				}
			}
			
		}
		return helper;
	}



	/**
	 * Example: user "u1", db "eim", type 0 gives "u1_eim_0", so each user gets separate database
	 * files and separate cache entries.
	 */
	public static String getDbName(int type, String db) {
		String dbfile = EimCloud.getUserId() + "_" + db + "_" + type;	
		return dbfile;
	}
	
	public static final String UPDATESOURCE_MULTIVERSION = "update_source_eim_multi_version";
}
