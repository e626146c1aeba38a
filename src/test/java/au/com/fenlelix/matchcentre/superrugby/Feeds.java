package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import au.com.fenlelix.stubs.FeedServer;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

/** Test helper: serves stubs/server/feeds, and runs the main looper until a condition holds. */
public final class Feeds {

    private static FeedServer sServer;

    public static synchronized void serve() throws Exception {
        if (sServer == null) {
            try {
                sServer = new FeedServer(new File("stubs/server/feeds"));
            } catch (BindException alreadyServedByAnotherSandbox) {
                // the same folder is already served on this port
            }
        }
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private Feeds() {}
}
