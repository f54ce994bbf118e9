/*
 * Sends one GET through OkGo to a one-shot HTTP server on the loopback address and checks what
 * both sides saw. The server thread records the request line, skips the headers and answers with a
 * fixed JSON body and a Set-Cookie header. The test thread sends the request with two params, then
 * runs the Robolectric main looper until onSuccess has stored the body or ten seconds pass. Values
 * pass between the two threads through AtomicReferences.
 */
package com.lzy.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkGoTest {

    /** A GET goes out with its parameters, the answer reaches onSuccess on the main thread, and its cookie is kept. */
    @Test
    public void getSendsParamsAndDeliversAnswerOnMainThread() throws Exception {
        final AtomicReference<String> requestLine = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back for the URL; a backlog of
        // one is enough for the single connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    requestLine.set(in.readLine());
                    // Reads up to the blank line that ends the headers; a GET sends no body, so
                    // nothing more is read before answering.
                    while (!in.readLine().isEmpty()) {
                        // headers
                    }
                    // body.length() counts characters, and that equals the byte count
                    // Content-Length needs only because this body is ASCII.
                    String body = "{\"ret\":\"0\",\"msg\":\"\",\"data\":[]}";
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nSet-Cookie: sid=abc; Path=/\r\n"
                            + "Content-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                            .getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        serverThread.start();

        final AtomicReference<String> answer = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/topic/list";
        OkGo.get(url).params("bid", "7").params("p", 2).setToastMsg(false).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                answer.set(s);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // idleMainLooper runs the tasks queued on the main looper, so a callback posted there
        // reaches onSuccess while the test thread waits here.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        server.close();

        assertEquals("{\"ret\":\"0\",\"msg\":\"\",\"data\":[]}", answer.get());
        assertTrue(onMain.get());
        // The query keeps the order in which the params were added, and the int 2 goes out as
        // text.
        assertEquals("GET /topic/list?bid=7&p=2 HTTP/1.1", requestLine.get());
        // The cookie comes from the server's Set-Cookie header; with Path=/ it applies to this
        // URL.
        assertEquals("sid", OkGo.getInstance().getCookieJar().loadForRequest(HttpUrl.parse(url)).get(0).name());
    }
}
