// Replacement for the Twitter API (a server that can't be had here), run on 127.0.0.1 by the
// start and the tests: POST oauth2/token gives a bearer token; GET 1.1/statuses/show/<id>.json
// answers the tweet kept as <id>.json in the folder it is given, or Twitter's error JSON with
// 404; any other path serves that folder's files (media, playlists, segments).
// twitter4j is pointed at it by the system properties twitter4j.restBaseURL and
// twitter4j.oauth2.tokenURL.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer {
    private static final Pattern SHOW = Pattern.compile("/1\\.1/statuses/show/(\\d+)\\.json");

    /** Serves the folder on a free port of 127.0.0.1 until the server is stopped. */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                int status = 200;
                byte[] body;
                Matcher show = SHOW.matcher(path);
                File file = new File(folder, show.matches() ? show.group(1) + ".json" : path);
                if (path.equals("/oauth2/token") && exchange.getRequestMethod().equals("POST")) {
                    body = ("{\"token_type\":\"bearer\",\"access_token\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8);
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    body = "{\"errors\":[{\"code\":144,\"message\":\"No status found with that ID.\"}]}".getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
