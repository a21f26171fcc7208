/*
 * Stand-in for the web servers outside the program that hand 014_file's stored files to a browser: the static file
 * server in front of the local store (setting local_server) and FastDFS's HTTP read server (setting fdfsread_server).
 * Read-only: GET /files/<name> answers the file of that name in the folder of setting storeDir, GET /group1/M00/<name>
 * the one in the folder of setting store_path0 (where the FastDFS client's stand-in keeps its files); anything else,
 * or a file that is not there, 404. The settings are read from the program's app/src/main/resources/application.properties
 * (scripts/stubs.sh starts this in the repository's root).
 */
package stubs.files;

import static stubs.open.OpenPlatformServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

public class FileServer {

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("app/src/main/resources/application.properties")) {
            settings.load(in);
        }
        File local = new File(settings.getProperty("storeDir"));
        File fastDfs = new File(settings.getProperty("store_path0"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = path.startsWith("/files/") ? within(local, path.substring("/files/".length()))
                    : path.startsWith("/group1/M00/") ? within(fastDfs, path.substring("/group1/M00/".length())) : null;
            serve(exchange, file);
        });
        server.start();
    }

    /** the file of that name below the folder, or null when the name leads out of it */
    public static File within(File folder, String name) {
        File file = new File(folder, name);
        return file.toPath().normalize().startsWith(folder.toPath().normalize()) ? file : null;
    }

    /** answers a GET with the file's bytes; 404 when there is no such file, 405 for any other method */
    public static void serve(HttpExchange exchange, File file) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"msg\":\"read-only\"}");
        } else if (file == null || !file.isFile()) {
            send(exchange, 404, "{\"msg\":\"not found\"}");
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
