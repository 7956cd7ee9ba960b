/*
 * Holds the bundle context, package name and activity name for one plugin activity. The live
 * activity is kept only through a weak reference, so holding it never keeps the activity in
 * memory, and getActivity returns null once it is collected or cleared.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Activity;

import com.garvabex.org.osgi.framework.BundleContext;

import java.lang.ref.WeakReference;

public class ActivityHolder {
	String packageName;
	BundleContext bundleContext;
	String activityName;
	Class activityClass;
	WeakReference<Activity> activityRef;

	ActivityHolder() {
	}

	public BundleContext getBundleContext() {
		return bundleContext;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Class getActivityClass() {
		return activityClass;
	}

	public ActivityHolder(BundleContext bundleContext, String packageName,
			String activityName) {
		this.bundleContext = bundleContext;
		this.activityName = activityName;
		this.packageName = packageName;
	}

	/**
	 * Passing null clears the reference. Passing the activity already held keeps the existing
	 * reference rather than wrapping it again.
	 */
	public void setActivity(Activity activity) {
		if (activity == null)
			activityRef = null;
		else{
			if (activityRef != null && activityRef.get() == activity)
				return;
			activityRef = new WeakReference<Activity>(activity);
		}
	}

	public Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}
}
