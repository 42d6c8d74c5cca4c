/*
 * Runs HttpUtil.doGet against a JDK HttpServer on the loopback address. It checks how parameters
 * are sent, how a JSON body becomes an Answer, and how a non-2xx status is reported. The /ok
 * handler echoes the raw query inside JSON, so the parsed answer shows exactly what went on the
 * wire, while /missing answers 404. Request keeps the ServerException that onError receives, so
 * the test can compare it with the one thrown.
 */
package com.dallalin.bookreader.base.net;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class HttpUtilTest {

    public static class Answer {
        /**
         * Filled from the JSON field of the same name in the /ok reply.
         */
        String query;
    }

    private static class Request extends HttpRequest<Answer> {
        ServerException error;

        Request(String url) {
            super(url, Answer.class);
        }

        @Override
        protected void onError(ServerException error) {
            this.error = error;
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        // base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200,
                "{\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\"}"));
        server.createContext("/missing", exchange -> reply(exchange, 404, "{}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is given in bytes, not characters, before the body is written. Closing the
        // stream ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so its port is freed between tests.
        server.stop(0);
    }

    @Test
    public void getSendsParametersAndParsesJsonBody() throws ServerException {
        Request request = new Request(base + "/ok");
        // The value is already percent-encoded and comes back unchanged in the raw query, which
        // shows doGet does not encode it again. The int 2 goes out as the text "2".
        request.add("key", "%E4%B9%A6");
        request.add("page", 2);
        assertEquals("key=%E4%B9%A6&page=2", HttpUtil.doGet(request).query);
    }

    @Test
    public void non2xxIsThrownWithItsCode() {
        Request request = new Request(base + "/missing");
        try {
            HttpUtil.doGet(request);
            fail();
        } catch (ServerException e) {
            assertEquals(404, e.getCode());
            // The exception passed to onError is the same object as the one thrown.
            assertEquals(e, request.error);
        }
    }

}
