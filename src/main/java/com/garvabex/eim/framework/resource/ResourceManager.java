/*
 * Hands out the application context held by EimCloud; each call forwards to EimCloud.getContext.
 */
package com.garvabex.eim.framework.resource;

import android.content.Context;

import com.garvabex.eim.framework.EimCloud;

/**
 * 资源(assets、图片)所在的上下文
 */
public class ResourceManager {

	public static Context getContext40() {
		return EimCloud.getContext();
	}
}
