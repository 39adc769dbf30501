/*
 * A stand-in for the studio's API server, for runs and tests (the real one can't be had). It
 * serves on 127.0.0.1 the interactive images of its data folder (interactive_images/{id}.json,
 * where "{base}" stands for the server's own http://127.0.0.1:<port>/), the files in media/, and
 * records the button taps. It prints a line for each request that it answers.
 */
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StudioServer {

    private final File dataDir;
    private final HttpServer server;
    private final List<String> taps = new ArrayList<>();

    private StudioServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StudioServer start(File dataDir) throws IOException {
        return new StudioServer(dataDir);
    }

    public String apiUrl() {
        return base() + "api/";
    }

    /** Taps in the order they came, as "{id}/{buttonId}". */
    public synchronized List<String> taps() {
        return new ArrayList<>(taps);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        boolean get = exchange.getRequestMethod().equals("GET");
        boolean images = path.length > 2 && path[0].equals("api") && path[1].equals("interactive_images");
        String type = "application/json";
        byte[] body = null;

        if (get && images && path.length == 4 && path[3].equals("state")) {
            File file = new File(dataDir, "interactive_images/" + path[2] + ".json");
            if (file.isFile())
                body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
        } else if (!get && images && path.length == 6 && path[3].equals("buttons") && path[5].equals("tap")) {
            synchronized (this) {
                taps.add(path[2] + "/" + path[4]);
            }
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (get && path.length == 2 && path[0].equals("media")) {
            File file = new File(dataDir, "media/" + path[1]);
            if (file.isFile())
                body = Files.readAllBytes(file.toPath());
            type = path[1].endsWith(".png") ? "image/png" : "video/mp4";
        }

        System.out.println("studio: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
