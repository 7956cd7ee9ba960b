package com.syronix.bigdb.nongcaibao.act;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The farm platform's HTTP API as the tests need it: the app's Volley queue is given a transport that
 * answers each request from the bodies set here (by URL start) and keeps the URLs, form fields and bodies
 * asked for. A URL with no answer fails as an unreachable server does.
 */
final class FakeServer {

    final Map<String, String> answers = new LinkedHashMap<>();
    final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The bodies of the requests that have no form (JSON requests). */
    final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    /** The queue of the test before, whose late answers must not reach this test's main looper. */
    private static RequestQueue last;

    static FakeServer install() {
        if (last != null) {
            last.cancelAll(request -> true);
            last.stop();
        }
        final FakeServer server = new FakeServer();
        RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                server.urls.add(request.getUrl());
                try {
                    Map<String, String> form = ReflectionHelpers.callInstanceMethod(request, "getParams");
                    server.forms.add(form);
                } catch (Exception e) {
                    server.forms.add(null);
                }
                byte[] body = server.forms.get(server.forms.size() - 1) == null ? request.getBody() : null;
                server.bodies.add(body == null ? null : new String(body, StandardCharsets.UTF_8));
                for (Map.Entry<String, String> answer : server.answers.entrySet()) {
                    if (request.getUrl().startsWith(answer.getKey())) {
                        return new NetworkResponse(200, answer.getValue().getBytes(StandardCharsets.UTF_8),
                                Collections.singletonMap("Content-Type", "application/json;charset=UTF-8"), false);
                    }
                }
                throw new VolleyError("unreachable");
            }
        }, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
        last = queue;
        ReflectionHelpers.setStaticField(VolleyUtils.class, "mRequestQueue", queue);
        return server;
    }

    FakeServer answer(String urlStart, String body) {
        answers.put(urlStart, body);
        return this;
    }

    /** Runs the main looper until the condition holds (answers arrive from Volley's thread). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
