/*
 * Acts as the central registry of the framework. It owns the loaded bundles, kept both in load
 * order and by package name, plus service registrations with per-service use counts, framework
 * properties and services that bundles export by name. installInstrumentation must run first: it
 * creates and starts the system bundle as the first list entry, which getSystemBundle relies on,
 * and it swaps the app's Instrumentation for a PluginInstrumentation through reflection.
 * loadBundle adds plugin bundles, unloadBundle drops a bundle and what it registered, and shutdown
 * puts the saved Instrumentation back.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.osgi.framework.ServiceRegistration;
import com.garvabex.org.spark.apkplug.framework.ExportedService;
import com.garvabex.org.spark.apkplug.framework.PropertyInstance;

import core.org.spark.apkplug.util.Logger;
import core.org.spark.apkplug.util.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class BundleRegistry {
    Context context;
    /**
     * Maps each reference to its registration. getServiceReferences casts keys to
     * ServiceReferenceImpl, so only references made through ServiceRegistrationImpl belong here.
     */
    HashMap<ServiceReference, ServiceRegistration> registrations = new HashMap<>();
    /**
     * Counts getService calls minus ungetService calls per reference. A reference is absent once
     * its count reaches zero.
     */
    HashMap<ServiceReference, Integer> useCounts = new HashMap<>();
    ArrayList<Bundle> bundleList = new ArrayList<>();
    HashMap<String, Bundle> bundlesByName = new HashMap<>();
    //系统属性
    HashMap<String, String> properties = new HashMap<>();

    HashMap<String, ExportedService> exportedServices = new HashMap<>();
    /**
     * The Instrumentation read from ActivityThread before replacement, kept so shutdown can
     * restore it.
     */
    Object instrumentation;
    /**
     * Holds the value of the base context's mMainThread field. That object is then used as the
     * ActivityThread instance whose mInstrumentation is read and replaced.
     */
    Object contextImpl = null;
    /**
     * Increments on each registration, so later services get larger ids. getServiceReference uses
     * this to prefer the newest match.
     */
    int nextServiceId = 1;

    /**
     * Clears both bundle collections first, so calling this again drops any bundles loaded before.
     */
    public void installInstrumentation(Context context, boolean autoTestMode) {
        this.context = context;
        bundleList.clear();
        bundlesByName.clear();
        Bundle systemBundle = new PluginBundle(this, context);
        systemBundle.start();
        bundleList.add(systemBundle);
        bundlesByName.put(systemBundle.getPackageName(), systemBundle);
        // Reads the ContextWrapper's base context, because the main-thread field lives on that
        // underlying context, not on the wrapper.
        final Context baseContext = (Context) new ReflectionUtils(ContextWrapper.class.getName(), "mBase")
                .getFieldValue(context);
        contextImpl = new ReflectionUtils("android.app.ContextImpl", "mMainThread").getFieldValue(baseContext);
        if (contextImpl == null) {
            // Falls back to a second class name for the same field when the first lookup yields
            // null.
            contextImpl = new ReflectionUtils("android.app.ApplicationContext", "mMainThread").getFieldValue(baseContext);
        }
        instrumentation = new ReflectionUtils("android.app.ActivityThread", "mInstrumentation").getFieldValue(contextImpl);
        // When either of these test runner classes is found, the call behaves as if autoTestMode
        // were set, so the existing Instrumentation is handed to the replacement.
        if ("com.zutubi.android.junitreport.JUnitReportTestRunner".equals(instrumentation.getClass().getName())
                || "android.test.InstrumentationTestRunner".equals(instrumentation.getClass().getName()))
            autoTestMode = true;
        // Outside test mode, the replacement receives null instead of the original
        // Instrumentation.
        if (!autoTestMode) {
            ReflectionUtils.setFieldValue("android.app.ActivityThread", "mInstrumentation", contextImpl
                    , new PluginInstrumentation(systemBundle, null));
        } else {
            ReflectionUtils.setFieldValue("android.app.ActivityThread", "mInstrumentation", contextImpl
                    , new PluginInstrumentation(systemBundle, (Instrumentation) instrumentation));
        }
    }

    /**
     * Each name in AutoStart is loaded as a plugin and started before being listed. A name with no
     * installed apk makes the PluginBundle constructor throw, which stops the loop.
     */
    private void startAutoStartBundles(PropertyInstance propertyInstance) {
        String[] array = propertyInstance.AutoStart();
        for (String v : array) {
            Bundle bundle = new PluginBundle(this, context, v);
            bundle.start();
            bundleList.add(bundle);
            bundlesByName.put(bundle.getPackageName(), bundle);
        }
    }

    Bundle loadBundle(String path) {
        return loadBundle(path, false);
    }

    /**
     * The lookup uses the given path, but the new bundle is stored under its package name, so an
     * existing bundle is returned only when the two are equal. With reinstall, the old bundle is
     * stopped first; stop calls unloadBundle, which drops it and its services. The new bundle is
     * then appended, its exported services are registered, and it is started only when
     * Bundle-AutoStartup is "true".
     */
    Bundle loadBundle(String path, boolean reinstall) {
        Bundle bundle = bundlesByName.get(path);
        if (bundle == null || reinstall) {
            if (bundle != null)
                bundle.stop();
            bundle = new PluginBundle(this, context, path);
            bundleList.add(bundle);
            exportServices(bundle);
            bundlesByName.put(bundle.getPackageName(), bundle);
            if ("true".equals(bundle.getHeaders().get("Bundle-AutoStartup"))) {
                bundle.start();
            }
        }
        return bundle;
    }

    /**
     * Restores the saved Instrumentation, then calls onStop for every bundle with an activator,
     * including the system bundle. unloadBundle is not called here, so registrations and exported
     * services stay in their maps.
     */
    void shutdown() {
        //还原 android.app.Instrumentation;
        ReflectionUtils.setFieldValue("android.app.ActivityThread", "mInstrumentation", contextImpl, instrumentation);
        for (Bundle bundle : bundleList) {
            if (bundle != null && (((PluginBundle) bundle).activator) != null)
                ((PluginBundle) bundle).activator.onStop(bundle.getBundleContext());
        }
        bundleList.clear();
        bundlesByName.clear();
    }

    void unloadBundle(Bundle bundle) {
        if (bundle != null) {
            bundlesByName.remove(bundle.getPackageName());
            bundleList.remove(bundle);
        }
        
        //释放LayoutInflater中的构造缓存
        try {
			// LayoutInflater caches view constructors by class name in a static map. Entries whose
			// class came from this bundle's class loader are removed, so the map no longer holds
			// that loader and a reloaded bundle's views are built from its new classes.
			Field field = LayoutInflater.class.getDeclaredField("sConstructorMap");
			field.setAccessible(true);
	        @SuppressWarnings("unchecked")
			HashMap<String, Constructor<? extends View>> constructorMap = (HashMap<String, Constructor<? extends View>>) field.get(LayoutInflater.from(context));
	        // Keys are gathered first and removed after the scan, because removing from a HashMap
	        // while iterating its key set throws ConcurrentModificationException.
	        List<String> removeId = new ArrayList<String>();
	        Set<String> keys = constructorMap.keySet();
	        for(String  key:keys){
	        	Constructor<? extends View> constructor = constructorMap.get(key);
	        	ClassLoader ld = constructor.getDeclaringClass().getClassLoader();
	        	if(ld == bundle.getClassLoader()){
	        		removeId.add(key);
	        		Logger.e("delete view " + key);
	        	}
	        }
	        for(String key:removeId){
	        	constructorMap.remove(key);
	        }
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
		}
        //释放注册的service
        List<ServiceReference> data = new ArrayList<ServiceReference>(registrations.size());
        Set<ServiceReference> keys = registrations.keySet();
        for(ServiceReference key:keys){
        	if(key.getBundle() == bundle){
        		data.add(key);
        	}
        }
        for(ServiceReference key:data){
        	registrations.remove(key);
        	useCounts.remove(key);
        }
        
        //释放导出的服务
        List<String> deleteServiceKeys = new ArrayList<String>(exportedServices.size());
        Set<String> exportKeys = exportedServices.keySet();
        for(String key:exportKeys){
        	ExportedService service = exportedServices.get(key);
        	if(service.getOwner() == bundle){
        		deleteServiceKeys.add(key);
        	}
        }
        for(String key:deleteServiceKeys){
        	exportedServices.remove(key);
        }
    }

    int getState() {
        return 0;
    }

    Bundle getSystemBundle() {
        // Relies on installInstrumentation adding the system bundle first. Returns null before
        // that has run.
        return bundleList.size() > 0 ? bundleList.get(0) : null;
    }

    /**
     * Each class name is checked against the service's class through the registering bundle's
     * loader. A name that resolves but is not implemented throws an unchecked exception, and
     * nothing is registered. A name that cannot be found is only printed and still registered. The
     * given properties map is changed in place to hold the class names and the new id.
     */
    ServiceRegistration registerService(Bundle bundle, String[] classNames, Object service, HashMap<String, Object> properties) {
        for (String v : classNames) {
            try {
                Class<?> clazz = Class.forName(v, false, bundle.getClassLoader());
                if (!clazz.isAssignableFrom(service.getClass()))
                    throw new RuntimeException();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (properties == null)
            properties = new HashMap<>();
        properties.put("Object-Class", classNames);
        // For example, the first registration gets id 1 and the counter moves on to 2.
        int serviceId = nextServiceId++;
        properties.put("Service-PARAM_ID", serviceId);
        synchronized (registrations) {
            ServiceRegistration regisration = new ServiceRegistrationImpl(this, bundle, serviceId);
            ServiceReference refrence = regisration.getReference();
            ((ServiceRegistrationImpl) regisration).setService(service);
            ((ServiceRegistrationImpl) regisration).setProperties(properties);
            registrations.put(refrence, regisration);
            return regisration;
        }
    }

    /**
     * Matches with equals against a String, so only String-valued properties can match.
     * Object-Class, stored as an array, and the Integer service id never match here.
     */
    ServiceReference[] getServiceReferences(String name, String value) {
        ArrayList<ServiceReference> temp = new ArrayList<ServiceReference>();
        synchronized (registrations) {
            Set<ServiceReference> references = registrations.keySet();
            for (ServiceReference ref : references) {
                HashMap<String, Object> map = ((ServiceReferenceImpl) ref).registration.properties;
                if (map.containsKey(name) && map.get(name).equals(value))
                    temp.add(ref);
            }
        }
        ServiceReference[] result = new ServiceReference[temp.size()];
        temp.toArray(result);
        return result;
    }

    /**
     * When several services list the name, the one with the largest id, the most recently
     * registered, wins. For example, ids 3 and 7 give the service with id 7.
     */
    ServiceReference getServiceReference(String name) {
        ServiceReference temp = null;
        if (name == null)
            return null;
        synchronized (registrations) {
            Set<ServiceReference> references = registrations.keySet();
            for (ServiceReference ref : references) {
                String[] names = (String[]) ref.getProperty("Object-Class");
                if (names != null) {
                    for (String v : names) {
                        if (name.equals(v)) {
                            if (temp == null)
                                temp = ref;
                            else {
                                Integer id0 = (Integer) temp.getProperty("Service-PARAM_ID");
                                Integer id1 = (Integer) ref.getProperty("Service-PARAM_ID");
                                if (id1 != null && id0 != null && id1 > id0)
                                    temp = ref;
                            }
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Each successful call adds one to the reference's use count. An unknown reference returns
     * null and counts nothing.
     */
    Object getService(ServiceReference serviceReference) {
        ServiceRegistration regisration = registrations.get(serviceReference);
        if (regisration != null) {
            Integer i = useCounts.get(serviceReference);
            if (i == null)
                i = 0;
            i++;
            useCounts.put(serviceReference, i);
            return ((ServiceRegistrationImpl) regisration).service;
        } else
            return null;
    }

    /**
     * Returns false when the service was not in use. When the count drops to zero the entry is
     * removed, so getServicesInUse stops listing it.
     */
    boolean ungetService(ServiceReference serviceReference) {
        Integer i = useCounts.get(serviceReference);
        if (i != null) {
            i--;
            if (i > 0)
                useCounts.put(serviceReference, i);
            else
                useCounts.remove(serviceReference);
            return true;
        } else
            return false;
    }

    Bundle[] getBundles() {
        Bundle[] array = new Bundle[bundleList.size()];
        bundleList.toArray(array);
        return array;
    }

    /**
     * Lists every registered service in the registry, whichever bundle registered it.
     */
    ServiceReference[] getRegisteredServiceReferences() {
        Set<ServiceReference> references = registrations.keySet();
        ServiceReference[] array = new ServiceReference[references.size()];
        references.toArray(array);
        return array;
    }

    ServiceReference[] getServicesInUse() {
        Set<ServiceReference> references = useCounts.keySet();
        ServiceReference[] array = new ServiceReference[references.size()];
        references.toArray(array);
        return array;
    }

    String getProperty(String name) {
        return properties.get(name);
    }

    void setProperty(String name, String value) {
        properties.put(name, value);
    }

    Bundle getBundleByName(String name) {
        return bundlesByName.get(name);
    }

    /**
     * The header is a comma-separated list, and each name is trimmed; "a, b" exports
     * "a" and "b". A later bundle exporting the same name takes it over.
     */
    void exportServices(Bundle bundle) {
        String service = bundle.getHeaders().get("Export-Service");
        if(!TextUtils.isEmpty(service)){
        	String[] str = service.trim().split(",");
        	for(String src:str){
        		String name = src.trim();
        		exportedServices.put(name, new ExportedServiceImpl(name, bundle));
        	}
        }
    }
    
	/**
	 * Removes every listed name regardless of which bundle currently owns it. unloadBundle, by
	 * contrast, checks the owner.
	 */
	void unexportServices(Bundle bundle){
    	String service = bundle.getHeaders().get("Export-Service");
        if(!TextUtils.isEmpty(service)){
        	String[] str = service.trim().split(",");
        	for(String src:str){
        		exportedServices.remove(src.trim());
        	}
        }
    }
}
