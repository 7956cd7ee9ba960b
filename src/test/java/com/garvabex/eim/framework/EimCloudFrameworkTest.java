package com.garvabex.eim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.BackendServiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The IM module as MyApplication starts it (MobileImSdk.init, EimCloudFramework.init): it starts its
 * backend service and binds it, so the screens reach the engine through the proxy without waiting.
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
}
