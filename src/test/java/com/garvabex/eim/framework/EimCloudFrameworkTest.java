package com.garvabex.eim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eimcloud.ImTestEnv;
import com.garvabex.eimcloud.mobileim.MobileImSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The IM module as MyApplication starts it (MobileImSdk.init, EimCloudFramework.init): it starts its
 * backend service and binds it, so the screens reach the engine through the proxy without waiting;
 * the screens' side of a login keeps the databases the engine opened for its sync.
 */
@RunWith(RobolectricTestRunner.class)
public class EimCloudFrameworkTest {

    @Test
    public void theAppsStartConnectsTheBackendService() throws Exception {
        ShadowLooper.idleMainLooper();
        BackendServiceInterface proxy = EimCloud.getImService().getDirectProxy();
        assertNotNull(proxy);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_address_config), proxy.getServer());
    }

    @Test
    public void theLoginsSuccessKeepsTheEnginesDatabasesOpen() throws Exception {
        ImTestEnv.startLoggedIn("u1");
        DbHelper rooms = DbFactory.getSqliteHelper("eim"); // as the engine's sync threads hold it
        // the app's IM client hears the engine's login success
        MobileImSdk.getInstance().onEvent(new ImEvent(EventType.IM_LOGIN_SUCCESS));
        assertTrue(rooms.isOpen());
        ImTestEnv.stop();
    }
}
