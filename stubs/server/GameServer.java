/*
 * Stand-in for the game's server, which can't be had here: serves the files of a folder
 * (stubs/server: game_config.json and verify.json) over HTTP on this machine, at the host and port
 * of GameConfigUrl in the asset android_config. The query string is ignored; a missing file is a 404.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

public class GameServer {
    private static HttpServer server;
    private static volatile File root;

    /** Starts the server once; a later call only changes the folder it serves. */
    public static synchronized void start(File folder) throws IOException {
        root = folder;
        if (server != null) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/android_config")) {
            props.load(in);
        }
        URI uri = URI.create(props.getProperty("GameConfigUrl"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
