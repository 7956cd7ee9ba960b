/*
 * Replaces an activity's Instrumentation so that plugin activities run through one host-declared
 * stub, PluginActivity. When plugin code starts an activity, execStartActivity queues an
 * ActivityHolder on the system activator's startActivityService. It also writes the real package
 * and class into extras and points the intent at the stub. newActivity peeks that holder to build
 * the real class from the plugin's loader; with no holder it reads the extras and loads and starts
 * the named bundle. callActivityOnCreate pops the holder and rewires the activity's context,
 * resources, theme, inflater and instrumentation to the plugin's. All instances share one static
 * ActivityStack.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;

import core.org.spark.apkplug.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理所有activity和activity处理
 */
public class PluginInstrumentation extends Instrumentation {

	Bundle bundle;

	public PluginInstrumentation(Bundle b, Instrumentation instrumentation) {
		bundle = b;
		// A null base is replaced with a plain Instrumentation, so the delegated calls below
		// always have a target.
		this.baseInstrumentation = instrumentation!=null?instrumentation:new Instrumentation();
	}

	/**
	 * Static, so the one stack is shared by the host instance and every per-activity instance made
	 * in callActivityOnCreate.
	 */
	static ActivityStack activityTracker = new ActivityStack();
	 
	Instrumentation baseInstrumentation;

	@Override
	public void callActivityOnDestroy(Activity activity) {
		super.callActivityOnDestroy(activity);
		
		activityTracker.remove(activity);

	}

	@Override
	public void callActivityOnPause(Activity activity) {
		super.callActivityOnPause(activity);
		
		// A finishing activity is dropped from the tracker at pause, before destroy;
		// callActivityOnDestroy removes it again later.
		if (activity.isFinishing()) {
			activityTracker.remove(activity);

		}

	}

	@Override
	public void callActivityOnSaveInstanceState(Activity activity, android.os.Bundle outState) {
		 super.callActivityOnSaveInstanceState(activity, outState);

	}

