/*
 * Loads one plugin's classes from its dex path, with an exception for class names registered as
 * shared. For those names it looks up the owning bundle in the framework's exportedServices table
 * and loads the class through that owner's class loader. Loaders that share a name therefore
 * resolve it to the owner's Class. When no owner is recorded, normal DexClassLoader delegation is
 * used.
 */
package core.org.spark.apkplug.frameworkImpl;

import com.garvabex.org.spark.apkplug.framework.ExportedService;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;

import dalvik.system.DexClassLoader;

import java.util.HashSet;
import java.util.Set;

public class PluginClassLoader extends DexClassLoader {

    @Override
	protected Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
        Class<?> clazz = null;
        // sharedClassNames stays null until addSharedClasses is first called, so the lookup is
        // skipped before that.
        if (sharedClassNames != null && sharedClassNames.contains(className)) {
            FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
            ExportedService exportedService = fi.bundlesManager.exportedServices.get(className);
            if (exportedService != null && exportedService.getOwner() != null) {
                // A ClassNotFoundException from the owner's loader propagates; it does not fall
                // back to this loader.
                clazz = exportedService.getOwner().getClassLoader().loadClass(className);
                if (clazz != null) {
                    return clazz;
                }
            }
            
        }
		return super.loadClass(className, resolve);
	}

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> clazz = null;
        // Same lookup as the two-argument form. super.loadClass(String) in ClassLoader calls
        // loadClass(name, false), which is the override above, so a shared name without an owner
        // is looked up twice.
        if (sharedClassNames != null && sharedClassNames.contains(className)) {
            FrameworkInstanceImpl fi = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
            ExportedService exportedService = fi.bundlesManager.exportedServices.get(className);
            if (exportedService != null && exportedService.getOwner() != null) {
                clazz = exportedService.getOwner().getClassLoader().loadClass(className);
                if (clazz != null) {
                    return clazz;
                }
            }
            
        }
        return super.loadClass(className);
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
   		super(dexPath, optimizedDirectory, libraryPath, parent);
   	}

	String pluginPackageName;

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public void setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;
    }
    Set<String> sharedClassNames;
    /**
     * Accepts a comma-separated list. " a.B, c.D " trims to "a.B, c.D", splits into "a.B" and "
     * c.D", and adds a.B and c.D. The set drops duplicates, and an empty input adds an empty name.
     */
    void addSharedClasses(String sharedClass) {
        if (sharedClassNames == null) {
            sharedClassNames = new HashSet<String>();
            
        }
        String[] className = sharedClass.trim().split(",");
        for (String name : className) {
            sharedClassNames.add(name.trim());
        }
    }

    @Override
    public String findLibrary(String name) {
        return super.findLibrary(name);
    }

}
