/*
 * Creates the framework's three built-in services on start: start-activity, bundle manager and
 * bundle cache. Each is registered under its interface name with no properties, and the activator
 * keeps both the instance and its registration. On stop, each registration's reference is passed
 * to ungetService. PluginActivityManager reads startActivityService straight from the system
 * bundle's activator, so onStart has to run before any redirected launch.
 */
package core.org.spark.apkplug.frameworkImpl;

import com.garvabex.org.osgi.framework.BundleActivator;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceRegistration;
import com.garvabex.org.spark.apkplug.service.BundleCacheService;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.garvabex.org.spark.apkplug.service.StartActivityService;
import core.org.spark.apkplug.install.BundleManagerImpl;

public class PluginBundleActivator implements BundleActivator {

    ServiceRegistration startActivityRegistration;
    /**
     * Kept as the concrete type because addInfo, peek and pop are package-private, so they cannot
     * belong to the StartActivityService interface.
     */
    StartActivityServiceImpl startActivityService;
    BundleManagerImpl bundleManagerService;
    ServiceRegistration bundleManagerRegistration;
    ServiceRegistration bundleCacheRegistration;
    BundleCacheServiceImpl bundleCacheService;

    @Override
    public void onStart(BundleContext context) {
        startActivityService = new StartActivityServiceImpl();
        startActivityRegistration = context.registerService(StartActivityService.class.getName(), startActivityService, null);

        bundleManagerService = new BundleManagerImpl();
        bundleManagerRegistration = context.registerService(BundleManagerService.class.getName(), bundleManagerService, null);

        bundleCacheService = new BundleCacheServiceImpl();
        bundleCacheRegistration = context.registerService(BundleCacheService.class.getName(), bundleCacheService, null);
    }

    @Override
    public void onStop(BundleContext context) {
        // Relies on the registrations assigned in onStart; without a prior onStart these fields
        // are null.
        context.ungetService(startActivityRegistration.getReference());
        context.ungetService(bundleManagerRegistration.getReference());
        context.ungetService(bundleCacheRegistration.getReference());
    }
}
