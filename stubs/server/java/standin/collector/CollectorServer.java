// Stand-in for the SDK's data backend at https://data-api-prod.collector.example, which is not reachable from these
// machines. Mounted on StandInServer (127.0.0.1:443), it takes the uploader's POSTs to /android/v3/<type> (the daily
// report at /android/v3/daily): it checks X-CLIENT-ID and the HMAC-SHA256 of the body in X-SIGNATURE against the
// clients a test adds (401 if either is wrong), unzips a gzip body, parses the JSON {"installation": {...}, "reports":
// [...]} (400 if it does not parse), keeps it per endpoint and answers 200. countBytes(path) adds an endpoint that reads
// a posted stream and counts its bytes (the upload speed test). It reaches nothing further and prints nothing.
package standin.collector;

import standin.StandInServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CollectorServer {
    private static final String BASE = "/android/v3/";

    private final Map<String, String> signingKeys = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> counted = new ConcurrentHashMap<>();
    private HttpServer httpServer;
    private StandInServer server;

    /** Starts the server on 127.0.0.1:443 (StandInServer) with the backend's paths. */
    public static CollectorServer start() throws Exception {
        CollectorServer collector = new CollectorServer();
        collector.server = StandInServer.start(collector::addContexts);
        return collector;
    }

    public void stop() {
        server.stop();
    }

    /** Mounts the backend's paths on a server, so that one server on port 443 can host several stand-ins. */
    public void addContexts(HttpServer httpServer) {
        this.httpServer = httpServer;
        httpServer.createContext(BASE, this::report);
    }

    /** Lets a client post: its id and the key its requests are signed with. */
    public void addClient(String clientId, String signingKey) {
        signingKeys.put(clientId, signingKey);
    }

    /** What an endpoint ("core", "daily", ...; "" for the bare /android/v3/) has accepted, oldest first. */
    public List<JsonObject> received(String endpoint) {
        return received.getOrDefault(endpoint, Collections.emptyList());
    }

    /** Adds a path that reads each POSTed stream to its end, counts its bytes and answers 200. */
    public void countBytes(String path) {
        AtomicLong count = counted.computeIfAbsent(path, p -> new AtomicLong());
        httpServer.createContext(path, exchange -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    count.addAndGet(n);
                }
            }
            answer(exchange, 200);
        });
    }

    /** The bytes posted to a countBytes path so far. */
    public long bytesCounted(String path) {
        return counted.get(path).get();
    }

    private void report(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405);
            return;
        }
        String key = signingKeys.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-CLIENT-ID")));
        String signature = String.valueOf(exchange.getRequestHeaders().getFirst("X-SIGNATURE"));
        if (key == null || !MessageDigest.isEqual(sign(body.toByteArray(), key),
                signature.getBytes(StandardCharsets.US_ASCII))) {
            answer(exchange, 401);
            return;
        }
        JsonObject json;
        try {
            InputStream in = new ByteArrayInputStream(body.toByteArray());
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.getAsJsonObject("installation").size();
            json.getAsJsonArray("reports").size();
        } catch (IOException | RuntimeException e) {
            answer(exchange, 400);
            return;
        }
        String endpoint = exchange.getRequestURI().getPath().substring(BASE.length());
        received.computeIfAbsent(endpoint, e -> Collections.synchronizedList(new ArrayList<>())).add(json);
        answer(exchange, 200);
    }

    private static byte[] sign(byte[] body, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encode(mac.doFinal(body));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
