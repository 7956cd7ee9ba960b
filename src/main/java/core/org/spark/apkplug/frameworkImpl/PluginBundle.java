/*
 * Represents one bundle, which is either the host app itself or a plugin apk. The system bundle
 * uses the app's own class loader and PluginBundleActivator. A plugin apk is loaded from the
 * private bundles directory through its own PluginClassLoader. Plugin headers come from the apk's
 * package name and a plugin.properties asset, and they drive activation, imported services and the
 * version and metadata getters. start instantiates the class named by Bundle-Activator and calls
 * onStart; stop calls onStop and has the registry unload the bundle.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleActivator;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;

import core.org.spark.apkplug.util.PluginContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.security.cert.X509Certificate;

public class PluginBundle implements Bundle {
    static final long ZERO_LONG = 0;
    HashMap<String, String> headers;
    ClassLoader classLoader = null;
    /**
     * Is 32 from construction and again after stop; start sets it to 16.
     */
    int state = 32;
    PackageInfo packageInfo;
    BundleContextImpl bundleContext;
    public Application application;
    BundleActivator activator = null;
    BundleRegistry registry;
    String location;
    long size;
    int versionCode;
    String versionName;
    boolean isSystemBundle = false;
    Context context;

    /**
     * Builds the system bundle. Its headers are fixed here, so no plugin.properties is read, and
     * location and size stay unset.
     */
    PluginBundle(BundleRegistry bm, Context context) {
        this.headers = new HashMap<String, String>();
        this.registry = bm;
        this.context = context;
        this.isSystemBundle = true;
        classLoader = PluginBundle.class.getClassLoader();
        try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        bundleContext = new BundleContextImpl(bm, this,context);
        headers.put("Bundle-Activator", PluginBundleActivator.class.getName());
        headers.put("Bundle-PackageName", "org.spark.framework.SystemBundle");
    }

    public PluginBundle(BundleRegistry bm, Context context, String path) {
        this.headers = new HashMap<String, String>();
        this.registry = bm;
        // Both bundles/<path>.apk and the directory bundles/<path>/ must exist, or construction
        // throws. For example, path "demo" needs demo.apk and demo/ in the bundles directory.
        String src_path = context.getDir("bundles", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + path + ".apk";
        location = src_path;
        File fin = new File(src_path);
        if (!fin.exists())
            throw new RuntimeException("plugin is not found!" + path);
        size = fin.length();
        String out_path = context.getDir("bundles", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + path + File.separator;
        File fout = new File(out_path);
        if (!fout.exists())
            throw new RuntimeException("plugin is not installed!");
        isSystemBundle = false;
        // The framework's own class loader is passed as parent, and the loader is tagged with the
        // path used to find the apk.
        PluginClassLoader apkClassLoader = new PluginClassLoader(src_path, out_path, out_path, PluginBundle.class.getClassLoader());
        apkClassLoader.setPluginPackageName(path);
        classLoader = apkClassLoader;
        PackageManager pm = context.getPackageManager();
        // Parsing the archive supplies the package name, versions and theme. If parsing fails,
        // bundleContext stays null and plugin.properties is looked up through the host context's
        // assets below.
        packageInfo = pm.getPackageArchiveInfo(src_path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            headers.put("Bundle-PackageName", packageInfo.packageName);
            // Wraps the host context with the apk path, package name and class loader. The
            // plugin's application theme is then applied to that context's theme.
            context = new PluginContext(context, src_path, packageInfo.packageName,classLoader);

            context.getTheme().applyStyle(packageInfo.applicationInfo.theme, true);
			bundleContext = new BundleContextImpl(bm, this,context);
        }

        AssetManager am = context.getResources().getAssets();
        try {
            // Keys from plugin.properties are copied over the headers, so the file can override
            // Bundle-PackageName. A missing file or read error is printed, leaving at most the
            // package name header.
            InputStream in = am.open("plugin.properties");
            Properties prop = new Properties();
            prop.load(in);
            Iterator<Object> iter = prop.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                String v = prop.getProperty(key.toString());
                headers.put(key.toString(), v);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String importStr = headers.get("Import-Service");

        // Import-Service names are passed to the plugin's class loader as shared classes.
        if (!TextUtils.isEmpty(importStr)) {
            apkClassLoader.addSharedClasses(importStr);
        }

        this.context = context;

    }

    public BundleActivator getActivator() {
        return activator;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void start() {
        // A missing activator name, a class that is not a BundleActivator, or a load failure
        // leaves activator null, and state still becomes 16. A RuntimeException from onStart is
        // not caught; it propagates before state changes.
        String activatorName = headers.get("Bundle-Activator");
        if (activatorName != null && activatorName.length() > 0) {
            try {
                Class<BundleActivator> c1 = BundleActivator.class;
                Class<?> cl = classLoader.loadClass(activatorName);
                if (c1.isAssignableFrom(cl)) {
                    activator = (BundleActivator) cl.newInstance();
                    activator.onStart(getBundleContext());
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }catch (Error e){
            	e.printStackTrace();
            }
        }
        state = 16;
    }

    @Override
    public void stop() {
        // Exceptions from onStop are printed, so the registry still unloads the bundle afterwards.
        if (activator != null) {
            try {
                activator.onStop(getBundleContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // unloadBundle removes this bundle from both bundle collections and drops its
        // registrations, use counts, exported names and cached view constructors.
        registry.unloadBundle(this);
        state = 32;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getMainActivity() {
        return headers.get("Bundle-MainActivity");
    }

    @Override
    public String getName() {
        return headers.get("Bundle-Name");
    }

    @Override
    public String getPackageName() {
        return headers.get("Bundle-PackageName");
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getVersion() {
        return headers.get("Bundle-Version");
    }

    @Override
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @Override
    public Bitmap getBundleIcon() {
        return null;
    }

    @Override
    public X509Certificate getCertigicate() {
        return null;
    }

    @Override
    public ServiceReference[] getRegisteredServices() {
        // Returns services from the whole registry, not only those this bundle registered.
        return registry.getRegisteredServiceReferences();
    }

    @Override
    public ServiceReference[] getServicesInUse() {
        return registry.getServicesInUse();
    }

    @Override
    public boolean hasPermission(Object paramObject) {
        return false;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getVersionCode() {
        String v = headers.get("Bundle-VersionCode");
        // A Bundle-VersionCode header overrides the apk's versionCode. A non-numeric value throws
        // NumberFormatException.
        return TextUtils.isEmpty(v) ? versionCode : Integer.parseInt(v);
    }

    @Override
    public int getMinFrameworkVersion() {
        String code = headers.get("Framework-Version");
        // Returns -1 when Framework-Version is absent. A non-numeric value throws
        // NumberFormatException.
        return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code);
    }

    @Override
    public BundleContext getBundleContext() {
        return bundleContext;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String updateUrl() {
        return headers.get("Bundle-UpdateUrl");
    }
}
