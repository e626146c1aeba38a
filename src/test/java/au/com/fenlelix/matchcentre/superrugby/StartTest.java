package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Feeds.serve();
    }

    static <T extends View> ArrayList<T> find(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView tv : find(root, TextView.class)) sb.append(tv.getText()).append('|');
        return sb.toString();
    }

    @Test
    public void opensOnTheCurrentRoundsFixtures() throws Exception {
        final SuperRugbyMatchCentreActivity activity = Robolectric.buildActivity(SuperRugbyMatchCentreActivity.class).setup().get();
        Feeds.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("Crusaders"));
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        String shown = texts(activity.getWindow().getDecorView());
        System.out.println(shown);
    }
}
