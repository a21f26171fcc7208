/*
 * Tests HttpClientUtil against an in-process HTTP server on a free loopback port that answers with
 * the request's method, Content-Type header and body as text. The server starts once before the
 * tests and stops after them. The single test posts a map as the request body, posts a form, and
 * issues GET requests, then reads the flag, data and body entries of the returned maps.
 */
package com.galnovex.iuap.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClientUtilTest {

    private static HttpServer server;
    private static String url;

    /** a local page that answers the method, content type and body it received */
    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            // Any query string gets status 404 instead of 200, which lets the test see how a
            // failed GET is reported; the body still echoes the request.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The real port is known only after binding, so the URL is built from the server's bound
        // address.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void postsJsonAndFormAndGetsAPage() throws Exception {
        HttpClientUtil client = new HttpClientUtil();
        // The echo is expected to end with the map wrapped under body beside an empty head, with
        // flag 0.
        Map json = client.HttpPost(Collections.singletonMap("a", 1), url);
        assertEquals(0, json.get("flag"));
        assertTrue((String) json.get("data"), ((String) json.get("data")).endsWith("{\"head\":{},\"body\":{\"a\":1}}"));

        // The echoed Content-Type shows how the form map was encoded; the value is deliberately
        // non-ASCII.
        Map form = client.httppost(Collections.singletonMap("name", "张三"), url, null);
        assertTrue((String) form.get("body"), ((String) form.get("body")).contains("application/x-www-form-urlencoded"));

        Map page = client.HttpGet(url, null);
        assertEquals(0, page.get("flag"));
        // The query makes the echo answer 404, for which flag 1 is expected.
        assertEquals(1, client.HttpGet(url + "?missing", null).get("flag"));
    }
}
