/*
 * Starts a local HTTP server and drives the HttpRequestPlugin's request action against it through
 * Launch, then checks both what the server received and the JSON answer. The handler records the
 * request in received, replies "answer to " plus the body, sets two cookies on every reply, gzips
 * on /gzip and gives 404 on /missing. Each request sends the form {name: Li} and options with a
 * 5000 timeout, an async flag and the session old1.
 */
package com.renvovia.plugins;

import android.content.Context;
import android.webkit.CookieManager;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestPluginTest {

    private HttpServer server;
    private String base;
    /** What the server last received: method, body and cookie. */
    private final Map<String, String> received = new ConcurrentHashMap<String, String>();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            received.put("cookie", cookie == null ? "" : cookie);
            // A GET carries no body, so its reply is just "answer to ".
            byte[] body = ("answer to " + received.get("body")).getBytes(StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // On /gzip the reply is compressed and marked with Content-Encoding, so the length
            // sent below is the compressed size.
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The test expects JSESSIONID to come back in the answer and A to land in the WebView
            // CookieManager.
            exchange.getResponseHeaders().add("Set-Cookie", "A=1; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=new1; Path=/");
            // All headers must be added before sendResponseHeaders; any path but /missing answers
            // 200.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Launch.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Passes the full URL, the method, the form as a JSON string and the options as a JSON string.
     */
    private Launch.Answer request(String path, String method, boolean async) throws Exception {
        return Launch.exec(activity, "HttpRequestPlugin", "request", base + path, method,
                new JSONObject().put("name", "Li").toString(),
                new JSONObject().put("timeout", "5000").put("isAsync", async).put("JSESSIONID", "old1").toString());
    }

    @Test
    public void postSendsTheFormAndSessionAndReturnsTheNewSession() throws Exception {
        // Checks that the form arrives URL-encoded as name=Li, only the given session goes out as
        // a cookie, the new session and the other cookie are split between answer and
        // CookieManager, and the URL is kept in the host preferences.
        JSONObject answer = new JSONObject(request("/form", "post", false).await());
        assertEquals("POST", received.get("method"));
        assertEquals("name=Li", received.get("body"));
        assertEquals("JSESSIONID=old1", received.get("cookie"));
        assertEquals(200, answer.getInt("code"));
        assertEquals("success", answer.getString("status"));
        assertEquals("answer to name=Li", answer.getString("responseText"));
        assertEquals("new1", answer.getString("JSESSIONID"));
        assertEquals("A=1", CookieManager.getInstance().getCookie(base + "/form"));
        assertEquals(base + "/form", activity.getSharedPreferences("host", Context.MODE_PRIVATE).getString("host", null));
    }

    @Test
    public void getReadsPlainAndGzipBodies() throws Exception {
        assertEquals("answer to ", new JSONObject(request("/plain", "GET", false).await()).getString("message"));
        assertEquals("GET", received.get("method"));
        // The method is given in lower case here, as post is in the other calls.
        assertEquals("answer to ", new JSONObject(request("/gzip", "get", false).await()).getString("message"));
    }

    @Test
    public void anotherStatusAnswersTheErrorJsonAlsoWhenAsync() throws Exception {
        Launch.Answer missing = request("/missing", "post", true);
        JSONObject error = new JSONObject(missing.await());
        // A 404 counts as failure: the answer is not ok and names ConnectException.
        assertFalse(missing.ok());
        assertEquals("ConnectException", error.getString("exceptionType"));
        assertEquals("answer to name=Li", new JSONObject(request("/form", "post", true).await()).getString("message"));

        // Closing the socket at once leaves a port nothing listens on, so the next request is
        // refused and the plugin's fixed failure message is expected.
        try (ServerSocket closed = new ServerSocket(0)) {
            base = "http://127.0.0.1:" + closed.getLocalPort();
        }
        assertEquals("请求服务器失败", new JSONObject(request("/form", "post", false).await()).getString("message"));
    }
}
