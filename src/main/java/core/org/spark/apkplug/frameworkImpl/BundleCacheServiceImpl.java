/*
 * Holds Android Bundle objects in memory under string keys for a one-time handoff. A saved bundle
 * is removed on its first read, so a second read of the same key returns null.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.os.Bundle;

import com.garvabex.org.spark.apkplug.service.BundleCacheService;

import java.util.HashMap;

public class BundleCacheServiceImpl implements BundleCacheService {
	private HashMap<String,Bundle> bundles = new HashMap<String,Bundle>();
	
	@Override
	public void savetBundle(String key, Bundle bundle) {
		bundles.put(key, bundle);
	}

	@Override
	public Bundle getAndRemoveBundle(String key) {
		Bundle bundle = bundles.get(key);
		if(bundle != null){
			bundles.remove(key);
		}
		
		return bundle;
	}

}
