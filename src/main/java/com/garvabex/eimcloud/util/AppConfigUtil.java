package com.garvabex.eimcloud.util;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;

/**
 * @ClassName AppConfigUtil.java
 * @Description 
 * <p>
 * 	 应用配置获取工具
 * </p>
 */
public class AppConfigUtil {

	/**
	 * 获取应用配置
	 * @param key key
	 * @param defValue 默认值
	 * @return 应用配置
	 */
	public static String getImAppConfig(String key, String defValue) {
		try {
			// If the remote call throws RemoteException, the caller's defValue is returned
			// unchanged.
			defValue = EimCloud.getImService().getProxy().getAppConfig(key, defValue);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return defValue;
		
	}
}
