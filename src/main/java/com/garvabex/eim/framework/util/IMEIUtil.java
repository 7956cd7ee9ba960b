/*
 * Supplies a device identifier: the telephony IMEI when it can be read, otherwise a random UUID
 * created once and kept in the app settings under "IMEI", so later calls return the same value.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.garvabex.eim.backend.BackendService;

import java.util.UUID;

public class IMEIUtil {
	public static String getIMEI(Context activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// Not readable by this app; callers fall back to the saved UUID.
		}
		return imei;
	}
	
	/**
	 * 返回设备ID，取不到IMEI时使用本地保存的随机UUID
	 * @param context
	 * @return
	 */
	public static String getUniqueDeviceId(Context context) {
		String pushDeviceId = "";
		// The IMEI is read through BackendService's context; a null or empty IMEI falls through to
		// the saved UUID.
		String imei = IMEIUtil.getIMEI(BackendService.getContext());
		if (imei != null) {
			pushDeviceId = imei;
		}
		if ("".equals(pushDeviceId)) {
			String mPushDeviceKey = "IMEI";
			pushDeviceId = AppConfig.getAppSetting(mPushDeviceKey, "");
			if ("".equals(pushDeviceId)) {
				pushDeviceId = UUID.randomUUID().toString();
				AppConfig.setAppSetting(mPushDeviceKey, pushDeviceId);
			}
		}
		return pushDeviceId;
	}
	
}
