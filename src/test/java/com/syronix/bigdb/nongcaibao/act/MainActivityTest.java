package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.listener.FailureListener;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.EimEventCenter;
import com.garvabex.eimcloud.ImTestEnv;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.fragment.HomeCompanyFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomeFragment;
import com.syronix.bigdb.nongcaibao.fragment.HomePlanterFragment;
import com.syronix.bigdb.nongcaibao.fragment.NearShopFragment;
import com.syronix.bigdb.nongcaibao.service.IMService;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;

import org.jivesoftware.smack.sasl.SASLMechanism;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's tabs: the home tab shows the page of the signed-in user's type, the other tabs their
 * own pages, and the chat tab asks a signed-out user to log in; when the IM server refuses the token,
 * the IM login starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeServer.install();
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
    }

    private Fragment shownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void homeTabFollowsTheUserType() {
        assertTrue(shownTab() instanceof HomeFragment);

        SPUtils.put(app, "tokenId", "token");
        SPUtils.put(app, "page", "1");
        SPUtils.put(app, "currentRole", "20");
        SPUtils.put(app, "userLoginState", "0");
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
        assertTrue(shownTab() instanceof HomePlanterFragment);

        SPUtils.put(app, "page", "2");
        ReflectionHelpers.setStaticField(FragmentInstanceManager.class, "instance", null);
        assertTrue(shownTab() instanceof HomeCompanyFragment);
    }

    @Test
    public void tokenRefusedByTheServerLogsInAgain() {
        ImTestEnv.start("u1");
        // an event center of this test's app that posts the events straight to its bus: EimCloud keeps
        // the one made for the first app in this JVM, which broadcasts to that app's receiver only
        EimCloud.setMode(0);
        ReflectionHelpers.setStaticField(EimCloud.class, "eventCenter", new EimEventCenter(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // the engine's client of the saved account, as BackendService.startConnection makes it
        new ImClient("127.0.0.1", "localhost", "5222", "10001", "123456", "");

        // the server's answer to its login, as the XMPP connection hands it on
        new FailureListener().processPacket(new SASLMechanism.Failure("{\"code\":\"3001\",\"message\":\"token\"}"));
        assertEquals(IMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        EimCloud.setMode(1);
        ImTestEnv.stop();
    }

    @Test
    public void otherTabsShowTheirPages() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_near).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NearShopFragment);

        main.findViewById(R.id.rb_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
