/*
 * Stand-in for the pay-TV subscription service (sign-in and entitlement), which can't be had and
 * is not rebuilt: on localhost it answers every log-in posted to /login as a known user whose
 * subscription lacks the SPORTS package, valid for 30 days. Only a test's own call to
 * answerWithSports makes it include SPORTS.
 */
package au.com.fenlelix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscriptionServer implements HttpHandler {

    /** The port that res/values/strings.xml points the subscription service at. */
    public static final int PORT = 8643;

    private final HttpServer mServer;
    private boolean mWithSports;
    private int mLogins;

    public SubscriptionServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        mServer.createContext("/login", this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void answerWithSports() {
        mWithSports = true;
    }

    public synchronized int getLogins() {
        return mLogins;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            mLogins++;
        }
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        String packages = mWithSports ? "\"STANDARD\", \"SPORTS\"" : "\"STANDARD\"";
        byte[] body = ("{\"subscription\": {\"packages\": [" + packages + "], \"expiry_date\": \"" + expiry + "\"}}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
