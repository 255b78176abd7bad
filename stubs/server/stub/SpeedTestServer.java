/*
 * Stand-in for the speed-test server the app talks to (the public one can't be reached here): a
 * small HTTP server on this machine's loopback address.
 *   GET  /download?size=N  sends N bytes (default 10 MB) of random data
 *   POST /upload           reads and drops the body, answers the number of bytes it took
 *   GET  /ip               answers the address of the client that asked (the remote info)
 * It counts the body bytes it sent and took. Run it: java stubs/server/stub/SpeedTestServer.java [port]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestServer {
    private final HttpServer server;
    private final AtomicLong sentBytes = new AtomicLong();
    private final AtomicLong receivedBytes = new AtomicLong();

    public SpeedTestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/download", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                long size = query != null && query.startsWith("size=") ? Long.parseLong(query.substring(5)) : 10 << 20;
                byte[] chunk = new byte[8192];
                new Random().nextBytes(chunk);
                exchange.sendResponseHeaders(200, size);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (long left = size; left > 0; left -= chunk.length) {
                        int n = (int) Math.min(chunk.length, left);
                        out.write(chunk, 0, n);
                        sentBytes.addAndGet(n);
                    }
                }
            }
        });
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                long total = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = exchange.getRequestBody()) {
                    for (int n; (n = in.read(buffer)) != -1; total += n) {
                        receivedBytes.addAndGet(n);
                    }
                }
                answer(exchange, String.valueOf(total));
            }
        });
        server.createContext("/ip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Body bytes sent to clients: what the device received. */
    public long getSentBytes() {
        return sentBytes.get();
    }

    /** Body bytes taken from clients: what the device sent. */
    public long getReceivedBytes() {
        return receivedBytes.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SpeedTestServer server = new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Speed-test stand-in listening at " + server.getUrl());
    }
}
