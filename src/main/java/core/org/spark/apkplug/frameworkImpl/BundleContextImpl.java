/*
 * Gives one bundle its view of the framework. Property, bundle-loading, bundle-lookup and service
 * calls are handed to the shared BundleRegistry. The bundle and the Android Context are returned
 * from the fields set in the constructor. The listener methods have empty bodies, so listeners
 * passed in are neither stored nor called.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.content.Context;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.FrameworkListener;
import com.garvabex.org.osgi.framework.ServiceListener;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.osgi.framework.ServiceRegistration;

import java.util.HashMap;

public class BundleContextImpl implements BundleContext {
    /**
     * Registry shared by every bundle context; nearly every call here is a one-line delegation to
     * it.
     */
    BundleRegistry bundlesManager;
    Bundle bundle;
    Context hostContext;

    public BundleContextImpl(BundleRegistry bundlesManager, Bundle bundle, Context hostContext) {
        this.bundlesManager = bundlesManager;
        this.bundle = bundle;
        this.hostContext = hostContext;
    }

    @Override
    public String getProperty(String key) {
        return bundlesManager.getProperty(key);
    }

    @Override
    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public Bundle loadBundle(String bundleUrl) {
        return bundlesManager.loadBundle(bundleUrl);
    }
    /**
     * Same registry load as loadBundle, but with the extra flag set to true; what that flag
     * changes is decided inside BundleRegistry.
     */
    @Override
    public Bundle reloadBundle(String bundleUrl) {
    	return bundlesManager.loadBundle(bundleUrl,true);
    }

    @Override
    public Bundle[] getBundles() {
        return bundlesManager.getBundles();
    }

    @Override
    public Bundle findBundle(String bundleName) {
        return bundlesManager.getBundleByName(bundleName);
    }

    /**
     * The four listener methods below accept their argument and return without recording it.
     */
    @Override
    public void addServiceListener(ServiceListener listener, String filter) {
    }

    @Override
    public void addServiceListener(ServiceListener listener) {
    }

    @Override
    public void removeServiceListener(ServiceListener listener) {
    }

    @Override
    public void addFrameworkListener(FrameworkListener listener) {
    }

    @Override
    public void removeFrameworkListener(FrameworkListener listener) {
    }

    @Override
    public ServiceRegistration registerService(String[] clazzes, Object service, HashMap<String, Object> properties) {
        // Passes this context's bundle as the first argument, so the registration is tied to the
        // bundle that made it.
        return bundlesManager.registerService(getBundle(), clazzes, service, properties);
    }

    @Override
    public ServiceRegistration registerService(String clazz, Object service, HashMap<String, Object> properties) {
        // Wraps the single name in a one-element array so both overloads reach the registry
        // through one path.
        return registerService(new String[]{clazz}, service, properties);
    }

    @Override
    public ServiceReference[] getServiceReferences(String clazz, String filter) {
        return bundlesManager.getServiceReferences(clazz, filter);
    }

    @Override
    public ServiceReference getServiceReference(String clazz) {
        return bundlesManager.getServiceReference(clazz);
    }

    @Override
    public Object getService(ServiceReference reference) {
        return bundlesManager.getService(reference);
    }

    @Override
    public boolean ungetService(ServiceReference reference) {
        return bundlesManager.ungetService(reference);
    }

	@Override
	public Context getAPKContext() {
		// Returns the Context given at construction; PluginInstrumentation takes this value as the
		// resource Context it swaps into plugin activities.
		return this.hostContext;
	}
}