	@Override
	public void callActivityOnCreate(Activity activity, android.os.Bundle icicle) {

		// 获取系统插件
		FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance()
				.getFramework();

		PluginBundle b = (PluginBundle) fi.getSystemBundle();

		PluginBundleActivator pa = (PluginBundleActivator) b.activator;

		// newActivity only peeks the holder, and this pop consumes it. newActivity and then this
		// method must therefore run for the same launch; an empty queue takes the plain branch
		// with icicle.
		ActivityHolder ah = pa.startActivityService.pop();
		if (ah != null) {

			// Key has the form "package|class", e.g. "com.x|com.x.Main"; in this branch the cached
			// bundle replaces the icicle passed in.
			android.os.Bundle bundleData = pa.bundleCacheService
					.getAndRemoveBundle(ah.packageName + "|"
							+ activity.getClass().getName());
			Context resContext = ah.getBundleContext().getAPKContext();

			// 覆盖mContext到真正的Context
			ReflectionUtils.setFieldValue("android.view.Window", "mContext", activity
					.getWindow(), resContext);
			ReflectionUtils.setFieldValue("android.view.ContextThemeWrapper", "mBase",
					activity, resContext);
			ReflectionUtils.setFieldValue("android.view.ContextThemeWrapper", "mResources",
					activity, resContext.getResources());
			ReflectionUtils.setFieldValue("android.view.ContextThemeWrapper", "mTheme",
					activity, resContext.getTheme());

			ReflectionUtils.setFieldValue(ContextWrapper.class.getName(), "mBase", activity, resContext);

			// Clones the inflater into the plugin Context so inflated layouts use plugin
			// resources.
			LayoutInflater lif = activity.getWindow().getLayoutInflater()
					.cloneInContext(resContext);
			ReflectionUtils.setFieldValue("com.android.internal.policy.impl.PhoneWindow",
					"mLayoutInflater", activity.getWindow(), lif);

			if (ActivityGroup.class.isAssignableFrom(activity.getClass())) {

				// ActivityGroup subclasses get their local activity manager replaced with a
				// PluginActivityManager bound to the plugin bundle.
				PluginActivityManager activityManager = new PluginActivityManager(activity,
						ah.getBundleContext().getBundle());
				ReflectionUtils.setFieldValue("android.app.ActivityGroup", "mLocalActivityManager",
						activity, activityManager);
			}

			// The activity gets its own instance bound to the plugin bundle, so its later starts
			// use that bundle's package info in execStartActivity.
			PluginInstrumentation myPluginInstrumentation = new PluginInstrumentation(
					ah.getBundleContext().getBundle(), baseInstrumentation);
			ReflectionUtils.setFieldValue("android.app.Activity", "mInstrumentation",
					activity, myPluginInstrumentation);

			baseInstrumentation.callActivityOnCreate(activity, bundleData);

		} else {
			baseInstrumentation.callActivityOnCreate(activity, icicle);
		}
		// Every created activity is tracked, in both branches.
		activityTracker.push(activity);

	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * 将PluginActivity替换成插件中真正的Activity
	 */
	@Override
	public final Activity newActivity(ClassLoader cl, String className,
			Intent intent) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		// 获取系统插件
		FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance()
				.getFramework();

		PluginBundle b = (PluginBundle) fi.getSystemBundle();

		PluginBundleActivator pa = (PluginBundleActivator) b.activator;

		// Peek, not pop: the holder must still be there for callActivityOnCreate.
		ActivityHolder ac = pa.startActivityService.peek();
		if (ac != null) {
			cl = ac.getBundleContext().getBundle().getClassLoader();
			className = ac.getActivityName();

		}
		// Reached only when the stub is requested with no holder queued, for example when the stub
		// is launched directly.
		if (PluginActivity.class.getName().equals(className) && ac == null) {
			

			android.os.Bundle bundle = intent.getExtras();
			String packageName = null;
			String activityName = null;
			if (bundle != null) {
				try {
				     // Keys match those written by execStartActivity.
				     packageName = bundle
							.getString("Bundle-PackageName");
					 activityName = bundle
							.getString("Bundle-ClassName");
				} catch (Exception e) {
	                Log.e("spark","数据类型错误");
				}
				
			}
			if (packageName != null && activityName != null) {
				FrameworkInstance framework = FrameworkFactory.getInstance().getFramework();
				BundleContext bundleContext = framework.getSystemBundleContext();
				ServiceReference sr = bundleContext.getServiceReference(BundleManagerService.class.getName());
				BundleManagerService bms = (BundleManagerService) bundleContext.getService(sr);
				int times = 0;
				// Waits up to 10 one-second sleeps, about ten seconds, for boot to finish; an
				// interrupt stops the wait. Loading proceeds in either case.
				while (times < 10 && !bms.isBootCompleted()) {
					try {
						Thread.sleep(1000);
						times++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				try {
					Bundle packageBundle = bundleContext.loadBundle(packageName);
					// The bundle is started unless its state already equals 16.
					if (packageBundle != null && packageBundle.getState() != 16) {
						packageBundle.start();
					}
					if (packageBundle != null) {
						pa = (PluginBundleActivator) b.activator;
						activityTracker.handleIntentFlags(intent);
						PackageInfo p = packageBundle.getPackageInfo();
						// The holder is queued only when the FLAG_ACTIVITY_SINGLE_TOP bit is
						// clear. With that bit set (0x20000000), nothing is queued, and
						// callActivityOnCreate gets no holder from this launch.
						if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != Intent.FLAG_ACTIVITY_SINGLE_TOP) {
							pa.startActivityService.addInfo(new ActivityHolder(
									packageBundle.getBundleContext(),
									p.packageName, intent.getComponent()
											.getClassName()));
						}
						// Instantiates the real activity class from the plugin's loader instead of
						// the stub.
						return baseInstrumentation.newActivity(
								packageBundle.getClassLoader(), activityName,
								intent);
					}
				} catch (RuntimeException e) {
					// Runtime failures are printed and fall through to create cl/className as
					// given, which here is the stub.
					e.printStackTrace();
				}
			}
		}

		// Any failure pops the holder peeked above so the stack keeps no entry for an activity
		// never created. The exception is then rethrown.
		Activity ac2 = null;
		try {
			ac2 = baseInstrumentation.newActivity(cl, className, intent);
		} catch (ClassNotFoundException e) {
			pa.startActivityService.pop();
			throw e;
		} catch (IllegalAccessException e) {
			pa.startActivityService.pop();
			throw e;
		} catch (InstantiationException e) {
			pa.startActivityService.pop();
			throw e;
		} catch (RuntimeException e) {
			pa.startActivityService.pop();
			throw e;
		}

		return ac2;
	}

	/**
	 * 插件内启动Activity时，改为启动PluginActivity，并在Intent中记录真正的包名和类名
	 */
	public final ActivityResult execStartActivity(Context who,
			IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode) {

		// Intents without an explicit component pass through unchanged.
		if(intent.getComponent() != null) {
			ClassLoader cl = who.getClassLoader();
			// Rewrites only calls whose caller was loaded by a PluginClassLoader and that do not
			// already target the stub.
			if(!PluginActivity.class.getCanonicalName().equals(intent.getComponent().getClassName())&& cl instanceof PluginClassLoader) {
	            FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
	            // The registry's Context supplies the host package used when retargeting the
	            // intent to the stub.
	            Context context = fi.bundlesManager.context;
	            
	            // 获取系统插件
	            PluginBundle b = (PluginBundle) fi.getSystemBundle();

	            PluginBundleActivator pa = (PluginBundleActivator) b.activator;

	            activityTracker.handleIntentFlags(intent);
	            PackageInfo p = this.bundle.getPackageInfo();
	            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != Intent.FLAG_ACTIVITY_SINGLE_TOP) {
	                pa.startActivityService.addInfo(new ActivityHolder(this.bundle.getBundleContext(),
	                        p.packageName, intent.getComponent()
	                        .getClassName()));
	            }
	            // These extras let newActivity find the real target when no holder is queued.
	            intent.putExtra("Bundle-PackageName", p.packageName);
	            intent.putExtra("Bundle-ClassName", intent.getComponent().getClassName());
	            intent.setClassName(context, PluginActivity.class.getName());
			}
		}
		
		try {
			// The hidden platform method is called reflectively on the wrapped Instrumentation
			// with this exact signature. If it cannot be found or invoked, the error is printed
			// and null is returned.
			Class<Instrumentation> clazz = (Class<Instrumentation>) getClass()
					.getClassLoader().loadClass("android.app.Instrumentation");
			Method execStartActivity = clazz.getDeclaredMethod(
					"execStartActivity", Context.class, IBinder.class,
					IBinder.class, Activity.class, Intent.class, int.class);

			execStartActivity.setAccessible(true);
			return (ActivityResult) execStartActivity.invoke(baseInstrumentation,
					who, contextThread, token, target, intent, requestCode);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// An exception thrown inside the platform call becomes an ActivityNotFoundException,
			// and the original cause is not attached.
			throw new ActivityNotFoundException();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
 
	}

	/**
	 * Same flow as the six-argument form, but it forwards the options Bundle and looks up the
	 * matching seven-parameter method.
	 */
	@Override
	public final ActivityResult execStartActivity(Context who,
			IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode, android.os.Bundle aBundle) {

		if(intent.getComponent() != null) {
			ClassLoader cl = who.getClassLoader();
			if(!PluginActivity.class.getCanonicalName().equals(intent.getComponent().getClassName())&& cl instanceof PluginClassLoader) {
	            FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
	            Context context = fi.bundlesManager.context;
	            
	            // 获取系统插件
	            PluginBundle b = (PluginBundle) fi.getSystemBundle();

	            PluginBundleActivator pa = (PluginBundleActivator) b.activator;

	            activityTracker.handleIntentFlags(intent);
	            PackageInfo p = this.bundle.getPackageInfo();
	            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != Intent.FLAG_ACTIVITY_SINGLE_TOP) {
	                pa.startActivityService.addInfo(new ActivityHolder(this.bundle.getBundleContext(),
	                        p.packageName, intent.getComponent()
	                        .getClassName()));
	            }
	            intent.putExtra("Bundle-PackageName", p.packageName);
	            intent.putExtra("Bundle-ClassName", intent.getComponent().getClassName());
	            intent.setClassName(context, PluginActivity.class.getName());
			}
		}
		
		try {
			Class<Instrumentation> clazz = (Class<Instrumentation>) getClass()
					.getClassLoader().loadClass("android.app.Instrumentation");
			Method execStartActivity = clazz.getDeclaredMethod(
					"execStartActivity", Context.class, IBinder.class,
					IBinder.class, Activity.class, Intent.class, int.class,
					android.os.Bundle.class);

			execStartActivity.setAccessible(true);
			return (ActivityResult) execStartActivity.invoke(baseInstrumentation,
					who, contextThread, token, target, intent, requestCode,aBundle);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// As above, a failure inside the platform call surfaces as ActivityNotFoundException.
			throw new ActivityNotFoundException();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
