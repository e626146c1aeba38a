package au.com.fenlelix.matchcentre.superrugby.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import au.com.fenlelix.matchcentre.superrugby.R;

/**
 * Which commentary, breakdown and highlight events the match screens show.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same file whose defaults SuperRugbyApplication writes at start-up, so both use the
		// same keys.
		addPreferencesFromResource(R.xml.settings);
	}
}
