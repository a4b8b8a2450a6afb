package com.belvotor.shanpei.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the courier app's backend (the server behind Constants.Url). It answers every
 * endpoint the app calls from an in-memory {@link Store} seeded from seed.json, checks the
 * Authorization token, and never checks the Sign header.
 *
 * Test-facing API:
 * <ul>
 * <li>{@code new StubServer(port)}, {@code start()};</li>
 * <li>{@code StubServer.shared()}: one server per JVM, started on the port of the system property
 * {@code shanpei.server} (the app's Constants.Url.BASEURL, default http://localhost:8080/);</li>
 * <li>{@code reset()}: reseeds the store and forgets tokens, SMS codes and payments;</li>
 * <li>{@code smsCode(phone)}: the last SMS code sent to a phone (null if none);</li>
 * <li>{@code login(phone)}: a fresh token for an account, as a login would issue (type "bearer");</li>
 * <li>{@code expireTokens()}: every issued token becomes unknown;</li>
 * <li>{@code markPaid(billid)}: the billing service reports the bill paid (the only way anything
 * gets paid);</li>
 * <li>{@code setLatestVersion(revcode, isimposed)}: what the version check offers;</li>
 * <li>{@code store()}: read access, e.g. {@code store().bill(billid).get("state")}.</li>
 * </ul>
 *
 * Run on its own: {@code mvn -q test-compile exec:java} (port 8080; another with
 * {@code -Dshanpei.server=http://localhost:<port>/}, or {@code mvn -q exec:java -Dexec.args=<port>}
 * once compiled).
 */
public class StubServer {

    /** What the app shows before it sends the courier back to login. */
    static final String EXPIRED = "登录已过期，请重新登录";

    /** One endpoint. It runs while the server holds the store's lock. */
    interface Handler {
        Object handle(Store store, Call call);
    }

    /** A reply that is not JSON: the help page, the update download, attachment images. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its query and form parameters and the account of its token. */
    static final class Call {
        final Map<String, String> params;
        /** Phone of the token's account; null on calls made before login. */
        final String phone;
        /** http://localhost:port/, for URLs the replies point back to. */
        final String base;

        Call(Map<String, String> params, String phone, String base) {
            this.params = params;
            this.phone = phone;
            this.base = base;
        }

        /** The parameter, or "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static StubServer shared;

    private final int port;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Routes that need no token (calls made before login and plain resources). */
    private final Map<String, Handler> openRoutes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(int port) {
        this.port = port;
        AccountApi.register(this);
        WalletApi.register(this);
        DeliveryApi.register(this);
        StatsApi.register(this);
    }

    /** Starts once per JVM on the port of {@code shanpei.server}; later calls return it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            StubServer s = new StubServer(configuredPort());
            s.start();
            shared = s;
        }
        return shared;
    }

    /** The port of the system property shanpei.server (the app's BASEURL), 8080 by default. */
    private static int configuredPort() {
        int port = URI.create(System.getProperty("shanpei.server", "http://localhost:8080/")).getPort();
        return port < 0 ? 80 : port;
    }

    /** Port: the first argument, else that of -Dshanpei.server, else 8080. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : configuredPort();
        new StubServer(port).start();
        System.out.println("stub server on http://localhost:" + port + "/ (13800000000 / 123456)");
        new CountDownLatch(1).await();
    }

    public synchronized void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on " + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public void reset() {
        synchronized (store) {
            store.load();
        }
    }

    public Store store() {
        return store;
    }

    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public String login(String phone) {
        synchronized (store) {
            return store.issueToken(phone);
        }
    }

    public void expireTokens() {
        synchronized (store) {
            store.tokens.clear();
        }
    }

    public void markPaid(String billid) {
        synchronized (store) {
            store.markPaid(billid);
        }
    }

    public void setLatestVersion(int revcode, String isimposed) {
        synchronized (store) {
            store.version.put("revcode", String.valueOf(revcode));
            store.version.put("isimposed", isimposed);
        }
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    void open(String path, Handler handler) {
        openRoutes.put(path, handler);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "true");
        return m;
    }

    static Map<String, Object> fail(String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "false");
        m.put("reason", reason);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String base = "http://localhost:" + port + "/";
            String route = path;
            if (path.startsWith("files/")) {
                route = "files/";
                params.put("file", path.substring(route.length()));
            }
            Handler open = openRoutes.get(route);
            Handler handler = routes.get(path);
            // Replies may hold the store's own rows, so they are written out under the lock too.
            synchronized (store) {
                Object reply;
                if (open != null) {
                    reply = open.handle(store, new Call(params, null, base));
                } else if (handler == null) {
                    reply = fail("接口不存在: " + path);
                } else {
                    String phone = store.tokens.get(token(ex.getRequestHeaders().getFirst("Authorization")));
                    if (phone == null) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("Message", EXPIRED);
                        m.put("result", "false");
                        m.put("reason", EXPIRED);
                        reply = m;
                    } else {
                        reply = handler.handle(store, new Call(params, phone, base));
                    }
                }
                if (reply == null) {
                    body = null;
                } else if (reply instanceof Raw) {
                    body = ((Raw) reply).body;
                    type = ((Raw) reply).type;
                } else {
                    body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = GSON.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }

    /** The token of "<token_type> <token>"; the type is not checked beyond being present. */
    private static String token(String authorization) {
        if (authorization == null) {
            return "";
        }
        String[] parts = authorization.trim().split("\\s+");
        return parts.length == 2 ? parts[1] : "";
    }

    /**
     * Splits k=v&k=v on '&' and the first '='. The app posts its forms unencoded (values may hold
     * spaces and colons), so only well-formed %XX sequences are decoded and '+' stays '+'.
     */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
