/*
 * Builds the SQL needed to upgrade a database from one schema version to a later one by joining
 * one script per version step. The scripts come either from string resources named dbname_version
 * or from an UpdateSourceGenerator. Missing or empty steps are skipped, and the remaining scripts
 * are joined with nothing between them.
 */
package com.garvabex.eim.framework.db.update;

import android.content.Context;
import android.content.res.Resources;

public class DbSourceUtil {
	
	public static interface UpdateSourceGenerator{
		/**
		 * 返回某个版本到另一个版本的升级SQL
		 */
		String getUpdateSourceBetweenVersions(String dbname, int versionFrom, int versionTo);
		
	}
	/**
	 * 根据查找模式，查找出从版本fromVer 到 版本 toVer的更新sql语句表达式。配置文件中表达式的节点名为< dbname>_< version>
	 * @param context    上下文
	 * @param dbname     数据库名
	 * @param fromVer    旧版本
	 * @param toVer      新版本
	 * @return           sql语句串
	 */
	public static String getUpdateSourceBetweenVersions(
			Context context,String dbname,int fromVer,int toVer  ) 
		{
		StringBuilder sb1 = new StringBuilder();
		  Resources resources = context.getResources();
		  int temp = fromVer;
		  // The do-while always runs at least once. Example: fromVer 3 to toVer 5 reads the
		  // scripts for 3 and 4; 5 to 5 still reads the script for 5.
		  do{
			  // Example: package p, dbname "chat" and temp 3 give "p:string/chat_3".
			  String strSrcName = String.format("%s:string/%s_%s",context.getPackageName(),dbname,temp);
			  // getIdentifier returns 0 when no such resource exists, so that step is skipped.
			  int sqlIdentify =	resources.getIdentifier(strSrcName, null, null);
			  String sql = null;
			  if(sqlIdentify > 0)
				  sql = resources.getString(sqlIdentify);
			  temp++;
				if (sql == null || (sql != null && sql.length() == 0)) {
				}else {
					sb1.append(sql);
				}
		  }while(temp < toVer);
		return sb1.toString();
	}
	
	/**
	 * Same walk as the resource version, but each step asks the generator for the script from temp
	 * to temp + 1.
	 */
	public static String getUpdateSourceBetweenVersions(UpdateSourceGenerator generator,String dbname,int fromVer,int toVer){
		StringBuilder sb1 = new StringBuilder();
		  int temp = fromVer;
		  do{
			  String sql = generator.getUpdateSourceBetweenVersions(dbname, temp, temp + 1);
			  temp++;
				if (sql == null || (sql != null && sql.length() == 0)) {
				}else {
					sb1.append(sql);
				}
		  }while(temp < toVer);
		return sb1.toString();
		
	}

}
