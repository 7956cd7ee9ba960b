package core.org.spark.apkplug.frameworkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvabex.eim.framework.plugin.PluginUtil;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;

import core.org.spark.apkplug.install.BundleManagerImpl;
import core.org.spark.apkplug.util.ApkFileUtils;
import core.org.spark.apkplug.util.ReflectionUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * The plug-in framework that MyApplication started through EimCloudFramework.init, reached by
 * PluginUtil.startPlugin(activity, pluginName) as MeFragment calls it, with demo-plugin.apk
 * (com.demo.plugin, Bundle-AutoStartup=true) installed in its bundle registry.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInstanceImplTest {

    private static final String PLUGIN = "com.demo.plugin";

    private final Object robolectricInstrumentation = new ReflectionUtils("android.app.ActivityThread",
            "mInstrumentation").get(RuntimeEnvironment.getActivityThread());

    /** StartActivityService put a PluginInstrumentation in again; put Robolectric's back. */
    @After
    public void restoreInstrumentation() {
        ReflectionUtils.set("android.app.ActivityThread", "mInstrumentation", RuntimeEnvironment.getActivityThread(),
                robolectricInstrumentation);
    }

    @Test
    public void appStartsFrameworkAndPluginUtilLaunchesInstalledPluginThroughPluginActivity() throws Exception {
        FrameworkInstanceImpl started = (FrameworkInstanceImpl) FrameworkFactory.getInstance().getFramework();
        BundleContext system = started.getSystemBundleContext();
        BundleManagerImpl bms = (BundleManagerImpl) system.getService(
                system.getServiceReference(BundleManagerService.class.getName()));
        // EimCloudFramework's bms.init boots on the bundle manager's worker thread.
        for (int i = 0; i < 500 && !bms.isBootCompleted(); i++) {
            Thread.sleep(10);
        }
        assertTrue(bms.isBootCompleted());
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getDir("bundles", Context.MODE_PRIVATE), PLUGIN + ".apk");
        ApkFileUtils.writeStreamToFile(getClass().getResourceAsStream(
                "/core/org/spark/apkplug/install/demo-plugin.apk"), apk);
        assertTrue(bms.installBundle(apk.getAbsolutePath()));

        PluginUtil.startPlugin(Robolectric.setupActivity(Activity.class), PLUGIN);

        assertEquals(16, system.findBundle(PLUGIN).getState());
        PluginInstrumentation pi = (PluginInstrumentation) new ReflectionUtils("android.app.ActivityThread",
                "mInstrumentation").get(RuntimeEnvironment.getActivityThread());
        // The intent went on through PluginInstrumentation to its base Instrumentation.
        Object shadow = Shadow.extract(pi.baseInstrumentation);
        Method next = shadow.getClass().getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        Intent sent = (Intent) next.invoke(shadow);
        assertNotNull(sent);
        assertEquals(PluginActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(PLUGIN, sent.getStringExtra("Bundle-PackageName"));
        assertEquals("com.demo.plugin.MainActivity", sent.getStringExtra("Bundle-ClassName"));
    }
}
