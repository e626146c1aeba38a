package au.com.fenlelix.matchcentre.superrugby;

import android.app.Application;
import android.preference.PreferenceManager;

import au.com.fenlelix.components.tracking.Tracking;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;

/**
 * Start-up that every entry passes (the launcher, the widget and the screens it opens): tracking's
 * site settings, the static team table and the settings' defaults.
 */
public class SuperRugbyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity or receiver is created, so these are set
		// before any screen tracks.
		Tracking.WEB_PROPERTY = getString(R.string.tracking_web_property);
		Tracking.UNICA_SITE = getString(R.string.tracking_unica_site);
		new TeamsModel(this);
		// false: defaults are written once and never overwrite values the user has changed.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
	}
}
