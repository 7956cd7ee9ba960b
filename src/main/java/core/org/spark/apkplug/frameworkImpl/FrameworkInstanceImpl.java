/*
 * Boots the plugin framework once per process. start reads a version number from framework.jar in
 * the app's private "core" directory, then builds the BundleRegistry, installs its Instrumentation
 * and stores the BundleConfigManager singleton. getFrameworkStatus, getSystemBundle and
 * getSystemBundleContext all read bundlesManager, so start must run before them. FRAMEWORK_VERSION
 * and HOST_VERSION are static and shared process-wide; HOST_VERSION changes only through
 * setPropertyInstance. shutdown ends the process only when needReBoot has been set true.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.content.Context;
import android.text.TextUtils;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.IConfigManager;
import com.garvabex.org.osgi.framework.ServiceFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.framework.PropertyInstance;

import core.org.spark.apkplug.util.ApkFileUtils;
import core.org.spark.apkplug.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FrameworkInstanceImpl implements FrameworkInstance {

	ServiceFactory serviceFactory = null;
	private boolean autoTestMode = false;
	/**BundleConfig配置文件管理类**/
	private IConfigManager configManager;

	BundleRegistry bundlesManager;

	/**
	 * Public flag read by shutdown; the class only resets it, so some other caller must set it.
	 */
	public boolean needReBoot = false;

    /**
     * 从framework.jar包中读取的版本号
     */
    public static int FRAMEWORK_VERSION = 4;
    
    /**
     * 自定义宿主版本号,宿主传入的版本号
     */
    public static int HOST_VERSION = 0;
    
    
	public boolean isAutoTestMode() {
		return autoTestMode;
	}

	public FrameworkInstanceImpl() {
		// Logging stays off from construction until setLogEnabled(true) is called.
		Logger.setEnabled(false);
	}

	@Override
	public void setLogEnabled(boolean enable) {
		Logger.setEnabled(enable);
	}

	@Override
	public final void start(Context context) {
        // A non-null registry marks a started framework, so a second start throws instead of
        // building another registry.
        if (bundlesManager != null) {
            throw new RuntimeException("framework has started");
        }
        
        //读取版本号
        File core = context.getDir("core", Context.MODE_PRIVATE);
        File corejar = new File(core, "framework.jar");
        FileInputStream fis  = null;
        // If framework.jar is absent, fis stays null and that null is passed on to
        // readFrameworkVersion.
        try {
			fis = new FileInputStream(corejar);
		} catch (FileNotFoundException e) {
			//ignore
		}
        
        //读取framework.jar包中的版本号
        FRAMEWORK_VERSION  = readFrameworkVersion(fis);

        ApkFileUtils.closeStream(fis);

		// 1. 构造插件管理器
		bundlesManager = new BundleRegistry();
		
        //2.安装Instrumentation
        bundlesManager.installInstrumentation(context, this.autoTestMode);
        
		// 3. 初始化配置管理器
        BundleConfigManager configManager = BundleConfigManager.getInstance();
        // The local variable shadows the field, which is only set on the next line, so
        // getConfigManager returns null until start has finished.
        configManager.setContext(context);
        this.configManager = configManager;

	}

	public void setPropertyInstance(PropertyInstance pi) {

		String hostVersionCode = pi.getProperty("hostVersionCode");
		try{
			// Empty or absent values leave HOST_VERSION unchanged. "12" sets it to 12, while "abc"
			// throws NumberFormatException, which is swallowed and also leaves it unchanged.
			if (!TextUtils.isEmpty(hostVersionCode)) {
				HOST_VERSION = Integer.parseInt(hostVersionCode);
			}
		}catch (RuntimeException e) {
			//ignore
		}
		
	}

    @Override
    public final void shutdown(){
    	// Does nothing unless needReBoot is true; otherwise the process keeps running.
    	if (needReBoot) {
			Logger.log("system.exit");
			needReBoot = false; // 防止两次 shutdown。
			System.exit(0); // 主动退出
		}
    }
	
    @Override
    public final int getFrameworkStatus() {
        return bundlesManager.getState();
    }

	@Override
	public final Bundle getSystemBundle() {
		return bundlesManager.getSystemBundle();
	}

    @Override
    public final BundleContext getSystemBundleContext() {
        return getSystemBundle().getBundleContext();
    }

    @Override
    public IConfigManager getConfigManager(){
    	return configManager;
    }
    
    /**
	 * 读取framework.jar包中的版本号
	 */
	private int readFrameworkVersion(InputStream corejar) {
        // -1 is returned whenever the version cannot be read.
        int vercode = -1;
        byte[] data = ApkFileUtils.readZipEntry(corejar, "framework.properties");
        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(data);
            prop.load(is);
            String versionCode = prop.getProperty("versionCode");
            // For a properties line versionCode=5 this yields 5. A missing key or non-numeric text
            // makes parseInt throw; that exception is caught below and -1 is kept. Null data from
            // readZipEntry fails the same way, at the ByteArrayInputStream constructor.
            vercode = Integer.parseInt(versionCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApkFileUtils.closeStream(is);
        }

        return vercode;
    
	}
}
