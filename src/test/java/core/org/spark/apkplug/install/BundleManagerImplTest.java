/*
 * Uses the plug-in framework that the application started, fetching BundleManagerImpl as the
 * system bundle context's BundleManagerService, and waits for its boot to finish before acting.
 * One test uninstalls a plug-in that the boot installed. It checks that the plug-in is gone from
 * the context, from the manager and from disk, and that loading it fails. The other test builds a
 * minimal plug-in archive with a native library at its root and installs it.
 */
package core.org.spark.apkplug.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Removing a plug-in (com.evtavia, which the boot installed from the app's assets/bundles, see
 * stubs/evtavia) from the bundle manager of the framework that MyApplication started through
 * EimCloudFramework.init.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleManagerImplTest {

    private static final String PLUGIN = "com.evtavia";

    @Test
    public void uninstallStopsThePluginAndRemovesItsFiles() throws Exception {
        BundleContext system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        BundleManagerImpl bms = (BundleManagerImpl) system.getService(
                system.getServiceReference(BundleManagerService.class.getName()));
        // EimCloudFramework's bms.init boots on the bundle manager's worker thread.
        for (int i = 0; i < 500 && !bms.isBootCompleted(); i++) {
            // The loop waits up to 500 times 10 ms, which is 5 s, and the assertion after it fails
            // if boot has not completed by then.
            Thread.sleep(10);
        }
        assertTrue(bms.isBootCompleted());
        // The plug-in's archive sits in the app's private bundles directory under its package name
        // plus .apk.
        File apk = new File(RuntimeEnvironment.getApplication().getDir("bundles", Context.MODE_PRIVATE),
                PLUGIN + ".apk");
        assertTrue(bms.isInstalled(PLUGIN));

        assertTrue(bms.unInstallPlugin(PLUGIN));

        assertEquals(null, system.findBundle(PLUGIN));
        assertFalse(bms.isInstalled(PLUGIN));
        // Uninstalling also deletes that archive.
        assertFalse(apk.exists());
        try {
            system.loadBundle(PLUGIN);
            fail("a removed plug-in must not load");
        } catch (RuntimeException e) {
            // A removed plug-in fails with a RuntimeException whose message starts with plugin is
            // not found!.
            assertTrue(e.getMessage().startsWith("plugin is not found!"));
        }
    }

    @Test
    public void pluginWithANativeLibraryAtTheArchiveRootInstalls() throws Exception {
        BundleContext system = FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
        BundleManagerImpl bms = (BundleManagerImpl) system.getService(
                system.getServiceReference(BundleManagerService.class.getName()));
        for (int i = 0; i < 500 && !bms.isBootCompleted(); i++) {
            Thread.sleep(10);
        }
        assertTrue(bms.isBootCompleted());
        File apk = new File(RuntimeEnvironment.getApplication().getDir("bundles", Context.MODE_PRIVATE),
                "com.rootlib.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The archive carries only a properties entry naming the package and a library entry at
        // its root with a few bytes.
        zip.putNextEntry(new ZipEntry("assets/plugin.properties"));
        zip.write("Bundle-PackageName=com.rootlib\n".getBytes("ISO-8859-1"));
        zip.putNextEntry(new ZipEntry("libroot.so"));
        zip.write(new byte[] { 0x7f, 'E', 'L', 'F' });
        zip.close();

        // Installing reads the archive from the bundles directory where it was just written.
        assertTrue(bms.installBundle(apk.getPath()));

        assertTrue(bms.isInstalled("com.rootlib"));
    }
}
