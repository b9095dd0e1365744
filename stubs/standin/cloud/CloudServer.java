// Stand-in for the cloud HTTPS server: small working replacement on 127.0.0.1 that answers the
// requests of the app's com.am client from the in-memory Store (HTTP plumbing only).
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudServer {
    private static final Store STORE = new Store();
    private static HttpsServer server;

    private CloudServer() {
    }

    /** Starts the server once on a free loopback port (later calls do nothing) and returns the port. */
    public static synchronized int start() {
        if (server != null) return STORE.port;
        try {
            char[] pw = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-keystore.jks"))) {
                ks.load(in, pw);
            }
            // TLS of the first provider: under Robolectric that is Conscrypt, and the JDK's own TLS
            // then fails to initialise.
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(Store.HOST), 0), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", CloudServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-cloud");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start); // its dispatcher thread inherits daemon, so the server never keeps a JVM alive
            starter.setDaemon(true);
            starter.start();
            starter.join();
            STORE.port = s.getAddress().getPort();
            server = s;
            return STORE.port;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in cloud server did not start: " + e, e);
        }
    }

    /** The server's port, starting it first if needed. */
    public static int port() {
        return start();
    }

    /** The server's state, for tests and the other stand-ins. */
    public static Store store() {
        return STORE;
    }

    /** The last plain verification code issued for an account name or e-mail (no SMS exists). */
    public static String lastCode(String name) {
        return STORE.lastCode(name);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = new HashMap<>();
            parse(uri.getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject b = new JSONObject();
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(body, q); // Fuel puts parameters there when a body is allowed but empty
            else if (!body.isEmpty()) b = new JSONObject(body);
            Object r = STORE.handle(ex.getRequestMethod(), uri.getPath(), q, b);
            if (r == null) {
                status = 404;
                out = "{\"error\":404}".getBytes(StandardCharsets.UTF_8);
            } else if (r instanceof byte[]) {
                type = uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
                out = (byte[]) r;
            } else {
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 400;
            out = "{\"error\":400}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
