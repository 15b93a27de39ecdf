// Stand-in for the app's backend server, which can't be had: an https server answering the app's
// /api/<Name> calls (state and answers in Store) and serving images under /public/upload/.
// Run: java -cp target/classes:gson-2.8.5.jar backend.Backend [port]   (from the project root; port 443 by default)
// Its key (stubs/backend/backend.p12, password changeit, also the tests' trust store) was made with:
// keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500 -storetype PKCS12 -keystore backend.p12
//   -storepass changeit -dname "CN=app.example, O=Backend stand-in" -ext SAN=dns:api.example,dns:app.example,
//   dns:app-backend.example,dns:app-host.example,dns:backend.example,dns:booking.example,dns:contact-portal.example,
//   dns:media.example,dns:media-host.example,dns:service.example,dns:service-host.example,dns:localhost,ip:127.0.0.1
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * System properties (all optional): backend.address, backend.port (or the first argument), backend.data, backend.outbox,
     * backend.tokens, backend.keystore, backend.keystore.password. Paths are relative to the working directory.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "443"));
        String dir = "stubs/backend/";
        String data = System.getProperty("backend.data", dir + "data.json");
        final Store store = new Store(data,
                System.getProperty("backend.outbox", dir + "outbox.txt"),
                System.getProperty("backend.tokens", dir + "tokens.txt"),
                dir + "upload");

        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", dir + "backend.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> handle(exchange, store));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Backend stand-in listening on https://" + server.getAddress().getHostString() + ":" + port + " (data " + data + ")");
    }

    private static void handle(HttpExchange ex, Store store) {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/public/upload/")) {
                String name = URLDecoder.decode(path.substring("/public/upload/".length()), "UTF-8");
                byte[] image = store.upload(name);
                System.out.println(ex.getRequestMethod() + " " + path + " -> " + (image == null ? 404 : 200));
                if (image == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(name), image);
                }
                return;
            }
            Map<String, Object> answer = null;
            if (path.startsWith("/api/")) {
                String name = path.substring("/api/".length());
                while (name.endsWith("/")) {
                    name = name.substring(0, name.length() - 1);
                }
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                if (name.startsWith("PrepareTheCheckout/")) {
                    String[] parts = name.split("/");
                    params.put("order_id", parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                    params.put("brand", parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : "");
                    name = "PrepareTheCheckout";
                }
                String lang = ex.getRequestHeaders().getFirst("lang");
                answer = store.call(name, params, lang);
                System.out.println(ex.getRequestMethod() + " " + path + " lang=" + lang + " " + shorten(params)
                        + " -> " + (answer == null ? "404" : shorten(GSON.toJson(answer))));
            }
            if (answer == null) {
                Map<String, Object> notFound = new LinkedHashMap<>();
                notFound.put("status", "0");
                notFound.put("message", "Not found");
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(notFound).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded (UTF-8) text to a map; a repeated key keeps its last value. */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String imageType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/png";
    }

    /** Log text with long values (Base64 images) cut short. */
    private static String shorten(Object o) {
        if (o instanceof Map) {
            Map<String, Object> cut = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                cut.put(String.valueOf(e.getKey()), shorten(e.getValue()));
            }
            return cut.toString();
        }
        String s = String.valueOf(o);
        return s.length() > 300 ? s.substring(0, 300) + "...(" + s.length() + " chars)" : s;
    }
}
