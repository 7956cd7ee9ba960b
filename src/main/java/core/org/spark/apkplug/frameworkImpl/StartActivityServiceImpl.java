/*
 * Launches activities from the framework's context and keeps a stack of pending ActivityHolder
 * records naming the plugin class a PluginActivity host should show. Calls find the process's
 * ActivityThread by reflection until it has been cached. Unless auto-test mode is on, the service
 * then installs a PluginInstrumentation there if none is present. Launches for the host's own
 * package go straight through. Launches into an installed plugin push a holder, tag the intent
 * with the plugin package and class, and retarget it to PluginActivity.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;
import com.garvabex.org.spark.apkplug.service.StartActivityService;
import core.org.spark.apkplug.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

public class StartActivityServiceImpl implements StartActivityService {

    /**
     * Null until a StartActivity call finds it through reflection; while it stays null, the lookup
     * is retried on every call.
     */
    Object activityThread;

    /**
     * Used as a stack: addInfo appends, while peek and pop read the last element, so the most
     * recently added holder comes back first.
     */
    List<ActivityHolder> pendingInfos = new ArrayList<ActivityHolder>();

    void addInfo(ActivityHolder info) {
        pendingInfos.add(info);
    }

    ActivityHolder peek() {
        // Returns null on an empty list instead of throwing.
        return pendingInfos.size() == 0 ? null : pendingInfos.get(pendingInfos.size() - 1);
    }

    ActivityHolder pop() {
        if (pendingInfos.size() == 0) {
            return null;
        }
        ActivityHolder ret = pendingInfos.get(pendingInfos.size() - 1);
        pendingInfos.remove(pendingInfos.size() - 1);
        return ret;
    }

    @Override
    public void StartActivity(String packageName, Intent intent) {
        FrameworkInstanceImpl framework = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
        Context context = framework.bundlesManager.context;

        if (activityThread == null) {
            // Reads mBase declared on ContextWrapper to reach the underlying context, whose
            // mMainThread field holds the ActivityThread.
            ReflectionUtils uBase = new ReflectionUtils(ContextWrapper.class.getName(), "mBase");
            Context contextBase = (Context) uBase.get(context);

            ReflectionUtils uActivityThread = new ReflectionUtils("android.app.ContextImpl", "mMainThread");
            activityThread = uActivityThread.get(contextBase);
            if (activityThread == null) { // fall back to the alternative context class name
                uActivityThread = new ReflectionUtils("android.app.ApplicationContext", "mMainThread");
                activityThread = uActivityThread.get(contextBase);
            }
        }

        // The instanceof check stops repeated calls from replacing an already installed
        // PluginInstrumentation with a new one.
        if (!framework.isAutoTestMode() && activityThread != null) {
            ReflectionUtils uInstrumentation = new ReflectionUtils("android.app.ActivityThread", "mInstrumentation");
            Object instrumentation = uInstrumentation.get(activityThread);
            if (!(instrumentation instanceof PluginInstrumentation)) {
                ReflectionUtils
                        .set("android.app.ActivityThread", "mInstrumentation",
                                activityThread, new PluginInstrumentation(
                                        framework.getSystemBundle(),
                                        null));
            }
        }

        if (TextUtils.isEmpty(packageName) || context.getPackageName().equals(packageName)) {
            // NEW_TASK lets the launch succeed even when the framework context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Bundle plugin = framework.bundlesManager.getBundleByName(packageName);
            // If the package is not installed or the intent has no component, the intent is
            // launched unchanged apart from NEW_TASK.
            if (plugin != null && intent.getComponent() != null) {
                PluginBundle bundle = (PluginBundle) framework.getSystemBundle();
                // The holder is pushed before the launch. For plugin package p.q with component
                // p.q.Main, the intent ends up targeting the host package's PluginActivity with
                // Bundle-PackageName=p.q and Bundle-ClassName=p.q.Main.
                this.addInfo(new ActivityHolder(plugin.getBundleContext(), packageName, intent.getComponent().getClassName()));
                intent.putExtra("Bundle-PackageName", packageName);
                // The class name is read here, before setClassName below replaces the component
                // with the host's.
                intent.putExtra("Bundle-ClassName", intent.getComponent().getClassName());
                intent.setClassName(context.getPackageName(), PluginActivity.class.getName());
                // Runs after retargeting, so the tracker sees the PluginActivity component with
                // the plugin extras already attached.
                PluginInstrumentation.activityTracker.handleIntentFlags(intent);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
