/*
 * Stand-in for the app's content server, which can't be had here. It serves on 127.0.0.1:
 *   GET /application/version/<lang>/1       answers {"version":"<n>"}
 *   GET /application/download/zip/<lang>/1  answers a zip packed at request time from the folder
 *       <root>/<lang>, or <root>/default for a language without a folder of its own. The folder's
 *       app-1.json goes in as <lang>-app-1.json, every other file under its own path.
 * setChunked(true) sends each answer chunked, with no Content-Length.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    private volatile File root;
    private volatile int version;
    private volatile boolean chunked;
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;
    private int port;

    public ContentServer(File root, int version) throws IOException {
        this.root = root;
        this.version = version;
        start();
    }

    /** Starts serving, on the port of the previous start if there was one. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/application/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRoot(File root) {
        this.root = root;
    }

    /** Sends each answer chunked, with no Content-Length. */
    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    /** How many zips have been sent. */
    public int getDownloads() {
        return downloads.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int status = 200;
        byte[] body;
        if (parts.length == 5 && parts[2].equals("version")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            body = ("{\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
        } else if (parts.length == 6 && parts[2].equals("download") && parts[3].equals("zip")) {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            body = zip(parts[4]);
            downloads.incrementAndGet();
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] zip(String lang) throws IOException {
        File folder = new File(root, lang);
        if (!folder.isDirectory()) {
            folder = new File(root, "default");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "", lang);
        }
        return bytes.toByteArray();
    }

    private void add(ZipOutputStream zip, File dir, String prefix, String lang) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                add(zip, file, name + "/", lang);
            } else {
                zip.putNextEntry(new ZipEntry(name.equals("app-1.json") ? lang + "-app-1.json" : name));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
