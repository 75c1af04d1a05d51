// Stand-in for the app's own backend, which can't be had here: an in-memory HTTPS server on this
// machine that the app reaches through the JVM's proxy setting (https.proxyHost/https.proxyPort),
// with a certificate made for the app's host names at start and trusted by this JVM alone.
package com.lanmerio.adviser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Routes by path. Replies are {"errno":1,"message":"...","data":...}; a {@link Fail} gives its own
 * errno and message. Stored uploads are served back under the path their reply gave.
 */
public class StubServer {

    /** One endpoint: returns the reply's data. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A refused request: the screen shows the message. */
    public static class Fail extends RuntimeException {
        final int errno;

        public Fail(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** A reply sent as an HTML page (the H5 pages the app opens in its WebView). */
    public static class Html {
        final String body;

        Html(String body) {
            this.body = body;
        }
    }

    /** The query and form parameters of one request. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();

        public String p(String name) {
            String v = params.get(name);
            return v == null || v.equals("null") ? "" : v;
        }

        public String need(String name) {
            String v = p(name).trim();
            if (v.isEmpty()) {
                throw new Fail(1000, "缺少参数 " + name);
            }
            return v;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String uid() {
            return p("uid");
        }

        /** One page of rows by the "page" (from 1) and "limit" (20) parameters. */
        public List<JSONObject> page(List<JSONObject> rows) {
            int limit = Math.max(1, i("limit", 20));
            int from = Math.min(rows.size(), (Math.max(1, i("page", 1)) - 1) * limit);
            return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
        }
    }

    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpsServer https;

    /**
     * Starts the stand-in once per JVM on a free port and points the JVM's HTTPS proxy at a
     * tunnel to it; this JVM's HTTPS connections trust its certificate.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer s = new StubServer();
            AccountApi.register(s);
            ProfileApi.register(s);
            MessageApi.register(s);
            StatsApi.register(s);
            CarApi.register(s);
            ArticleApi.register(s);
            MarketApi.register(s);
            PageApi.register(s);
            SSLContext tls = tls();
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.https.createContext("/", s::serve);
            s.https.start();
            ServerSocket proxy = new ServerSocket(0, 50, s.https.getAddress().getAddress());
            Thread accept = new Thread(() -> tunnel(proxy, s.https.getAddress()), "stub-proxy");
            accept.setDaemon(true);
            accept.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            System.setProperty("http.nonProxyHosts", "");
            running = s;
        }
        return running;
    }

    /** A key and certificate for the app's host names, made with the JDK's keytool. */
    private static SSLContext tls() throws IOException {
        try {
            File store = File.createTempFile("stub-tls", ".p12");
            store.delete();
            store.deleteOnExit();
            String host = new URI(RequestConstant.BASE_URL).getHost();
            String imageHost = new URI(RequestConstant.BASE_IMAGE_URL).getHost();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host + ",dns:" + imageHost,
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "stub-tls").redirectErrorStream(true).start();
            Store.readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            char[] pass = "stub-tls".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT the JVM's proxy setting sends and joins the socket to the server. */
    private static void tunnel(ServerSocket proxy, InetSocketAddress server) {
        while (true) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> {
                    try (Socket c = client; Socket s = new Socket(server.getAddress(), server.getPort())) {
                        InputStream in = c.getInputStream();
                        // the request line and headers end with an empty line
                        for (int b, crlf = 0; crlf < 4 && (b = in.read()) >= 0; ) {
                            crlf = b == (crlf % 2 == 0 ? '\r' : '\n') ? crlf + 1 : 0;
                        }
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                        Thread up = new Thread(() -> pipe(c, s));
                        up.setDaemon(true);
                        up.start();
                        pipe(s, c);
                    } catch (IOException ignored) {
                        // the client or the server went away
                    }
                }, "stub-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Copies one direction of a tunnel until its end, then ends that direction at the other socket. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other direction closed both sockets
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path.endsWith("/") ? path : path + "/");
            if (route == null) {
                byte[] file = store.files.get(path.replaceFirst("^/", ""));
                if (file == null && path.startsWith("/seed/")) {
                    file = Store.PLACEHOLDER;
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file,
                        "image/jpeg");
                return;
            }
            Req req = new Req();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            parse(new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
            JSONObject reply = new JSONObject(true);
            synchronized (store) {
                try {
                    Object data = route.handle(req);
                    if (data instanceof Html) {
                        send(ex, 200, ((Html) data).body.getBytes(StandardCharsets.UTF_8),
                                "text/html;charset=utf-8");
                        return;
                    }
                    reply.put("errno", 1);
                    reply.put("message", "success");
                    reply.put("data", data);
                } catch (Fail f) {
                    reply.put("errno", f.errno);
                    reply.put("message", f.getMessage());
                } catch (JSONException | NumberFormatException e) {
                    reply.put("errno", 1000);
                    reply.put("message", "参数格式错误");
                }
            }
            String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
            send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty() || form.startsWith("{")) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
