/*
 * Launches plugin activities, either as ordinary Android activities or through the plugin
 * framework's start-activity service. Each framework path gets the system bundle context, looks up
 * the StartActivityService, releases the reference, builds an Intent, hands it to the service
 * keyed by the plugin or package name, and then sets a fade-in transition. Overloads that take a
 * package and class name first check EimCloudFramework.getMode(). Mode 1 starts the activity
 * directly with the current user id as the "selectedids" extra, and any other mode goes through
 * the framework. Some overloads load and start the bundle before launching, while others do not
 * touch bundles.
 */
package com.garvabex.eim.framework.plugin;

import android.app.Activity;
import android.content.Intent;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.EimCloudFramework;
import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.service.StartActivityService;

public class PluginUtil {

    /**
     * Loads and starts the bundle named pluginName, then launches that bundle's main activity. The
     * same string is the bundle location for loadBundle and the key passed to StartActivity.
     */
    public static void startPlugin( Activity activity, String pluginName) {
        // Get the framework instance
        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
        BundleContext context = instance.getSystemBundleContext();
        // Start Activity Service
        ServiceReference reference = context.getServiceReference(StartActivityService.class.getName());
        StartActivityService startActivityService = (StartActivityService)context.getService(reference);
        context.ungetService(reference);
        Bundle bundle = context.loadBundle(pluginName);
        bundle.start();
        Intent intent = new Intent();
        // The target class is the bundle's declared main activity, resolved against the launching
        // activity's context.
        intent.setClassName(activity, bundle.getMainActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivityService.StartActivity(pluginName, intent);
        // The exit animation of 0 means the current activity gets no exit animation while the new
        // one fades in.
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }
    
    /**
     * Neither path here loads or starts a bundle. On the framework path the package name is only
     * the key handed to StartActivity.
     */
    public static void startPlugin(Activity activity, String packgename, String classname) {
    	// Mode 1 bypasses the framework entirely. It sends a plain explicit intent carrying the
    	// user id, with no BROUGHT_TO_FRONT flag and no transition override.
    	if (EimCloudFramework.getMode() == 1) {
			Intent intent = new Intent();
        	intent.setClassName(packgename, classname);
        	intent.putExtra("selectedids", EimCloud.getUserId());
            activity.startActivity(intent);
		}
    	else {
        // Get the framework instance
        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
        BundleContext context = instance.getSystemBundleContext();
        // Start Activity Service
        ServiceReference reference = context.getServiceReference(StartActivityService.class.getName());
        StartActivityService startActivityService = (StartActivityService)context.getService(reference);
        context.ungetService(reference);
        Intent intent = new Intent();
        intent.setClassName(packgename, classname);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivityService.StartActivity(packgename, intent);
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    	}
    }
    
    /**
     * 启动插件
     * 
     * @param activity
     *            启动插件的Activity
     * @param packageName
     *            插件包名
     * @param className
     *            插件入口类名
     * @param bundle
     *            传给插件的参数，可为null
     */
    public static void startPlugin(Activity activity, String packageName, String className, android.os.Bundle bundle) {
    	// The caller's extras are copied first, so any "selectedids" key in bundle is overwritten
    	// by the user id put just after.
    	if (EimCloudFramework.getMode() == 1) {
			Intent intent = new Intent();
        	intent.setClassName(packageName, className);
        	if (bundle != null) {
        		intent.putExtras(bundle);
			}
        	intent.putExtra("selectedids", EimCloud.getUserId());
            activity.startActivity(intent);
		}
    	else {
	        // Get the framework instance
	        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
	        BundleContext context = instance.getSystemBundleContext();
	        // Start Activity Service
	        ServiceReference reference = context.getServiceReference(StartActivityService.class.getName());
	        StartActivityService startActivityService = (StartActivityService)context.getService(reference);
	        context.ungetService(reference);
	        Intent intent = new Intent();
	        intent.setClassName(packageName, className);
	        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        // On the framework path only the caller's extras are sent, and the user id is not
	        // added.
	        if (bundle != null) {
	    		intent.putExtras(bundle);
			}
	        startActivityService.StartActivity(packageName, intent);
	        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    	}
    }
    /**
     * Behaves like the four-argument startPlugin, except that the framework path also loads and
     * starts the bundle named packageName before launching className.
     */
    public static void startPluginOther(Activity activity, String packageName, String className, android.os.Bundle bundle) {
    	if (EimCloudFramework.getMode() == 1) {
			Intent intent = new Intent();
        	intent.setClassName(packageName, className);
        	if (bundle != null) {
        		intent.putExtras(bundle);
			}
        	intent.putExtra("selectedids", EimCloud.getUserId());
            activity.startActivity(intent);
		}
    	else {
	        // Get the framework instance
	        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
	        BundleContext context = instance.getSystemBundleContext();
	        // Start Activity Service
	        ServiceReference reference = context.getServiceReference(StartActivityService.class.getName());
	        StartActivityService startActivityService = (StartActivityService)context.getService(reference);
	        context.ungetService(reference);
	        // The name bundle2 keeps the framework Bundle apart from the android.os.Bundle
	        // parameter called bundle.
	        Bundle bundle2 = context.loadBundle(packageName);
	        bundle2.start();
	        Intent intent = new Intent();
	        intent.setClassName(packageName, className);
	        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	        if (bundle != null) {
	    		intent.putExtras(bundle);
			}
	        startActivityService.StartActivity(packageName, intent);
	        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    	}
    }
    /**
     * 启动插件Activity
     * 
     * @param activity
     *            启动插件的Activity
     * @param pluginAndroidMainfestLable
     *            插件的Lable
     * @param intent
     *            启动插件入口的Intent
     */
    public static void startPlugin( Activity activity, String pluginAndroidMainfestLable, Intent intent) {
        // Get the framework instance
        FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
        BundleContext context = instance.getSystemBundleContext();
        // Start Activity Service
        ServiceReference reference = context.getServiceReference(StartActivityService.class.getName());
        StartActivityService startActivityService = (StartActivityService)context.getService(reference);
        context.ungetService(reference);
        // The label is both the bundle to load and start and the key for StartActivity. The
        // caller's intent is passed on unchanged, so no class name, flags or extras are added
        // here.
        Bundle bundle = context.loadBundle(pluginAndroidMainfestLable);
        bundle.start();
        startActivityService.StartActivity(pluginAndroidMainfestLable, intent);
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }
	
}
