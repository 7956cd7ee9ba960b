package core.org.spark.apkplug.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;
import com.garvabex.org.spark.apkplug.service.AsyncEventListener;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.garvabex.org.spark.apkplug.service.StartActivityService;

import core.org.spark.apkplug.util.ApkFileUtils;
import core.org.spark.apkplug.util.ReflectionUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Installing a plug-in apk (demo-plugin.apk: made by aapt, assets/plugin.properties names
 * com.demo.plugin with Bundle-AutoStartup=true) and reaching it the way PluginUtil does.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleManagerImplTest {

    private static final String PLUGIN = "com.demo.plugin";

    private Object robolectricInstrumentation;
    private Application app;
    private BundleContext system;
    private BundleManagerImpl bms;

    @Before
    public void startFramework() throws Exception {
        robolectricInstrumentation = new ReflectionUtils("android.app.ActivityThread", "mInstrumentation")
                .get(RuntimeEnvironment.getActivityThread());
        app = RuntimeEnvironment.getApplication();
        FrameworkFactory.getInstance().start(app.getApplicationContext(), null);
        system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        bms = (BundleManagerImpl) system.getService(system.getServiceReference(BundleManagerService.class.getName()));
        final boolean[] booted = {false};
        bms.init(app.getApplicationContext(), new AsyncEventListener() {
            @Override
            public void onProgress(int written, int total) {
            }

            @Override
            public void onFinish(int statusCode) {
                booted[0] = true;
            }
        });
        // The worker thread posts onFinish to the main looper once boot completes.
        for (int i = 0; i < 1000 && !booted[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("boot completed", booted[0]);
    }

    /** The framework replaced Robolectric's Instrumentation; put it back for Robolectric's teardown. */
    @After
    public void restoreInstrumentation() {
        ReflectionUtils.set("android.app.ActivityThread", "mInstrumentation", RuntimeEnvironment.getActivityThread(),
                robolectricInstrumentation);
    }

    private File copyPlugin() throws Exception {
        File apk = new File(app.getDir("bundles", Context.MODE_PRIVATE), PLUGIN + ".apk");
        ApkFileUtils.writeStreamToFile(getClass().getResourceAsStream("demo-plugin.apk"), apk);
        return apk;
    }

    @Test
    public void installedPluginIsStartedAndItsActivityGoesThroughPluginActivity() throws Exception {
        assertTrue(bms.installBundle(copyPlugin().getAbsolutePath()));
        assertTrue(bms.isInstalled(PLUGIN));

        // PluginUtil.startPlugin(activity, pluginName): load, start, launch the main activity
        Bundle bundle = system.loadBundle(PLUGIN);
        assertSame(system.findBundle(PLUGIN), bundle);
        bundle.start();
        assertEquals(16, bundle.getState());
        Intent intent = new Intent();
        intent.setClassName(app, bundle.getMainActivity());
        StartActivityService sas = (StartActivityService) system.getService(
                system.getServiceReference(StartActivityService.class.getName()));
        sas.StartActivity(PLUGIN, intent);

        assertEquals(PluginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PLUGIN, intent.getStringExtra("Bundle-PackageName"));
        assertEquals("com.demo.plugin.MainActivity", intent.getStringExtra("Bundle-ClassName"));
    }

    @Test
    public void uninstallStopsThePluginAndRemovesItsFiles() throws Exception {
        File apk = copyPlugin();
        bms.installBundle(apk.getAbsolutePath());

        assertTrue(bms.unInstallPlugin(PLUGIN));

        assertEquals(null, system.findBundle(PLUGIN));
        assertFalse(bms.isInstalled(PLUGIN));
        assertFalse(apk.exists());
        try {
            system.loadBundle(PLUGIN);
            fail("a removed plug-in must not load");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("plugin is not found!"));
        }
    }
}
