package houseads;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the house-ad server that NativeClient / NativeService call (not reachable): a
 * loopback HTTP server answering the "ad-list" path under /api/temp-ads/ with a JSON data file in
 * the form NativeClass reads ({"status", "message", "data": [ads]}). The file is read on every
 * request. Point the app at it with -Dnativead.base_url=<baseUrl()>.
 */
public final class HouseAdServer {
    public static final String PATH = "/api/temp-ads/";

    private final HttpServer server;

    private HouseAdServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 picks a free port; see port(). */
    public static HouseAdServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH + "ad-list", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new HouseAdServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
