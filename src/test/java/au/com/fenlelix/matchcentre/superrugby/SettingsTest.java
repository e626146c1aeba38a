/*
 * Builds a CommentaryModel for match 12345 on the application, outside any activity, waits for its
 * first load, then opens SettingsActivity and unticks the try preference. The Feeds.Events counter
 * is attached before update() so the first load is counted as update one.
 */
package au.com.fenlelix.matchcentre.superrugby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.CheckBoxPreference;

import au.com.fenlelix.matchcentre.superrugby.activities.SettingsActivity;
import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryEventVO;
import au.com.fenlelix.matchcentre.superrugby.model.commentary.CommentaryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Event types in the order the model holds them; the list's string form is what the assertions
     * compare.
     */
    static ArrayList<String> types(ArrayList<CommentaryEventVO> events) {
        ArrayList<String> types = new ArrayList<String>();
        for (CommentaryEventVO event : events) types.add(event.getEventType());
        return types;
    }

    @Test
    public void everyEventShowsByDefaultAndASettingsChangeRefiltersTheModel() throws Exception {
        Feeds.serve();
        Application app = RuntimeEnvironment.getApplication();
        final CommentaryModel model = new CommentaryModel(app, "12345");
        final Feeds.Events events = new Feeds.Events(model);
        model.update();
        Feeds.waitUntil(() -> events.updates() > 0);
        assertEquals("[Kick Off, Try, Penalty Goal, Full Time]", types(model.getEvents()).toString());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        @SuppressWarnings("deprecation")
        CheckBoxPreference tries = (CheckBoxPreference) settings.findPreference(app.getString(R.string.settings_commentary_try));
        assertTrue(tries.isChecked());
        tries.setChecked(false);

        // This follows setChecked with no wait, so the settings change must have refiltered the
        // model synchronously, giving exactly one update beyond the first load.
        assertEquals(2, events.updates());
        assertEquals("[Kick Off, Penalty Goal, Full Time]", types(model.getEvents()).toString());
    }
}
