/*
 * Stand-in for the ad service (not rebuilt): the feed stand-in hands it every GET under /tserver/,
 * and it answers with a plain HTML ad made from the request's path, one solid box that names the
 * AREA and POSITION it was asked for.
 */
package au.com.fenlelix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AdServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String area = "", position = "";
        for (String part : exchange.getRequestURI().getPath().split("/")) {
            if (part.startsWith("AREA=")) area = part.substring("AREA=".length());
            if (part.startsWith("POSITION=")) position = part.substring("POSITION=".length());
        }
        byte[] body = ("<div class='ad'>Ad: " + area + " " + position + "</div>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
