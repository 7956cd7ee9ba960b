package com.syronix.bigdb.nongcaibao.act;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** FakeServer for the tests of act's sub-packages. */
public final class FakeServerAccess {

    private final FakeServer server;

    private FakeServerAccess(FakeServer server) {
        this.server = server;
    }

    public static FakeServerAccess install() {
        return new FakeServerAccess(FakeServer.install());
    }

    public FakeServerAccess answer(String urlStart, String body) {
        server.answer(urlStart, body);
        return this;
    }

    public List<String> urls() {
        return server.urls;
    }

    public List<Map<String, String>> forms() {
        return server.forms;
    }

    public List<String> bodies() {
        return server.bodies;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        FakeServer.await(condition);
    }
}
