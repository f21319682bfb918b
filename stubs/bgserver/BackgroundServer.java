// A stand-in for the background server that BackgroundScanner lists and BackgroundDownloader fetches from:
// GET /<category>/list gives the file names in <root>/<category>, one a line; GET /<category>/<name> gives the file.
// Start: java stubs/bgserver/BackgroundServer.java [port, default 8765] [root, default stubs/bgserver]
package bgserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BackgroundServer {

    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = null;
            if (file.getName().equals("list") && file.getParentFile().isDirectory()) {
                String[] names = file.getParentFile().list();
                Arrays.sort(names);
                body = String.join("\n", names).getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            if (body == null) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File root = new File(args.length > 1 ? args[1] : "stubs/bgserver");
        start(port, root);
        System.out.println("Background server stand-in on http://127.0.0.1:" + port + "/ serving " + root);
    }
}
