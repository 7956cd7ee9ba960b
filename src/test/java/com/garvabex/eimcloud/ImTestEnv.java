package com.garvabex.eimcloud;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private static HttpServer http;

    private ImTestEnv() {
    }

    public static Context start(String userId) {
        Context app = RuntimeEnvironment.getApplication();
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

    public static void stop() {
        DbFactory.closeCacheDb();
        if (http != null) {
            http.stop(0);
            http = null;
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

    /**
     * The IM server's HTTP API on a free port of this machine: answers each request from the body given for the
     * start of its path (else state 1), and keeps the paths and bodies asked for.
     */
    public static List<String> serveHttp(final Map<String, String> answers) throws IOException {
        final List<String> asked = new CopyOnWriteArrayList<>();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(body.isEmpty() ? path : path + " " + body);
            String answer = "{\"state\":1,\"message\":\"unknown\"}";
            for (Map.Entry<String, String> a : answers.entrySet()) {
                if (path.startsWith(a.getKey())) {
                    answer = a.getValue();
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        EimCloud.setApiServer("127.0.0.1:" + http.getAddress().getPort());
        return asked;
    }
}
