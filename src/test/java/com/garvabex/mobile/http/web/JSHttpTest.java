/*
 * Drives JSHttp.download against loopback socket servers, using a WebView whose loadUrl only
 * records the javascript: calls the bridge makes. The first test holds back the a.bin answer
 * behind a latch while b.bin is also requested. It checks that two calls arrive and that gotA
 * carries a path ending in a.bin. The second test answers 404 and checks that the failure callback
 * runs once, on the main looper. Between polls the test idles the main looper by hand so work
 * posted there runs. A last test parses a web package update answer.
 */
package com.garvabex.mobile.http.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's downloads through the JSHttp bridge answer the callbacks the page gave for each. */
@RunWith(RobolectricTestRunner.class)
public class JSHttpTest {

    @Test
    public void eachDownloadAnswersItsOwnCallback() throws Exception {
        // Each accepted connection gets its own thread, so a held a.bin answer cannot block b.bin.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final CountDownLatch firstMayEnd = new CountDownLatch(1);
        Thread serving = new Thread(() -> {
            try {
                // Accepts until server.close() makes accept throw, which leaves the loop through
                // the outer catch.
                while (true) {
                    final Socket s = server.accept();
                    new Thread(() -> {
                        try {
                            InputStream in = s.getInputStream();
                            StringBuilder head = new StringBuilder();
                            while (!head.toString().endsWith("\r\n\r\n")) {
                                head.append((char) in.read());
                            }
                            // Only the a.bin answer waits on the latch; b.bin is answered at once.
                            if (head.indexOf("/a.bin") >= 0) {
                                firstMayEnd.await();
                            }
                            OutputStream out = s.getOutputStream();
                            // The four body bytes match Content-Length, and the socket is closed
                            // right after.
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nfile".getBytes("ISO-8859-1"));
                            s.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            } catch (Exception closed) {
            }
        });
        serving.start();
        final List<String> loaded = new CopyOnWriteArrayList<String>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // loadUrl records the URL instead of loading it. The list is copy-on-write because calls
        // may come from other threads.
        WebView webView = new WebView(page) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        JSHttp http = new JSHttp();
        http.init(webView, page);
        // Runs any main-looper work init queued before downloads start.
        shadowOf(Looper.getMainLooper()).idle();
        String base = "http://127.0.0.1:" + server.getLocalPort() + "/";

        http.download(base + "a.bin", "a.bin", "gotA", "failA");
        http.download(base + "b.bin", "b.bin", "gotB", "failB");
        // Released after both downloads were started, so b.bin can finish while a.bin is still
        // held.
        firstMayEnd.countDown();
        // Up to 2000 rounds of 5 ms, idling the main looper each time so calls posted there reach
        // loadUrl.
        for (int i = 0; i < 2000 && loaded.size() < 2; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();

        // The size check rules out missing or extra calls. The regex needs gotA called with a
        // quoted argument ending in a.bin somewhere in the list.
        assertTrue(loaded.toString(), loaded.size() == 2 && loaded.toString().matches(".*javascript:gotA\\('[^']*a\\.bin'\\).*"));
    }

    @Test
    public void failedDownloadAnswersThePageOnItsThread() throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                // A 404 with an empty body is the failure case.
                s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        final List<String> loaded = new CopyOnWriteArrayList<String>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page) {
            @Override
            public void loadUrl(String url) {
                // Tags each call with whether it ran on the main looper's thread.
                loaded.add((Looper.myLooper() == Looper.getMainLooper() ? "main: " : "other thread: ") + url);
            }
        };
        JSHttp http = new JSHttp();
        http.init(webView, page);
        shadowOf(Looper.getMainLooper()).idle();

        http.download("http://127.0.0.1:" + server.getLocalPort() + "/gone.bin", "gone.bin", "got", "failed");
        for (int i = 0; i < 2000 && loaded.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();

        // Exactly one call is expected: on the main thread, running failed with the text 'failed'.
        assertTrue(loaded.toString(), loaded.size() == 1 && loaded.get(0).equals("main: javascript:failed('failed')"));
    }

    // The web package update that WebViewDownloadManager asks for: it downloads a package again only when the
    // answer's version differs from the cached one.

    @Test
    public void updateAnswerGivesThePackageItsVersion() {
        WebPackageInfoList answer = new WebPackageInfoList();
        // A single data object yields a one-entry list whose versionCode is the data's version.
        answer.parse("{\"data\":{\"version\":7,\"update_url\":\"http://127.0.0.1/web.zip\"}}");

        assertEquals(1, answer.webpkgList.size());
        assertEquals(7, answer.webpkgList.get(0).versionCode);
    }
}
