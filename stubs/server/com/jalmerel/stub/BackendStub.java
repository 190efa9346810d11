/*
 * Stand-in for the app's back-end HTTP server (not the vendor's server): a small working server on
 * 127.0.0.1 with an in-memory store. It answers each path the app's NetManagers call, reads the
 * parameters they send and returns, as {"code","msg","data"}, the fields the app's parsers read,
 * computed from what it stored. The port comes from the system property jalmerel.host, the same
 * setting that points CustomConfig at it. Each part of the app registers its paths in its own class.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

public class BackendStub {

    /** A path's answer: the data it returns, or a Reply for any other code. */
    public interface Handler {
        Object handle(Req req);
    }

    /** An answer with its own code and message. */
    public static class Reply {
        public final int code;
        public final String msg;
        public final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A raw answer (a picture, a file), sent as it is instead of the JSON envelope. */
    public static class Raw {
        public final byte[] bytes;
        public final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** One request: its method and path, the GET or form or multipart parameters, uploaded files, the session. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final String appSessionId;

        Req(String method, String path, Map<String, String> params, Map<String, byte[]> files, String appSessionId) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
            this.appSessionId = appSessionId;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** The part of the path after prefix, without its extension: /user/checkPhone/{phone}.htm */
        public String tail(String prefix) {
            String tail = path.substring(prefix.length());
            int dot = tail.lastIndexOf('.');
            return dot < 0 ? tail : tail.substring(0, dot);
        }

        /** The logged-in user of this session, or null. */
        public JSONObject user() {
            return Store.INSTANCE.userOfSession(appSessionId);
        }
    }

    /** The code the app takes as a lost session: NetWorkResultManager logs the user out. */
    public static final int CODE_SESSION_INVALID = 401;

    /** Set in the JVM's properties once a class loader of this JVM serves. */
    private static final String RUNNING = "jalmerel.stub.running";
    private static BackendStub running;
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;

    /** Starts the server once per JVM; a later call (or a second class loader) finds it running. */
    public static synchronized BackendStub start() throws IOException {
        if (running != null) {
            return running;
        }
        BackendStub stub = new BackendStub();
        UserPaths.register(stub);
        DevicePaths.register(stub);
        SyncPaths.register(stub);
        GpsPaths.register(stub);
        MissionPaths.register(stub);
        DiscoveryPaths.register(stub);
        FriendPaths.register(stub);
        AppPaths.register(stub);
        PushPaths.register(stub);
        ChatPaths.register(stub);
        try {
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
        } catch (BindException e) {
            if (System.getProperties().get(RUNNING) == null) {
                throw e; // another program holds the port
            }
            // already serving from another class loader of this JVM
            running = stub;
            return stub;
        }
        System.getProperties().put(RUNNING, Boolean.TRUE);
        stub.server.createContext("/", stub::serve);
        stub.server.setExecutor(Executors.newFixedThreadPool(4));
        stub.server.start();
        running = stub;
        return stub;
    }

    public static String host() {
        return System.getProperty("jalmerel.host", "http://127.0.0.1:18361");
    }

    static int port() {
        return URI.create(host()).getPort();
    }

    /** Answers path exactly; a path ending in "/" answers every path under it. */
    public void route(String path, Handler handler) {
        if (path.endsWith("/")) {
            prefixes.put(path, handler);
        } else {
            exact.put(path, handler);
        }
    }

    /** Same as route, but answers 401 when the request carries no live session. */
    public void routeUser(String path, final Handler handler) {
        route(path, req -> req.user() == null
                ? new Reply(CODE_SESSION_INVALID, "login expired", null) : handler.handle(req));
    }

    /** A plain HTML page at path, for the web views. */
    public void page(String path, String title) {
        pages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>");
    }

    /** A file (a picture, an apk) at path: its bytes, read at each request, served as they are. */
    public void file(String path, String type, Supplier<byte[]> bytes) {
        route(path, req -> new Raw(bytes.get(), type));
    }

    /** A drawn picture as PNG bytes. */
    public static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (pages.containsKey(path)) {
            out = pages.get(path).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Handler handler = exact.get(path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        handler = e.getValue();
                    }
                }
            }
            JSONObject answer = new JSONObject();
            Object result = null;
            if (handler == null) {
                answer.put("code", 404);
                answer.put("msg", "no such path " + path);
            } else {
                try {
                    result = handler.handle(parse(ex, path));
                } catch (RuntimeException e) {
                    result = new Reply(500, String.valueOf(e), null);
                }
                if (result instanceof Reply) {
                    Reply reply = (Reply) result;
                    answer.put("code", reply.code);
                    answer.put("msg", reply.msg);
                    answer.put("data", reply.data);
                } else if (!(result instanceof Raw)) {
                    answer.put("code", 200);
                    answer.put("msg", "success");
                    answer.put("data", result);
                }
            }
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                type = ((Raw) result).type;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        String session = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("appSessionId")) {
                    session = kv[1];
                }
            }
        }
        return new Req(ex.getRequestMethod(), path, params, files, session);
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
