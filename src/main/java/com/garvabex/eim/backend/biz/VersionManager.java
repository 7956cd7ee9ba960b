/*
 * Checks the cloud for a newer Android build and reports the outcome as an EimVersionCheckEvent
 * through the event center. checkVersion runs the request on a new Thread, so the call returns at
 * once. It then compares the installed version name with the server's minCode and versionCode,
 * using compareVersion's numeric comparison of dot-separated segments. getVersionCode and
 * getVersionName read the installed package info.
 */
package com.garvabex.eim.backend.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.EimVersionCheckEvent;
import com.garvabex.eim.framework.rest.RestRequest;

import org.json.JSONObject;

/**
 * 版本更新处理类
 * 
 */
public class VersionManager {

    /**
     * 实例
     */
    private static VersionManager instance;

    /**
     * 返回实例
     * 
     * @return 单例
     */
    public static VersionManager getInstance() {
        // Built on the first call and reused for every later call.
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /**
     * 获取当前版本号
     * 
     * @param context 上下文
     * @return 当前版本号
     */
    String getVersionCode(Context context) {
        // Falls back to "-1" when the package lookup fails, so the caller always gets a string.
        String versionCode = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "-1";
        }

        return versionCode;
    }

    /**
     * 获取当前版本名称
     * 
     * @param context 上下文
     * @return 当前版本名称
     */
    String getVersionName(Context context) {
        // Stays empty if the lookup fails; compareVersion would then throw NumberFormatException,
        // because Integer.parseInt("") fails.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 检查版本
     * 
     * @param isAuto : 是否由自动检测发起
     * @param isForce : 是否强制更新
     */
    public void checkVersion(final boolean isAuto,final boolean isForce) {
        // Runs on a plain new Thread, so results reach callers only through events.
        new Thread() {
            public void run() {
                // 通过eim cloud接口获取版本信息
                String result =
                        RestRequest.get(EimCloud.getRequestUrl("/api/version/read_version?appType=android&domain="
                                + EimCloud.getDomain()));

                try {
                    JSONObject retObject = new JSONObject(result);
                    int state = retObject.getInt("state");
                    // State 0 with no data key, or with a null data object, sends no event at all.
                    if (state == 0) {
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
                                // 判断是否是需要更新
                                boolean isUseCurrentVersion = true;
                                // minCode counts only when it is present, not the text "null", and
                                // not empty; otherwise isUseCurrentVersion stays true. For
                                // example, installed "2.1" against minCode "2.3" makes
                                // compareVersion return -1, so isUseCurrentVersion becomes false.
                                if (miniVersionCode != null && !"null".equals(miniVersionCode) && miniVersionCode.length() > 0) {
    
                                	if (compareVersion(getVersionName(EimCloud.getContext()), miniVersionCode) >= 0) {

                                        // 当前客户端版本大于等于最低版本
                                        isUseCurrentVersion = true;
                                    } else {
    
                                        // 当前客户端版本小于最低版本
                                        isUseCurrentVersion = false;
                                    }
                                }

                                checkEvent.setNewVersionUrl(fileUrl);
                                checkEvent.setVersionCode(newVersionCode);
                                checkEvent.setVersionName(versionName);
                                checkEvent.setVersionDesc(versionDesc);
                                
                                // The force flag is 0 when the server's versionCode text equals
                                // the installed version name. Otherwise isForce true gives 1, and
                                // with isForce false the flag is 1 only when the installed version
                                // is below minCode.
                                if(newVersionCode.equals(getVersionName(EimCloud.getContext()))){
                                	checkEvent.setIsForceUpdate(0);
                                }else {
                                	checkEvent.setIsForceUpdate(isForce ? 1 : (isUseCurrentVersion ? 0 : 1));
                                }
                                
                                
                                // When the installed version name is at least the server
                                // versionCode, the event's version code is emptied; for example,
                                // installed "3.0" against server "2.9" compares as 1. Non-numeric
                                // segments throw NumberFormatException, which the catch below
                                // reports with the network-failure message.
                                if(compareVersion(getVersionName(EimCloud.getContext()), checkEvent.getVersionCode()) >= 0) {
                                	checkEvent.setVersionCode("");
                                }

                                EimCloud.getEventCenter().sendEvent(checkEvent);
                            }
                        }
                    } else {
                        // A non-zero state sends an event that carries only isAuto and a message,
                        // with no URL or version fields.
                        EimVersionCheckEvent checkEvent = new EimVersionCheckEvent();
                        checkEvent.setAuto(isAuto);
                        checkEvent.setMsg("更新版本失败, 请稍后重试.");
                        EimCloud.getEventCenter().sendEvent(checkEvent);
                    }
                } catch (Exception e) {
                    // Any exception, including JSON or number parsing errors, ends here with the
                    // network message.
                    EimVersionCheckEvent checkEvent = new EimVersionCheckEvent();
                    checkEvent.setAuto(isAuto);
                    checkEvent.setMsg("更新失败, 请检查网络连接是否可用.");
                    EimCloud.getEventCenter().sendEvent(checkEvent);
                }
            }
        }.start();

    }

    /**
     * 当前版本与服务端版本比对
     * 
     * @param clientVersionCode 当前版本
     * @param serverVersionCode 服务端版本
     * @return 如果服务端版本>当前版本 返回true 反之返回false
     */
    boolean compareTo(String clientVersionCode, String serverVersionCode) {
        // Compared segment by segment with compareVersion. For example, "1.2.3" against
        // "1.2.4" returns true. A null argument returns true, and
        // non-digit text throws NumberFormatException.
        boolean isNewMajorVersion = true;

        if (clientVersionCode != null && serverVersionCode != null) {
            if (compareVersion(clientVersionCode, serverVersionCode) >= 0) {
                isNewMajorVersion = false;
            }
        }

        return isNewMajorVersion;
    }
    
	/**
	 * 按"."分段逐段比较版本号
	 * 
	 * @return version1 较新返回1, 较旧返回-1, 相同返回0
	 */
	public static int compareVersion(String version1, String version2) {
		// Equal strings return 0 before any parsing, so identical non-numeric versions do not
		// throw; a null version1 throws NullPointerException.
		if (version1.equals(version2)) {
			return 0;
		}

		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");

		int index = 0;
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		// diff is assigned inside the condition, so when the loop stops early, diff holds the
		// first non-zero segment difference. For example, "1.10" against "1.9" stops at index 1
		// with diff 1.
		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index])
						- Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}
		// When all shared segments are equal, the longer side wins only if one of its extra
		// segments is above zero. So "1.2.0" against "1.2" returns 0, and "1.2.1" against "1.2"
		// returns 1.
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
			return diff > 0 ? 1 : -1;
		}
	}

}
