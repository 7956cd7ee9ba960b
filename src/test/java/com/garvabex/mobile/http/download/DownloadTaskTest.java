/*
 * Runs a DownloadTask against a loopback socket server. The server sends 400 of 1000 bytes and
 * resets the connection while the shadowed network reads as disconnected, then answers the resumed
 * Range request with the rest. The test and server threads meet through a latch. onStop records
 * the thread it runs on, which the test polls until it sits in a timed wait. The test then
 * restores the network and interrupts that thread, and checks that the file on disk equals the
 * served bytes.
 */
package com.garvabex.mobile.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A download whose connection drops while the phone has no network goes on once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /** Reads a request's head; returns the start of its Range ("bytes=N-"), or 0. */
    private static int readRange(InputStream in) throws Exception {
        // Reads one byte at a time up to the blank line that ends the head, so nothing after the
        // head is consumed.
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        int at = head.indexOf("bytes=");
        // For "bytes=400-", the digits between "bytes=" (6 characters) and the next '-' parse to
        // 400. A request without Range gives 0.
        return at < 0 ? 0 : Integer.parseInt(head.substring(at + 6, head.indexOf("-", at)));
    }

    @Test
    public void droppedDownloadResumesWhenTheNetworkIsBack() throws Exception {
        final byte[] content = new byte[1000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port. A backlog of 5 lets the second connection queue
        // until it is accepted.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The test releases this only after the network reads as down, so the reset happens while
        // the task sees no network.
        final CountDownLatch drop = new CountDownLatch(1);
        Thread serving = new Thread(() -> {
            try {
                // First connection: the head and 400 bytes, then the connection is reset.
                Socket first = server.accept();
                readRange(first.getInputStream());
                OutputStream out = first.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes("ISO-8859-1"));
                out.write(content, 0, 400);
                out.flush();
                drop.await();
                // Linger on with a zero timeout makes close send a reset rather than a normal end.
                // The client sees a broken connection, not a short but clean body.
                first.setSoLinger(true, 0);
                first.close();
                // Second connection: the rest from the asked position.
                Socket second = server.accept();
                // The second request must ask for the bytes still missing. With 400 loaded, from
                // is 400 and the answer carries 600 bytes starting at offset 400.
                int from = readRange(second.getInputStream());
                out = second.getOutputStream();
                out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (1000 - from)
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(content, from, 1000 - from);
                second.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serving.start();

        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "downloads");
        Seed seed = new Seed("http://127.0.0.1:" + server.getLocalPort() + "/file.bin", "file.bin",
                dir.getAbsolutePath() + File.separator);
        // A one-element array so the anonymous listener can store the thread the test later
        // interrupts.
        final Thread[] worker = new Thread[1];
        // No start call follows: the loop below relies on the loaded size growing after
        // construction alone.
        DownloadTask task = new DownloadTask(app, seed, new DownloadListener() {
            @Override
            public void onDownloading(Seed fileSeed) {
            }

            @Override
            public void onStop(Seed fileSeed) {
                worker[0] = Thread.currentThread();
            }
        });
        // Polls up to 2000 times at 5 ms each (about 10 s) until the first 400 bytes are in, so
        // the drop comes after they are written.
        for (int i = 0; i < 2000 && seed.getLoadedSize() < 400; i++) {
            Thread.sleep(5);
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so the same connected info can be put back later.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        drop.countDown();
        // The task waits 10 s between its looks at the network: once it waits, the network comes back
        // and the wait is cut short.
        for (int i = 0; i < 2000 && (worker[0] == null || worker[0].getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(5);
        }
        shadowOf(cm).setActiveNetworkInfo(connected);
        worker[0].interrupt();
        // The 20 s bound makes a resumed download that never ends fail the test instead of hanging
        // it.
        task.get(20, TimeUnit.SECONDS);
        server.close();

        assertTrue("state " + seed.getState(), seed.isState(Seed.DOWNLOAD_FINISH));
        // The file matches all 1000 bytes only if the second part was written after the first 400,
        // not from the start of the file.
        assertArrayEquals(content, Files.readAllBytes(new File(seed.getAbsolutePath()).toPath()));
    }
}
