package com.garvabex.eimcloud.util;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;

/**
 * @ClassName UserConfigUtil.java
 * @Description 
 * <p>
 * 	 用户配置获取工具
 * </p>
 */
public class UserConfigUtil {
	/**
	 * 获取用户配置
	 * @param key key
	 * @param defValue 默认值
	 * @return 用户配置
	 */
	public static String getImUserConfig(String key, String defValue) {
		try {
			// If the remote call throws RemoteException, the caller's defValue is returned
			// unchanged.
			defValue = EimCloud.getImService().getProxy().getUserConfig(key, defValue);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return defValue;
		
	}
}
