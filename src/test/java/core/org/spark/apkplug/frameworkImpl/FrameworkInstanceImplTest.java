package core.org.spark.apkplug.frameworkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.framework.PluginActivity;
import com.garvabex.org.spark.apkplug.service.AsyncEventListener;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.garvabex.org.spark.apkplug.service.StartActivityService;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * The plug-in framework started the way EimCloudFramework.startOsgiFramework starts it, and reached
 * the way PluginUtil reaches it (both are im-core's classes and wait on its other classes, so the
 * test makes their calls).
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInstanceImplTest {

    private FrameworkInstanceImpl started;


    /** Puts Robolectric's Instrumentation back (the framework replaced it with PluginInstrumentation). */
    @After
    public void restoreInstrumentation() {
        if (started != null) {
            started.bundlesManager.shutdown();
        }
    }

    private BundleContext startFramework(Application app) {
        FrameworkInstance fi = FrameworkFactory.getInstance().start(app.getApplicationContext(), null);
        started = (FrameworkInstanceImpl) fi;
        fi.setLogEnabled(true);
        return FrameworkFactory.getInstance().getFramework().getSystemBundleContext();
    }

    @Test
    public void startsBootsBundleManagerAndStartsHostActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BundleContext system = startFramework(app);
        ServiceReference ref = system.getServiceReference(BundleManagerService.class.getName());
        BundleManagerService bms = (BundleManagerService) system.getService(ref);
        final int[] finished = {0};
        bms.init(app.getApplicationContext(), new AsyncEventListener() {
            @Override
            public void onProgress(int written, int total) {
            }

            @Override
            public void onFinish(int statusCode) {
                finished[0] = statusCode;
            }
        });
        // The worker thread posts onFinish to the main looper once boot completes.
        for (int i = 0; i < 250 && finished[0] == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(bms.isBootCompleted());
        assertEquals(1, finished[0]);

        ServiceReference sr = system.getServiceReference(StartActivityService.class.getName());
        StartActivityService sas = (StartActivityService) system.getService(sr);
        system.ungetService(sr);
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), PluginActivity.class.getName());
        sas.StartActivity(app.getPackageName(), intent);
        PluginInstrumentation pi = (PluginInstrumentation) new core.org.spark.apkplug.util.ReflectionUtils(
                "android.app.ActivityThread", "mInstrumentation").get(started.bundlesManager.contextImpl);
        // The intent went on through PluginInstrumentation to its base Instrumentation.
        Object shadow = Shadow.extract(pi.baseInstrumentation);
        Method next = shadow.getClass().getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        Intent sent = (Intent) next.invoke(shadow);
        assertNotNull(sent);
        assertEquals(PluginActivity.class.getName(), sent.getComponent().getClassName());
    }
}
