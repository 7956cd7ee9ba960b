/*
 * Wraps the host Context but answers assets, resources, theme, class loader and package name from
 * the plugin. The constructor builds an AssetManager pointed at the plugin apk and wraps it in
 * Resources that use the host's screen metrics and configuration, so the plugin's resource IDs
 * resolve against its own apk. All other calls go to the host Context.
 */
package core.org.spark.apkplug.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * 插件的 Context：资源、主题和类加载器来自插件 apk，其余交给宿主的 Context。
 */
public class PluginContext extends ContextWrapper {

    private final String packageName;

    private final ClassLoader classLoader;

    private final AssetManager assetManager;

    private final Resources resources;

    private Resources.Theme theme;

    public PluginContext(Context base, String apkPath, String packageName, ClassLoader classLoader) {
        super(base);
        this.packageName = packageName;
        this.classLoader = classLoader;
        AssetManager am = null;
        try {
            // addAssetPath is hidden API reached through reflection; any failure is rethrown as
            // IllegalStateException that names the apk path.
            am = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(am, apkPath);
        } catch (Exception e) {
            throw new IllegalStateException("无法加载插件资源: " + apkPath, e);
        }
        assetManager = am;
        Resources host = base.getResources();
        // Takes the host's display metrics and configuration, so plugin resources resolve for the
        // same screen and locale as the host.
        resources = new Resources(am, host.getDisplayMetrics(), host.getConfiguration());
    }

    @Override
    public AssetManager getAssets() {
        return assetManager;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // Built once, on first request, from the plugin resources; it has no style until a caller
        // applies one.
        if (theme == null) {
            theme = resources.newTheme();
        }
        return theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
