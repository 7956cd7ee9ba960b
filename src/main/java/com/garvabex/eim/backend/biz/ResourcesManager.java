/*
 * Wipes the app's local data. It closes the cache database, deletes all database files, clears
 * every key in the default SharedPreferences, resets the gesture setting through AppConfig, and
 * then deletes everything under FileUtils.getRootPath.
 */
package com.garvabex.eim.backend.biz;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * 本地资源清理
 * 
 */
public class ResourcesManager {

    /**
     * 清空所有数据信息
     */
    public void ClearAllDatas() {

        // 关闭缓存数据库
        DbFactory.closeCacheDb();
        // 删除所有数据库文件
        FileUtils.deleteAllDbFile();

        // 清楚key value
        // 清除sharedPreferences中的
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(EimCloud.getContext());
        // Keys are taken from getAll and removed one by one; commit writes the removals
        // synchronously, before the gesture reset below.
        Map<String, ?> map = mPrefs.getAll();
        Set<String> allKeys = map.keySet();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : allKeys) {
            editor.remove(key);
        }
        editor.commit();
        // 清楚手势密码
        AppConfig.setAppSetting("Key_Guestures", "");

        // 删除所有文件夹
        try {
            // Only this step is guarded, so a failure while deleting folders is logged and the
            // method still returns normally.
            FileUtils.deleteFolderFile(FileUtils.getRootPath(), true);
        } catch (Exception ex) {
            Log.e("ResourcesManager", "Remove All Folders error with: " + ex.getMessage());
        }
    }

    /**
     * 最近登录的用户
     */
    public static String LOGGED_USERS = "loggedusers";

}
