// Stand-in for the video site's oEmbed endpoint, which can't be reached here: a small HTTP server on
// this machine. GET /oembed?url=<watch url>&format=json answers JSON with the title and author of that
// video id, read from a tab-separated data file (id, title, author), or 404 for an id it does not
// know. The app reaches it through the JVM's http.proxyHost and http.proxyPort.
// Start: java -cp target/classes oembed.OEmbedStandIn [port] [data file]
package oembed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class OEmbedStandIn {

    /**
     * Starts the server on 127.0.0.1 at the given port (0: any free one) with the videos of the data file.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        final Map<String, String[]> videos = new HashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 3) {
                videos.put(fields[0], new String[]{fields[1], fields[2]});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oembed", exchange -> {
            String[] video = videos.get(videoId(exchange));
            if (video == null) {
                reply(exchange, 404, "Not Found");
            } else {
                reply(exchange, 200, "{\"title\":" + quote(video[0]) + ",\"author_name\":" + quote(video[1])
                        + ",\"type\":\"video\"}");
            }
        });
        server.start();
        return server;
    }

    /**
     * The v parameter of the watch URL given as the url query parameter, or null.
     */
    private static String videoId(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String parameter : query.split("&")) {
            if (parameter.startsWith("url=")) {
                String url = URLDecoder.decode(parameter.substring(4), StandardCharsets.UTF_8);
                int v = url.indexOf("v=");
                return v < 0 ? null : url.substring(v + 2).split("&")[0];
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/oembed/videos.tsv");
        start(port, data);
        System.out.println("oEmbed stand-in on 127.0.0.1:" + port);
    }
}
