/*
 * Runs the engine's HttpClient against a JDK HttpServer on a loopback port chosen by the system.
 * There is one handler per behaviour: an echo of method, Referer and body; a gzip-encoded reply;
 * and a reply delayed three seconds. JUnit builds a new instance for each test, so the client and
 * the output buffer start empty every time. The tests also cover cancelling from inside the output
 * stream, a nested call while a request runs, per-request traffic estimates in FrameworkService,
 * and the connection pool shared by HttpClientUtils.
 */
package com.evrovan.map.mobile.engine.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private String base;
    private final HttpClient client = new HttpClient();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // The application context is handed to HttpClient before any request is made.
        HttpClient.globalSetContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port; base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps the slow handler's sleep from blocking other exchanges.
        server.setExecutor(pool);
        server.createContext("/echo", ex -> {
            // The reply is method, Referer and body joined by spaces, with "null" for a missing
            // header. A GET with Referer engine/1 gives "GET engine/1 ", 13 bytes, the length the
            // progress check expects.
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Referer") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("X-Reply", "yes");
            // A fixed length makes the server send Content-Length; status 201 checks that the real
            // code is passed through, not just 200.
            ex.sendResponseHeaders(201, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/gzip", ex -> {
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            // Length 0 selects chunked transfer; closing the gzip stream writes its trailer and
            // closes the response body, which ends the exchange.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream gz = new GZIPOutputStream(ex.getResponseBody())) {
                gz.write("zipped".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/slow", ex -> {
            try {
                // The three-second sleep outlasts the 0.2 timeout set in timeoutGivesTimeout.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            // -1 tells the server there is no response body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // shutdownNow interrupts pool threads, which also ends a slow handler still sleeping.
        pool.shutdownNow();
    }

    private String body() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void getAndPostWithHeaders() {
        // Slot 0 holds the announced total and slot 1 the sum of downloaded chunks.
        final long[] progress = new long[2];
        client.setProgressDelegate(new HttpClientProgressDelegate() {
            @Override
            public void expectTotalLength(long length) {
                progress[0] = length;
            }

            @Override
            public void updateDownloadBytes(long bytes) {
                progress[1] += bytes;
            }
        });
        client.setURL(base + "/echo");
        client.setRequestHeader("Referer", "engine/1");
        assertEquals(HttpClient.HTTPCLIENTERROR_SUCCESS, client.syncGetData(out));
        assertEquals("GET engine/1 ", body());
        assertEquals(201, client.getResponseCode());
        assertEquals("yes", client.getResponseHeaderValue("X-Reply"));
        assertEquals(13, progress[0]);
        // Both the announced and the downloaded count must equal the 13 bytes of "GET engine/1 ".
        assertEquals(13, progress[1]);

        out.reset();
        client.setURL(base + "/echo");
        assertEquals(HttpClient.HTTPCLIENTERROR_SUCCESS,
                client.syncPostData(new ByteArrayInputStream("data".getBytes(StandardCharsets.UTF_8)), out));
        // The Referer from the first request is not sent again after setURL, so the echo shows
        // "null".
        assertEquals("POST null data", body());
        // A null input stream is rejected as a bad parameter.
        assertEquals(HttpClient.HTTPCLIENTERROR_BADPARAM, client.syncPostData(null, out));
    }

    @Test
    public void gzipBodyIsInflated() {
        client.setURL(base + "/gzip");
        assertEquals(HttpClient.HTTPCLIENTERROR_SUCCESS, client.syncGetData(out));
        assertEquals("zipped", body());
    }

    @Test
    public void badUrlLeavesTheClientUsable() {
        client.setURL("http://bad host/");
        // The space makes the host invalid; the next call succeeding shows the failure left no
        // state behind.
        assertEquals(HttpClient.HTTPCLIENTERROR_BADURL, client.syncGetData(out));
        client.setURL(base + "/echo");
        assertEquals(HttpClient.HTTPCLIENTERROR_SUCCESS, client.syncGetData(out));
    }

    @Test
    public void timeoutGivesTimeout() {
        client.setURL(base + "/slow");
        client.setTimeOut(0.2);
        // The 0.2 limit is expected to run out before the handler's three-second sleep ends.
        assertEquals(HttpClient.HTTPCLIENTERROR_TIMEOUT, client.syncGetData(out));
    }

    @Test
    public void cancelDuringReadAndSecondCallWhileRunning() {
        final int[] nested = new int[1];
        client.setURL(base + "/echo");
        assertEquals(HttpClient.HTTPCLIENTERROR_CANCELED, client.syncGetData(new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // The nested call is made while the outer request is still writing, so it must be
                // refused without disturbing the outer call.
                nested[0] = client.syncGetData(null);
                client.cancel();
            }
        }));
        // The outer call ended CANCELED and the nested one WRONGSTATUS; the next request on the
        // same client still succeeds.
        assertEquals(HttpClient.HTTPCLIENTERROR_WRONGSTATUS, nested[0]);
        client.setURL(base + "/echo");
        assertEquals(HttpClient.HTTPCLIENTERROR_SUCCESS, client.syncGetData(out));
    }

    @Test
    public void trafficIsEstimatedPerRequest() {
        String url = base + "/echo";
        FrameworkService.beginTrafficStatistics();
        client.setURL(url);
        client.syncGetData(out);
        FrameworkService.endTrafficStatistics();
        // url + 140, status 15 + "Created", headers Date (4+29+4), Content-length (14+1+4), X-Reply (7+3+4), body "GET null " 9
        assertTrue(FrameworkService.getTrafficStatistics(),
                FrameworkService.getTrafficStatistics().startsWith("requests=1 bytes=" + (url.length() + 140 + 22 + 37 + 19 + 14 + 9) + " "));
    }

    @Test
    public void clientsShareOnePool() {
        DefaultHttpClient a = HttpClientUtils.getHttpClient(), b = HttpClientUtils.getHttpClient();
        assertNotSame(a, b);
        // Each call builds a new client object, but all of them share one connection manager.
        assertSame(a.getConnectionManager(), b.getConnectionManager());
    }
}
