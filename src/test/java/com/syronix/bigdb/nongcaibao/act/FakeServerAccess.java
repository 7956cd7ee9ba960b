/*
 * Public front for FakeServer, so tests in act's sub-packages can install it, set answers, read
 * the requests it recorded and wait on the main looper. Each method hands straight through to the
 * installed server; urls() returns the server's own synchronized list, so it keeps growing as
 * requests arrive.
 */
package com.syronix.bigdb.nongcaibao.act;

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

    public java.util.List<String> urls() {
        return server.urls;
    }

    public boolean answered(String urlStart) {
        return server.answered(urlStart);
    }

    public java.util.Map<String, String> formTo(String urlStart) {
        return server.formTo(urlStart);
    }

    public String bodyTo(String urlStart) {
        return server.bodyTo(urlStart);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        FakeServer.await(condition);
    }
}
