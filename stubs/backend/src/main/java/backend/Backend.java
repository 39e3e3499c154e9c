// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's backend server, which cannot be had. It listens on 127.0.0.1:80 (http) and :443 (https),
 * answers by path whatever the host, and keeps all its state in memory. Areas register their routes in a static
 * register() method called from main. Admin commands (for tests and the console) are reached by POST /__admin/NAME
 * or by lines "NAME key=value ..." on stdin (values URL-decoded).
 */
public final class Backend {
    /** A route handler: returns a Map/List/String/Number/Boolean/null (sent as JSON), a byte[] or a Raw (sent as is). */
    public interface Route { Object handle(Req r) throws Exception; }

    /** A response sent as is, with its content type. */
    public record Raw(String contentType, byte[] bytes) {}

    static final Map<String, Route> routes = new HashMap<>();
    static final Map<String, Route> admin = new HashMap<>();
    static final Map<String, Raw> files = new ConcurrentHashMap<>();
    /** The scheme (http or https) each path was last asked over, for the admin command "scheme path=...". */
    static final Map<String, String> schemes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        boolean stdin = hasStdin();
        admin("ping", r -> ok("pong"));
        admin("scheme", r -> ok(schemes.get(norm(r.param("path")))));
        CoreRoutes.register();
        AccountRoutes.register();
        UploadRoutes.register();
        HomeRoutes.register();
        MineRoutes.register();
        ReleaseRoutes.register();
        PayRoutes.register();
        ProfileRoutes.register();
        TaskRoutes.register();

        ExecutorService pool = Executors.newCachedThreadPool();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", Backend::exchange);
            s.setExecutor(pool);
            s.start();
        }
        System.out.println("backend ready");
        if (!stdin) return;
        Thread console = new Thread(Backend::console, "console");
        console.setDaemon(true);
        console.start();
    }

    /** With stdin closed, fd 0 is taken by the first file the JVM opens (lib/modules): read only a real stdin. */
    static boolean hasStdin() {
        try {
            return !Files.readSymbolicLink(Path.of("/proc/self/fd/0")).toString().startsWith(System.getProperty("java.home"));
        } catch (Exception e) {
            return false;
        }
    }

    // The keystore is committed; remake it and the trust store (from the repo root) with:
    //   keytool -genkeypair -keystore stubs/backend/keystore.jks -storetype JKS -storepass changeit -keypass changeit -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" -ext "SAN=$(awk '{printf "dns:%s,", $2}' stubs/hosts)ip:127.0.0.1"
    //   keytool -exportcert -keystore stubs/backend/keystore.jks -storepass changeit -alias backend -file /tmp/backend.crt && keytool -importcert -noprompt -keystore stubs/backend/truststore.jks -storetype JKS -storepass changeit -alias backend -file /tmp/backend.crt
    static SSLContext ssl() throws Exception {
        Path path = Path.of(System.getProperty("backend.keystore", "stubs/backend/keystore.jks"));
        if (!Files.exists(path)) // next to target/classes or target/backend-1.0.jar
            path = Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent().getParent().resolve("keystore.jks");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(path)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Registers a route; the path is matched case-insensitively, with or without a trailing slash. */
    public static void route(String path, Route r) { routes.put(norm(path), r); }

    /** Registers an admin command, reached by /__admin/NAME or a console line "NAME key=value ...". */
    public static void admin(String name, Route r) { admin.put(name.toLowerCase(Locale.ROOT), r); }

    static String norm(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (!p.startsWith("/")) p = "/" + p;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** Stores a file in memory and returns its path, /uploads/ID-NAME, served by GET. */
    public static String store(String name, byte[] data, String contentType) {
        return file("/uploads/" + State.nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), data, contentType);
    }

    /** Stores a file in memory at a fixed path and returns that path. */
    public static String file(String path, byte[] data, String contentType) {
        files.put(path, new Raw(contentType == null ? "application/octet-stream" : contentType, data));
        return path;
    }

    public static Map<String, Object> ok(Object data) { return ok("ok", data); }

    public static Map<String, Object> ok(String msg, Object data) { return map("success", 1, "msg", msg, "data", data); }

    public static Map<String, Object> fail(String msg) { return map("success", 0, "msg", msg); }

    /** map("a", 1, "b", 2) → an ordered map. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    static void exchange(HttpExchange x) {
        String path = x.getRequestURI().getPath();
        int status = 200;
        Object out;
        try {
            Req r = new Req(x, x instanceof HttpsExchange);
            String key = norm(path);
            schemes.put(key, r.base.substring(0, r.base.indexOf(':')));
            Route route = key.startsWith("/__admin/") ? admin.get(key.substring(9)) : routes.get(key);
            Raw file = files.get(path);
            if (route != null) {
                synchronized (State.class) { out = route.handle(r); }
            } else if (file != null) {
                out = file;
            } else {
                status = 404;
                out = fail("no such path");
                System.err.println("no such path: " + r.method + " " + r.host + path);
            }
        } catch (Exception e) {
            status = 500;
            out = fail(String.valueOf(e));
            e.printStackTrace();
        }
        System.out.println(x.getRequestMethod() + " " + path + " " + status);
        try (x) {
            Raw raw = out instanceof Raw w ? w : out instanceof byte[] b ? new Raw("application/octet-stream", b)
                    : new Raw("application/json; charset=utf-8", Json.write(out).getBytes(UTF_8));
            x.getResponseHeaders().set("Content-Type", raw.contentType());
            boolean empty = raw.bytes().length == 0 || x.getRequestMethod().equals("HEAD");
            x.sendResponseHeaders(status, empty ? -1 : raw.bytes().length);
            if (!empty) x.getResponseBody().write(raw.bytes());
        } catch (Exception e) {
            System.err.println("cannot answer " + path + ": " + e);
        }
    }

    /** Reads admin commands from stdin until it ends: "NAME key=value key=value". */
    static void console() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty()) continue;
                Map<String, String> params = new LinkedHashMap<>();
                for (int i = 1; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    if (eq > 0) params.put(words[i].substring(0, eq), URLDecoder.decode(words[i].substring(eq + 1), UTF_8));
                }
                Route route = admin.get(words[0].toLowerCase(Locale.ROOT));
                Object out;
                try {
                    if (route == null) out = fail("no such command");
                    else synchronized (State.class) { out = route.handle(new Req("/__admin/" + words[0], params)); }
                } catch (Exception e) {
                    out = fail(String.valueOf(e));
                }
                System.out.println(Json.write(out));
            }
        } catch (Exception e) {
            // no console
        }
    }
}
