package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app talks to: the RSDK server, the Efun platform servers and CDN,
 * Facebook Graph and the game page. It listens on 127.0.0.1 at the port the app's settings name,
 * keeps its state in memory and serves the small data files under stubs/server/data.
 * Tests start it in-process with {@link #start()}; the README starts it alone through {@link #main}.
 */
public class StandInServer {

    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** An answer to one request: status, content type and body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path, method and the query and form parameters together. */
    public static class Request {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;

        Request(String path, String method, Map<String, String> params, byte[] body, String contentType) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer http;
    private final File data;

    private StandInServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> dispatch(exchange, this::file));
        http.start();
    }

    /** Starts the server once per process and gives it back on later calls. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(PORT, dataDir());
            running.install();
        }
        return running;
    }

    /** Each part of the stand-in registers its paths here. */
    private void install() {
        RsdkServer.register(this);
        GameSocket.register(this);
        EpdServer.register(this);
        FacebookGraph.register(this);
        EpdCommonServer.register(this);
        PersonServer.register(this);
        CommunityServer.register(this);
        CsServer.register(this);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server listening on " + BASE + ", game socket on " + GameSocket.URL);
    }

    static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    public File data(String name) {
        return new File(data, name);
    }

    /** A JSON data file under stubs/server/data. */
    public JsonElement json(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves requests under the path with the handler. */
    public void handle(String path, Handler handler) {
        http.createContext(path, exchange -> dispatch(exchange, handler));
    }

    /** A data file under stubs/server/data, or 404. */
    Reply file(Request request) throws IOException {
        File file = new File(data, request.path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = file.getName();
        String type = name.endsWith(".html") || name.endsWith(".shtml") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    private void dispatch(HttpExchange exchange, Handler handler) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Reply reply = handler.handle(new Request(exchange.getRequestURI().getPath(),
                    exchange.getRequestMethod(), params, body, contentType));
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(message);
            }
        } finally {
            exchange.close();
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
