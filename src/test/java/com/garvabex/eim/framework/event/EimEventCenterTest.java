/*
 * In process mode, EimEventCenter.sendEvent is expected to send the event as a broadcast limited
 * to this application's package. The test reads the last broadcast Robolectric recorded and checks
 * its package.
 */
package com.garvabex.eim.framework.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garvabex.eim.framework.EimCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The engine's events as the engine's services send them (each in a process of its own): a broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class EimEventCenterTest {

    @Test
    public void anEventIsBroadcastToThisAppOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is set before the center is built and the event sent, because the test expects
        // the broadcast path in MODE_PROCESSES.
        EimCloud.setMode(EimCloud.MODE_PROCESSES);

        // The newest broadcast is the one this call sent, so the check below reads the last
        // recorded intent.
        new EimEventCenter(app).sendEvent(new ImEvent(EventType.IM_LOGIN_SUCCESS));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }
}
