package com.syronix.bigdb.nongcaibao.act;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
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
 * answers each request from the bodies set here (by URL start) and keeps the URLs and form fields asked
 * for. A URL with no answer fails as an unreachable server does.
 */
final class FakeServer {

    final Map<String, String> answers = new LinkedHashMap<>();
    final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The bodies sent, as text (an upload's fields among them). */
    final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /** URLs whose answer (or failure) the app has been handed, on the main looper. */
    final List<String> answered = new ArrayList<>();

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
                try {
                    byte[] body = request.getBody();
                    server.bodies.add(body == null ? "" : new String(body, StandardCharsets.UTF_8));
                } catch (AuthFailureError | RuntimeException e) {
                    server.bodies.add("");
                }
                try {
                    Map<String, String> form = ReflectionHelpers.callInstanceMethod(request, "getParams");
                    server.forms.add(form);
                } catch (Exception e) {
                    server.forms.add(null);
                }
                String answered = null;
                for (Map.Entry<String, String> answer : server.answers.entrySet()) {
                    if (request.getUrl().startsWith(answer.getKey())) {
                        answered = answer.getValue();
                        break;
                    }
                }
                // the URL last: a test that sees it finds its body and form, and its answer is taken
                server.urls.add(request.getUrl());
                if (answered == null) {
                    throw new VolleyError("unreachable");
                }
                return new NetworkResponse(200, answered.getBytes(StandardCharsets.UTF_8),
                        Collections.singletonMap("Content-Type", "application/json;charset=UTF-8"), false);
            }
        }, 1, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.addRequestFinishedListener(request -> server.answered.add(request.getUrl()));
        queue.start();
        last = queue;
        ReflectionHelpers.setStaticField(VolleyUtils.class, "mRequestQueue", queue);
        return server;
    }

    /** Whether the app has been handed an answer from a URL that starts so. */
    boolean answered(String urlStart) {
        for (String url : answered) {
            if (url.startsWith(urlStart)) {
                return true;
            }
        }
        return false;
    }

    /** The form of the last request to a URL that starts so. */
    Map<String, String> formTo(String urlStart) {
        return forms.get(lastTo(urlStart));
    }

    /** The body of the last request to a URL that starts so. */
    String bodyTo(String urlStart) {
        return bodies.get(lastTo(urlStart));
    }

    private int lastTo(String urlStart) {
        for (int i = urls.size() - 1; i >= 0; i--) {
            if (urls.get(i).startsWith(urlStart)) {
                return i;
            }
        }
        throw new AssertionError("nothing sent to " + urlStart + " among " + urls);
    }

    FakeServer answer(String urlStart, String body) {
        answers.put(urlStart, body);
        return this;
    }

    /** Runs the main looper until the condition holds (answers arrive from Volley's thread), for 10 s at least. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
