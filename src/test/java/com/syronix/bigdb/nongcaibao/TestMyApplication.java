package com.syronix.bigdb.nongcaibao;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.syronix.bigdb.nongcaibao.db.DBHelper;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication as the tests start it (robolectric.properties names it). Its onCreate starts the IM
 * module, whose plug-in framework swaps the ActivityThread's Instrumentation for its own
 * PluginInstrumentation, as it does on a phone. Robolectric hosts activities and tears each test down
 * through its own Instrumentation, so that one is put back once the app has started; a test that starts
 * a plug-in activity puts it back itself. ButterKnife drops a click until the last one is handled, and
 * Utils.isFastClick one within 0.8 s of the last; a click of the test before must not hold back this
 * test's clicks. Each test's app opens its own nongcaiDB (DBHelper keeps the first one it opens), and
 * its FileProvider reads its own folders (FileProvider keeps the first app's).
 * <p>
 * Robolectric records startService and bindService but runs no service, so this does the phone's part
 * for the app's own services: once the main thread is idle, each service started is created (once) and
 * its onStartCommand runs; a bind connects the binder that the service's onBind returns.
 */
public class TestMyApplication extends MyApplication {

    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    @Override
    public void onCreate() {
        phoneDataDirectory();
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Object activityThread = RuntimeEnvironment.getActivityThread();
        Object hostInstrumentation = ReflectionHelpers.getField(activityThread, "mInstrumentation");
        super.onCreate();
        ReflectionHelpers.setField(activityThread, "mInstrumentation", hostInstrumentation);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            for (Intent intent; (intent = shadowOf(this).getNextStartedService()) != null; ) {
                Service service = service(intent);
                if (service != null) {
                    service.onStartCommand(intent, 0, ++startId);
                }
            }
            return true;
        });
    }

    /**
     * On a phone the app's files are under Environment.getDataDirectory()/data/<package>, a path that the
     * IM engine's organisation sync names itself; Robolectric keeps them in a temporary folder, which is
     * linked to under that path here.
     */
    private void phoneDataDirectory() {
        File androidData = new File(getDataDir().getParentFile(), "android-data");
        try {
            Files.createDirectories(new File(androidData, "data").toPath());
            Files.createSymbolicLink(new File(androidData, "data/" + getPackageName()).toPath(), getDataDir().toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", androidData);
    }

    /** The test's app ends (Robolectric terminates it) as its process would: its services end, with their workers. */
    @Override
    public void onTerminate() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        super.onTerminate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Service service = service(intent);
            connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
        });
        return true;
    }

    @SuppressWarnings("unchecked")
    private Service service(Intent intent) {
        ResolveInfo info = getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return null;
        }
        Service service = services.get(info.serviceInfo.name);
        if (service == null) {
            Class<Service> type = (Class<Service>) ReflectionHelpers.loadClass(getClassLoader(), info.serviceInfo.name);
            service = Robolectric.buildService(type, intent).get();
            services.put(info.serviceInfo.name, service);
            service.onCreate();
        }
        return service;
    }
}
