package com.garvabex.eimcloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.EimCloudFramework;
import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.event.EimEventCenter;
import com.garvabex.eim.framework.session.SessionManager;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.mobile.common.EimUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The IM side as the app has it after login: the framework bound to the backend service's binder
 * and the signed-in user's databases open.
 */
public final class ImTestEnv {

    private ImTestEnv() {
    }

    public static Context start(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        // a new phone: no database an engine thread of an earlier test opened after its stop
        DbFactory.closeCacheDb();
        // paths of the web and picture caches, as EimCloudFramework.init sets them
        EimUI.init(app, FileUtils.appFolder + File.separator + "ui");
        // each test's application gets its own event center (EimCloud.init keeps the first one)
        org.robolectric.util.ReflectionHelpers.setStaticField(EimCloud.class, "inited", false);
        EimCloud.init(app);
        EimCloud.setContext(app);
        EimCloud.setUserId(userId);
        BackendService service = Robolectric.buildService(BackendService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, BackendService.class));
        EimCloud.getImService().setProxy(BackendServiceInterface.Stub.asInterface(binder));
        EimCloudFramework.initDatabases();
        return app;
    }

    /**
     * As start, with the engine set to log the saved user back in, so it has a connection to send
     * through and the server's stanzas reach its listener; the IM events reach this test's app. Returns
     * once the engine's start-up thread has reopened the databases and set the API server, so the rows
     * and the server a test sets up afterwards stay.
     */
    public static Context startLoggedIn(String userId) throws InterruptedException {
        EimCloud.setContext(RuntimeEnvironment.getApplication());
        AppConfig.setAppSetting(ImClient.autoLogin40Key, "true");
        new SessionManager().updateUserId(userId);
        eventsToThisApp();
        Context app = start(userId);
        await(() -> {
            try {
                return EimCloud.getImService().getProxy().isAccountInited();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        });
        return app;
    }

    /**
     * The IM events reach this test's app: EimCloud keeps the event center made for the first app in
     * this JVM, whose broadcast receiver Robolectric has dropped since. Call before start.
     */
    public static void eventsToThisApp() {
        EimCloud.setMode(1);
        ReflectionHelpers.setStaticField(EimCloud.class, "eventCenter", new EimEventCenter(RuntimeEnvironment.getApplication()));
    }

    public static void stop() {
        DbFactory.closeCacheDb();
        if (api != null) {
            api.stop(0);
            api = null;
            EimCloud.setApiServer(apiServerBefore);
        }
    }

    /** Keeps the names and arguments of the calls the screens make to the engine (which still answers them). */
    public static List<String> recordEngineCalls() throws android.os.RemoteException {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final BackendServiceInterface engine = EimCloud.getImService().getProxy();
        EimCloud.getImService().setProxy((BackendServiceInterface) Proxy.newProxyInstance(ImTestEnv.class.getClassLoader(),
                new Class<?>[] {BackendServiceInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    return method.invoke(engine, args);
                }));
        return calls;
    }

    private static HttpServer api;

    private static String apiServerBefore;

    /**
     * The IM server's HTTP API, which the app is pointed at: each request ("path?query form", the form
     * decoded) is kept in asked and answered by the first answer whose key it starts with, else as a
     * failure ({"state":1}).
     */
    public static void api(Map<String, String> answers, List<String> asked) throws IOException {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String request = exchange.getRequestURI() + (form.isEmpty() ? "" : " " + form);
            asked.add(request);
            String answer = "{\"state\":1,\"message\":\"\"}";
            for (Map.Entry<String, String> known : answers.entrySet()) {
                if (request.startsWith(known.getKey())) {
                    answer = known.getValue();
                    break;
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        api.start();
        apiServerBefore = EimCloud.getApiServer();
        EimCloud.setApiServer("127.0.0.1:" + api.getAddress().getPort());
    }

    /** The first view under root whose text is exactly text, or null. */
    public static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the engine and the server answer on other threads). */
    public static void await(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 250 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue(shown.getAsBoolean());
    }
}
