// Stands in for the app's update host (the placeholder www.vendor.example / updates.example that
// SetUpdateTask and MainFragmentUpdateTask name): an HTTP server on 127.0.0.1 that serves the files
// of one folder by name, e.g. the update file app_update.xml and the APK it names, with
// Content-Length. The app reaches it through the "quasafen" preference "update_url".
package com.quasafen.dongha.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateHost {
    private final File folder;
    private HttpServer server;

    public UpdateHost(File folder) {
        this.folder = folder;
    }

    /** Listens on 127.0.0.1 at the given port (0: any free port). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The address of a file in the folder, e.g. url("app_update.xml") for the "update_url" preference. */
    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a folder by hand: UpdateHost FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        UpdateHost host = new UpdateHost(new File(args[0]));
        host.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(host.url("app_update.xml"));
    }
}
