/*
 * Stand-in for the feeds' real server, which can't be had here: a small HTTP server on localhost
 * that answers a GET with the file at that path under the folder it is given (query strings
 * aside), with a content type from the file's extension, and 404 when there is no such file; the
 * ad service's stand-in (AdServer) answers under /tserver/.
 */
package au.com.fenlelix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer implements HttpHandler {

    /** The port that res/values/strings.xml points every feed at. */
    public static final int PORT = 8642;

    private File mRoot;
    private final HttpServer mServer;

    public FeedServer(File root) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        mServer.createContext("/", this);
        mServer.createContext("/tserver/", new AdServer());
        mServer.start();
    }

    /** Serves another folder from now on. */
    public synchronized void setRoot(File root) throws IOException {
        mRoot = root.getCanonicalFile();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        File file = new File(mRoot, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile() || !file.getPath().startsWith(mRoot.getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "json": return "application/json";
            case "xml": return "text/xml";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "html": return "text/html";
            default: return "application/octet-stream";
        }
    }
}
