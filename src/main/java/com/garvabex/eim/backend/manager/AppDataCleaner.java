/*
 * Wipes the app's local data in a fixed order. The cached database is closed, then the database
 * files are deleted, then every default SharedPreferences entry is removed, a gesture setting is
 * reset through AppConfig, and finally the folder tree under the root path is deleted.
 */
package com.garvabex.eim.backend.manager;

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
 * 应用所有数据清空，包括数据库数据、SharePreferences数据，本地资源文件等
 */
public class AppDataCleaner {
    public static String loggedUsersKey = "loggedusers";

    /**
     * 清空所有应用数据
     */
    public void clearAllData() {
        // 清除数据库数据
        DbFactory.closeCacheDb();
        FileUtils.deleteAllDbFile();

        // 清除SharePreferences数据
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(EimCloud.getContext());
        Map<String, ?> map = mPrefs.getAll();
        // The keys come from one getAll snapshot and are all removed through a single editor, so
        // commit applies the removals together and synchronously.
        Set<String> allKeys = map.keySet();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : allKeys) {
            editor.remove(key);
        }
        editor.commit();
        AppConfig.setAppSetting("Key_Guestures", "");
        
        try {
            FileUtils.deleteFolderFile(FileUtils.getRootPath(), true);
        } catch (Exception ex) {
            // A folder-deletion failure is only logged, so the database and preference clearing
            // done above still stands.
            Log.e("ResourcesManager", "Remove All Folders error with: " + ex.getMessage());
        }
    }
}
