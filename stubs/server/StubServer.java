package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;

/**
 * Stands in for the app's own server (the EducationInformation interface the api/*.java Retrofit
 * interfaces, Volley's GsonRequest and the downloads call): a plain HTTP server on 127.0.0.1 whose
 * endpoints come from the routes files under server/routes/ and whose data, kept in memory, starts
 * from the seed files under server/seed/ (see README.md).
 */
public final class StubServer {
    private static HttpServer http;
    private static final Store store = new Store();
    private static final Map<String, Route> routes = new LinkedHashMap<>();
    /** Requests being answered now. */
    private static final AtomicInteger answering = new AtomicInteger();
    private static Files files;
    private static String baseUrl;

    private StubServer() {
    }

    /** Starts the server once (later calls only answer its base URL); port: system property app.server.port, default 18080 (0: any free port). */
    public static synchronized String start() {
        if (http != null) return baseUrl;
        int port = Integer.parseInt(System.getProperty("app.server.port", "18080"));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            files = new Files(baseUrl);
            for (String name : resources("server/routes", ".txt")) loadRoutes(name);
            reset();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return baseUrl;
    }

    /** Puts the store back to the seed data ("{server}/" in a seed value stands for the server's base URL). */
    public static synchronized void reset() {
        store.clear();
        for (String name : resources("server/seed", ".json")) {
            try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) {
                store.seed(new StringReader(new String(Request.readAll(in), StandardCharsets.UTF_8).replace("{server}/", baseUrl)));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed file " + name, e);
            }
        }
    }

    /** Keeps a file the server makes, as an uploaded one is kept, and answers its URL. */
    static String save(String name, byte[] bytes) {
        return files.save(name, bytes);
    }

    public static Store store() {
        return store;
    }

    /** The rows of a collection as JSON text (for tests, which may run in another class loader). */
    public static String rows(String collection) {
        return Store.array(store.all(collection)).toString();
    }

    /** Adds a row given as JSON text (for tests); a row without the key field gets the next number in it. */
    public static void insert(String collection, String key, String json) {
        store.insert(collection, key, new com.google.gson.JsonParser().parse(json).getAsJsonObject());
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server at " + start() + " (" + routes.size() + " endpoints)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            URI uri = exchange.getRequestURI();
            // A base URL ending in "/" joined to "/EducationInformation/..." gives "//EducationInformation/...",
            // which reads as an authority: the server takes it as the path.
            String path = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getPath();
            Route route = routes.get(path);
            if (route == null) route = routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
            if (route == null) {
                // the app's own pictures (AppConfig.bannerUrl) are files shipped under server/files/ too
                String shipped = path.startsWith("/EducationInformation/images/") ? "/files/" + path.substring(path.lastIndexOf('/') + 1) : path;
                byte[] file = shipped.startsWith("/files/") ? files.get(shipped) : null;
                send(exchange, file == null ? 404 : 200, file == null ? ("no endpoint " + path).getBytes(StandardCharsets.UTF_8) : file,
                        file == null ? "text/plain; charset=utf-8" : "application/octet-stream");
                return;
            }
            Request req = Request.read(exchange, files);
            req.params.replaceAll((name, value) -> Uploads.urls(store, value));
            JsonObject answer = kicked(route, req) ? Route.envelope(10010, "您的账号已在其他设备上登录") : route.answer(req, store);
            boolean page = answer.has("$page");
            send(exchange, answer.has("$status") ? answer.remove("$status").getAsInt() : 200, (page ? Store.text(answer.get("$page")) : answer.toString())
                    .getBytes(StandardCharsets.UTF_8), page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } finally {
            answering.decrementAndGet();
        }
    }

    /** How many requests are being answered now (for tests, which wait for none before the next test). */
    public static int answering() {
        return answering.get();
    }

    /** A token that is no longer the user's (the user logged in again elsewhere) is refused: forced logout. */
    private static boolean kicked(Route route, Request req) {
        if (route.open() || req.token.isEmpty()) return false;
        JsonObject user = store.first("users", "usersid", req.userid);
        return user != null && user.has("token") && !Store.text(user.get("token")).equals(req.token);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void loadRoutes(String name) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StubServer.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                Route route = new Route(line, name);
                Route old = routes.get(route.path);
                if (old != null) {
                    System.err.println("stand-in server: " + route.path + " is declared by " + old.source + " and " + name + "; " + old.source + " wins");
                } else {
                    routes.put(route.path, route);
                }
            }
        }
    }

    /** The class-path files under a folder (directories and jars), sorted by name. */
    static List<String> resources(String folder, String suffix) {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> urls = StubServer.class.getClassLoader().getResources(folder);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] list = new File(url.toURI()).listFiles();
                    if (list == null) continue;
                    for (File f : list) {
                        if (f.getName().endsWith(suffix)) names.add(folder + "/" + f.getName());
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(folder + "/") && entry.endsWith(suffix) && entry.indexOf('/', folder.length() + 1) < 0) names.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + folder, e);
        }
        Collections.sort(names);
        return names;
    }
}
