package au.com.fenlelix.matchcentre.superrugby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: serves the sample feeds, starts the app as a user would and writes
 * its screen to target/screens/start.png. Not one of the tests (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Feeds.serve();
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        // "Crusaders" appears once the fixtures have loaded.
        Feeds.waitUntil(() -> Feeds.texts(activity.getWindow().getDecorView()).contains("Crusaders"));
        Thread.sleep(500);
        Feeds.waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view. A width or height of zero would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is resolved against the working directory of the run.
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
