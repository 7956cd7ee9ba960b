package com.garvabex.eimcloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.EimCloudFramework;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.mobile.common.EimUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM side as the app has it after login: the framework bound to the backend service's binder
 * and the signed-in user's databases open.
 */
public final class ImTestEnv {

    private ImTestEnv() {
    }

    public static Context start(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        // paths of the web and picture caches, as EimCloudFramework.init sets them
        EimUI.init(app, FileUtils.appFolder + File.separator + "ui");
        EimCloud.init(app);
        EimCloud.setContext(app);
        EimCloud.setUserId(userId);
        BackendService service = Robolectric.buildService(BackendService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, BackendService.class));
        EimCloud.getImService().setProxy(BackendServiceInterface.Stub.asInterface(binder));
        EimCloudFramework.initDatabases();
        return app;
    }

    public static void stop() {
        DbFactory.closeCacheDb();
    }
}
