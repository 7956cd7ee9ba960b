/*
 * Hosts activities inside a parent activity and reroutes any explicit intent aimed at a different
 * package to the framework's PluginActivity host. Before rerouting, it records the requested class
 * on the start-activity service owned by the system bundle's activator. Intents without a
 * component, or aimed at the parent's own package, pass through unchanged to LocalActivityManager.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;

public class PluginActivityManager extends LocalActivityManager {

    Activity parentActivity;
    Bundle bundle;

    public PluginActivityManager(Activity activity,Bundle bundle) {
        // Passing true puts LocalActivityManager in single mode, so only one embedded activity is
        // kept running at a time.
        super(activity, true);
        parentActivity = activity;
        this.bundle = bundle;
    }

    @Override
    public Window startActivity(String id, Intent intent) {
        // Only explicit intents can be checked here, because an implicit intent has no component
        // to read a package from.
        if (intent.getComponent() != null &&
                !intent.getComponent().getPackageName().equals(parentActivity.getPackageName())) {
            FrameworkInstanceImpl framework =
                    (FrameworkInstanceImpl)FrameworkFactory.getInstance().getFramework();
            Context context = framework.bundlesManager.context;
            PluginBundle bundle = (PluginBundle) framework.getSystemBundle();
            PluginBundleActivator bundleActivator = (PluginBundleActivator) bundle.activator;
            // The holder takes this manager's bundle context and package, not the target's. It is
            // appended to the list whose last entry StartActivityServiceImpl's peek and pop
            // return.
            bundleActivator.startActivityService.addInfo(
                    new ActivityHolder(this.bundle.getBundleContext(),
                            this.bundle.getPackageName(),
                            intent.getComponent().getClassName()));
            // Retargets the intent to PluginActivity in the framework context's package, so the
            // original class name survives only in the holder.
            intent.setClassName(context, PluginActivity.class.getName());
        }
        return super.startActivity(id, intent);
    }
}
