/*
 * Checks the server for a newer Android build and reports the result as an EimVersionCheckEvent.
 * checkVersion fetches the version data on a new thread and uses compareVersion to compare the
 * installed version name with the server's minimum code and latest code. From these it sets
 * whether the update is forced and whether any update is offered. getVersionName feeds those
 * comparisons. compareVersion is a static numeric comparator over dot-separated segments, and
 * isUpdateNeeded also uses it.
 */
package com.garvabex.eim.backend.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.EimVersionCheckEvent;
import com.garvabex.eim.framework.rest.RestRequest;

import org.json.JSONObject;

/**
 * 版本检测
 */
public class VersionChecker {
    /**
     * Created lazily on the first getInstance call and reused; the checker keeps no other state.
     */
    private static VersionChecker instance;

    /**
     * 获取实例
     * 
     * @return 单例
     */
    public static VersionChecker getInstance() {
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    /**
     * 获取本地版本号
     * 
     * @param context context
     * @return String versionCode
     */
    String getVersionCode(Context context) {
        // Returns the installed versionCode as text, or "-1" when the package manager cannot find
        // this package.
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "-1";
        }
        return versionCode;
    }

    /**
     * 获取本地版本名称
     * 
     * @param context context
     * @return String versionName
     */
    String getVersionName(Context context) {
        // Stays an empty string if the package lookup fails. Against a non-empty server value, an
        // empty name makes compareVersion throw NumberFormatException, which checkVersion reports
        // as its network error event.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 版本检测.
     * 
     * @param isAuto 是否后台检测
     * @param isForce 是否强制更新
     */
    public void checkVersion(final boolean isAuto, final boolean isForce) {
        // Each call starts a fresh thread, and results come back only as events; isAuto is copied
        // into every event that is sent.
        Thread t = new Thread() {
            @Override
            public void run() {
                String result = RestRequest.get(EimCloud.getRequestUrl("/api/version/read_version?appType=android&domain=" + EimCloud.getDomain()));
                try {
                    JSONObject retObject = new JSONObject(result);
                    // With state 0 but no data object, no event is sent at all.
                    if (retObject.getInt("state") == 0) {
                        if (retObject.has("data")) {
                            JSONObject object = (JSONObject) retObject.get("data");
                            if (object != null) {
                                String fileUrl = object.getString("setupUrl");
                                String versionDesc = object.getString("versionDesc");
                                String newVersionCode = object.getString("versionCode");
                                String versionName = object.getString("versionName");
                                String miniVersionCode = object.getString("minCode");

                                EimVersionCheckEvent checkEvent = new EimVersionCheckEvent();
                                checkEvent.setAuto(isAuto);
                                checkEvent.setNewVersionUrl(fileUrl);
                                checkEvent.setVersionCode(newVersionCode);
                                checkEvent.setVersionName(versionName);
                                checkEvent.setVersionDesc(versionDesc);
                                
                                boolean isUseCurrentVersion = true;
                                
                                // 存在最低版本号时，判断当前版本是否仍可使用
                                if (miniVersionCode != null && !"null".equals(miniVersionCode) && miniVersionCode.length() > 0) {
                                    if (compareVersion(getVersionName(EimCloud.getContext()), miniVersionCode) >= 0) {
                                        isUseCurrentVersion = true;
                                    } else {
                                        isUseCurrentVersion = false;
                                    }
                                    
                                }
                                
                                // The server's versionCode field is compared with the local
                                // versionName, not with the numeric code from getVersionCode.
                                if (newVersionCode.equals(getVersionName(EimCloud.getContext()))) {
                                    checkEvent.setIsForceUpdate(0);
                                } else {
                                    // The flag is 1 when the caller forces it or the local version
                                    // is below minCode. The branch above keeps it 0 when the server code
                                    // equals the local version name.
                                    checkEvent.setIsForceUpdate((isForce) || (!isUseCurrentVersion)? 1 : 0);
                                }
                                // An empty versionCode in the event means no update is offered,
                                // even when the force flag was set above. Continuing the example,
                                // server 2.4 against installed 2.3.1 gives -1, so the code is
                                // kept; with minCode 2.3.5 the force flag is 1.
                                if (compareVersion(getVersionName(EimCloud.getContext()), checkEvent.getVersionCode()) >= 0) {
                                    // 服务器版本与本地版本一致,或本地版本更新,不再更新.
                                    checkEvent.setVersionCode("");
                                }
                                EimCloud.getEventCenter().sendEvent(checkEvent);
                            }
                        }
                    } else {
                        // A non-zero state sends an event with no version fields and a message
                        // asking the user to retry later.
                        EimVersionCheckEvent checkEvent = new EimVersionCheckEvent();
                        checkEvent.setAuto(isAuto);
                        checkEvent.setMsg("更新版本失败, 请稍后重试.");
                        EimCloud.getEventCenter().sendEvent(checkEvent);
                    }
                } catch (Exception e) {
                    // Any parse error, or a NumberFormatException from compareVersion, lands here
                    // and is reported with a message asking the user to check the network
                    // connection.
                    EimVersionCheckEvent checkEvent = new EimVersionCheckEvent();
                    checkEvent.setAuto(isAuto);
                    checkEvent.setMsg("更新失败, 请检查网络连接是否可用.");
                    EimCloud.getEventCenter().sendEvent(checkEvent);
                }
            }
        };
        t.start();
    }

    /**
     * 比较版本号
     * 
     * @param localVersionCode 本地版本号
     * @param serverVersionCode 服务器版本号
     * @return 服务器版本号更大时为true
     */
    boolean isUpdateNeeded(String localVersionCode, String serverVersionCode) {
        // If either version is missing, an update counts as needed.
        if ((localVersionCode != null) && (serverVersionCode != null)) {
            // Versions are compared segment by segment as numbers, e.g. "1.10" is newer than "1.9".
            int n1 = compareVersion(localVersionCode, serverVersionCode);
            int n2 = 0;
            // Only a strictly older local version returns true; equal or newer returns false.
            if (n1 >= n2) {
                // 服务器版本号为老版本.
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 比较版本
     * @param localVersion 当前本地版本号
     * @param serverVersion 需要检测的服务器版本号
     * @return
     *      1： localVersion>serverVersion 无需更新
     *      0： localVersion=serverVersion 无需更新
     *      -1:  localVersion<serverVersion, 需要更新
     */
    public static int compareVersion(String localVersion, String serverVersion) {
        // Identical strings return 0 at once without parsing, so even equal non-numeric strings
        // compare as equal.
        if (localVersion.equals(serverVersion)) {
            return 0;
        }
        String[] version1Array = localVersion.split("\\.");
        String[] version2Array = serverVersion.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Walks the shared segments until one differs. diff keeps the last difference and stays 0
        // if every shared segment matches. A non-numeric segment makes parseInt throw
        // NumberFormatException to the caller.
        while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // When the shared segments are equal, the longer side wins only if a leftover segment is
        // above zero. So "1.2.0" equals "1.2", while "1.2.1" is newer than "1.2". At most one side
        // can have leftovers.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of the first differing segment matters: 3.0 against 2.9 gives a diff
            // of 1 and returns 1.
            return diff > 0 ? 1 : -1;
        }
    }
}
