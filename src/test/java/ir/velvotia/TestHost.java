/*
 * Starts a JDK HttpServer on the loopback address that answers from a path-to-bytes map and
 * records the last request's path, method, raw query and body in public fields for tests to check.
 * Its static helpers read a stream fully and pump Robolectric's main looper while polling a
 * condition.
 */
package ir.velvotia;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests host: an HTTP server on this machine, and waiting for background work that ends
 * on the main looper.
 */
public final class TestHost implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new HashMap<>();
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile; each
     * request overwrites all four.
     */
    public volatile String path;
    public volatile String method;
    public volatile String query;
    public volatile String body;

    /**
     * Serves each path put here with 200 and its bytes, and any other path with 404.
     */
    public TestHost(int port) throws IOException {
        // Port 0 lets the system choose a free port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            body = new String(read(exchange.getRequestBody()), "UTF-8");
            byte[] answer = bodies.get(path);
            // Length -1 sends no body, as the 404 needs; otherwise the exact byte count is
            // declared before writing.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            if (answer != null) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
    }

    public TestHost put(String path, byte[] answer) {
        bodies.put(path, answer);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream; the stream is left open for the caller.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the main looper, and the clock, until done holds, for 15 seconds at most.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the shadow looper's clock 10 ms and runs what came due, then sleeps so
            // background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
