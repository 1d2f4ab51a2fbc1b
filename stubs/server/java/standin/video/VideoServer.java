// Stand-in for a video site, which the SDK's video test reaches at the page address of its configuration: a page
// that names a video's sources in the form the test reads (each source URL followed by its label,
// hd_src_no_ratelimit or sd_src_no_ratelimit), and the video itself. A JDK HttpServer on localhost, on a free port:
// /video/page answers standin/video/page.html (stubs/server/data) with its sources pointing at this server;
// /video/clip.mp4 answers the clip (one second of 32x32 H.264). Tests hand the SDK pageUrl().
package standin.video;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Both paths run on one loopback HttpServer on a free port until stop(); the page's {base} is
 * filled from the request's Host header, so its source URLs lead back to this server.
 */
public final class VideoServer {
    private final HttpServer server;

    private VideoServer(HttpServer server) {
        this.server = server;
    }

    public static VideoServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/video/page", exchange -> send(exchange, "text/html; charset=UTF-8",
                new String(data("page.html"), StandardCharsets.UTF_8)
                        .replace("{base}", "http://" + exchange.getRequestHeaders().getFirst("Host"))
                        .getBytes(StandardCharsets.UTF_8)));
        server.createContext("/video/clip.mp4", exchange -> send(exchange, "video/mp4", data("clip.mp4")));
        server.start();
        return new VideoServer(server);
    }

    public String pageUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/video/page";
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] data(String name) throws IOException {
        try {
            return Files.readAllBytes(Paths.get(VideoServer.class.getResource("/standin/video/" + name).toURI()));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
