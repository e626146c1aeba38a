/*
 * Runs the home-screen widget. Each start intent names an action and a widget id; the service
 * builds fresh RemoteViews with click intents, then moves through stored fixtures, opens the
 * selected match, or starts a refresh. Fixtures and the selected index are reloaded from WidgetDB
 * on every start and written back after navigation or a refresh that returns games. A refresh
 * queues the view and widget id in two parallel lists, enters the foreground and waits for
 * WidgetModel callbacks. modelUpdated, the no-connection and no-data callbacks, and stopService
 * each redraw every queued widget, leave the foreground and empty the queues.
 */
package au.com.fenlelix.matchcentre.superrugby.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import au.com.fenlelix.components.events.ModelUpdateListener;
import au.com.fenlelix.matchcentre.superrugby.R;
import au.com.fenlelix.matchcentre.superrugby.activities.FixtureActivity;
import au.com.fenlelix.matchcentre.superrugby.model.matchcentre.MatchCentreFixtureVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamVO;
import au.com.fenlelix.matchcentre.superrugby.model.teams.TeamsModel;
import au.com.fenlelix.matchcentre.superrugby.model.widget.WidgetModel;

import java.util.ArrayList;

public class WidgetUpdateService extends Service implements ModelUpdateListener {

	/**
	 * These action strings are put on the widget's control intents through
	 * Provider.makeControlPendingIntent and compared against the intent action in onStart.
	 */
	public static final String OPEN = "open";

	private static final String PREF_NAME = "SupperRugbyMatchCentreWidgetPrefs";

	public static final String PREV = "prev";
	public static final String NEXT = "next";

	public static final String UPDATE = "update";

	public static final String OPEN_HOME = "openHome";

	/**
	 * Replaced from the database on every start, and by the model's games when a refresh returns
	 * some.
	 */
	private ArrayList<MatchCentreFixtureVO> mFixtures = new ArrayList<MatchCentreFixtureVO>();

	/**
	 * Stays -1 only until the first readDataFromDB, which clamps it to 0 or more.
	 */
	private int mCurrentFixtureIndex = -1;

	private AppWidgetManager mAppWidgetManager;

	private WidgetModel mModel;
	private TeamsModel mTeamsModel;

	/**
	 * Parallel queues of widgets waiting on a refresh: entry i of mRemoteViews belongs to entry i
	 * of mAppWidgetIds, so both must always be added to and reset together.
	 */
	private ArrayList<RemoteViews> mRemoteViews = new ArrayList<RemoteViews>();
	private ArrayList<Integer> mAppWidgetIds = new ArrayList<Integer>();

	/**
	 * An intent with no action or no extras only reloads stored state and ensures a model exists;
	 * nothing is drawn.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		this.readDataFromDB();

		mTeamsModel = new TeamsModel(this);
		// A refresh still running keeps its model, whose answer modelUpdated reads; a refresh that
		// has ended lets it go, so the next one asks with new addresses.
		if (mModel == null) {
			mModel = new WidgetModel(this);
			mModel.addModelUpdateListener(this);
		}

		if(intent != null && intent.getExtras() != null && intent.getAction() != null){
					
			String command = intent.getAction();

			// With no widget id extra, Bundle.getInt yields 0.
			int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID);

			// A new view is built from the layout for every intent, so all click intents are
			// attached again before any updateAppWidget call sends this view.
			RemoteViews remoteView = new RemoteViews(
					getApplicationContext().getPackageName(), R.layout.widget);

			mAppWidgetManager = AppWidgetManager
					.getInstance(getApplicationContext());

			remoteView.setOnClickPendingIntent(
					R.id.widget_prev_button,
					Provider.makeControlPendingIntent(getApplicationContext(),
							PREV, appWidgetId));

			remoteView.setOnClickPendingIntent(
					R.id.widget_next_button,
					Provider.makeControlPendingIntent(getApplicationContext(),
							NEXT, appWidgetId));

			remoteView.setOnClickPendingIntent(R.id.widget_match_details,
					Provider.makeControlPendingIntent(getApplicationContext(),
							OPEN, appWidgetId));

			remoteView.setOnClickPendingIntent(
					R.id.widget_refresh_button,
					Provider.makeControlPendingIntent(getApplicationContext(),
							UPDATE, appWidgetId));

			// The home button gets an explicit launcher intent for the app's main activity, so its
			// taps start the activity directly and never come back through this service.
			Intent i=new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName("au.com.fenlelix.matchcentre.superrugby","au.com.fenlelix.matchcentre.superrugby.SuperRugbyMatchCentreActivity"));
			PendingIntent openAppPendingIntent=PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
			remoteView.setOnClickPendingIntent(R.id.widget_open_home_button, openAppPendingIntent);

			// Steps forward and clamps to the last index: with 5 fixtures, index 4 becomes 5 then
			// 4. With no fixtures the clamp gives -1, nothing is drawn, and setFixtureIndex stores
			// 0.
			if (command.equals(NEXT)) {
				mCurrentFixtureIndex++;

				if (mCurrentFixtureIndex > mFixtures.size() - 1) {
					mCurrentFixtureIndex = mFixtures.size() - 1;
				}

				if (mFixtures.size() > 0) {
					showFixture(mFixtures.get(mCurrentFixtureIndex),
							remoteView, appWidgetId);
				}
				
				// Persisted because the next start reloads the index from the database, replacing
				// this in-memory value.
				WidgetDB db = new WidgetDB(this);
				db.setFixtureIndex(mCurrentFixtureIndex);

			} else if (command.equals(PREV)) {
				// Steps back and clamps at 0, so pressing previous on the first fixture keeps
				// index 0.
				mCurrentFixtureIndex--;

				if (mCurrentFixtureIndex < 0) {
					mCurrentFixtureIndex = 0;
				}

				if (mFixtures.size() > 0) {
					showFixture(mFixtures.get(mCurrentFixtureIndex),
							remoteView, appWidgetId);
				}
				
				WidgetDB db = new WidgetDB(this);
				db.setFixtureIndex(mCurrentFixtureIndex);

			} else if (command.equals(OPEN)) {
				// The index is already 0 or more after readDataFromDB, so only the upper bound
				// needs checking; the activity starts only for fixtures marked available.
				if (mFixtures.size() > 0
						&& mCurrentFixtureIndex < mFixtures.size()) {
					MatchCentreFixtureVO fixture = mFixtures
							.get(mCurrentFixtureIndex);
					if (fixture.getAvailable()) {
						Intent mcIntent = new Intent(this,
								FixtureActivity.class);
						// NEW_TASK is needed because the activity is started from a service
						// context rather than from another activity.
						mcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						mcIntent.putExtra("matchid",fixture.getMatchId());
						mcIntent.putExtra("homeTeamId",fixture.getHomeTeamId());
						mcIntent.putExtra("awayTeamId",fixture.getAwayTeamId());
						mcIntent.putExtra("dateStr",fixture.getMatchDate());
						mcIntent.putExtra("venueName",fixture.getVenueName());
						this.startActivity(mcIntent);
					}
				}
			} else if (command.equals(OPEN_HOME)) {
				// nothing to do here, the home button opens the app through its own pending intent
			} else {
				// UPDATE and any action not handled above start a refresh; the view and id are
				// queued so the later callback can redraw every widget that asked.
				mRemoteViews.add(remoteView);
				mAppWidgetIds.add(appWidgetId);

				showRefreshing(remoteView, appWidgetId);

				// The notification's intent starts this service with no action and no extras, so
				// tapping it only reloads stored state.
				Notification notification = new Notification(
						R.drawable.widget_update_status_icon,
						this.getText(R.string.widget_update_text),
						System.currentTimeMillis());
				Intent notificationIntent = new Intent(this,
						WidgetUpdateService.class);
				PendingIntent pendingIntent = PendingIntent.getService(this,
						0, notificationIntent, 0);
				notification.setLatestEventInfo(this, this.getResources()
						.getString(R.string.widget_update_title), this
						.getResources().getString(R.string.widget_update_message),
						pendingIntent);

				// Runs in the foreground while the model updates. Every completion path calls
				// stopForeground(true), which removes this notification; the service enters the
				// foreground first, since an update with no connection answers at once.
				startForeground(1337, notification);

				mModel.update();
			}
		}
		super.onStart(intent, startId);
	}

	/**
	 * Returns null, so clients cannot bind; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shows the progress spinner in place of the refresh and navigation buttons, and sends the
	 * view at once so the user sees the refresh begin.
	 */
	private void showRefreshing(RemoteViews remoteView, int appWidgetId) {
		remoteView.setViewVisibility(R.id.widget_refresh_button,
				View.GONE);
		remoteView.setViewVisibility(R.id.widget_refreshing_progress,
				View.VISIBLE);
		remoteView
				.setViewVisibility(R.id.widget_next_button, View.GONE);
		remoteView
				.setViewVisibility(R.id.widget_prev_button, View.GONE);

		mAppWidgetManager.updateAppWidget(appWidgetId, remoteView);
	}

	/**
	 * Only changes the view and sends nothing to AppWidgetManager, so callers must follow it with
	 * showFixture or showDataUnavailable, which do send it.
	 */
	private void showRefreshButton(RemoteViews remoteView) {
		remoteView
				.setViewVisibility(R.id.widget_refresh_button, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_refreshing_progress,
				View.GONE);
		remoteView.setViewVisibility(R.id.widget_next_button, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_prev_button, View.VISIBLE);
	}

	/**
	 * After showRefreshButton, the navigation buttons are hidden again, leaving only refresh
	 * usable. Match details become INVISIBLE rather than GONE, so their space in the layout is
	 * kept.
	 */
	private void showDataUnavailable(RemoteViews remoteView, int appWidgetId) {
		this.showRefreshButton(remoteView);

		remoteView.setViewVisibility(R.id.widget_loading, View.GONE);
		remoteView.setViewVisibility(R.id.widget_holder, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_match_details, View.INVISIBLE);
		remoteView.setViewVisibility(R.id.widget_data_unavailable,
				View.VISIBLE);
		remoteView
				.setViewVisibility(R.id.widget_refresh_button, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_refreshing_progress,
				View.GONE);
		remoteView.setViewVisibility(R.id.widget_next_button, View.GONE);
		remoteView.setViewVisibility(R.id.widget_prev_button, View.GONE);

		mAppWidgetManager.updateAppWidget(appWidgetId, remoteView);
	}

	/**
	 * Team logos and codes are used only when both ids resolve through TeamsModel; otherwise the
	 * fixture's own team names appear with unknown logos and a blank date. A status of "Pre Game"
	 * shows vs and the kick-off time, "Full Time" shows the scores, and any other status shows the
	 * live image with blank scores.
	 */
	private void showFixture(final MatchCentreFixtureVO fixture,
			RemoteViews remoteView, int appWidgetId) {

		remoteView.setViewVisibility(R.id.widget_loading, View.GONE);
		remoteView.setViewVisibility(R.id.widget_holder, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_match_details, View.VISIBLE);
		remoteView
				.setViewVisibility(R.id.widget_data_unavailable, View.GONE);

		Resources res = this.getResources();

		TeamVO homeTeam = TeamsModel.getTeamFromId(fixture.getHomeTeamId());
		TeamVO awayTeam = TeamsModel.getTeamFromId(fixture.getAwayTeamId());
		
		if (homeTeam != null && awayTeam != null) {
			
			remoteView.setImageViewResource(R.id.widet_home_colors_img, homeTeam.getLogoMedId());
			remoteView.setImageViewResource(R.id.widget_away_colors_img, awayTeam.getLogoMedId());
			
			remoteView.setTextViewText(R.id.widget_home_team_txt, homeTeam.getCode());
			remoteView.setTextViewText(R.id.widget_away_team_txt, awayTeam.getCode());

			remoteView.setTextViewText(R.id.widget_date_txt, "" + fixture.getMatchDate() + "-");

		} else {

			remoteView.setImageViewResource(R.id.widet_home_colors_img, R.drawable.logo_med_unknown);
			remoteView.setImageViewResource(R.id.widget_away_colors_img, R.drawable.logo_med_unknown);

			remoteView.setTextViewText(R.id.widget_home_team_txt, fixture.getHomeTeamName());
			remoteView.setTextViewText(R.id.widget_away_team_txt, fixture.getAwayTeamName());

			remoteView.setTextViewText(R.id.widget_date_txt, "");
			
		}

		remoteView.setViewVisibility(R.id.widget_time_txt, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_live_img, View.GONE);
		if (fixture.getAvailable()) {
			remoteView.setViewVisibility(R.id.widget_preview_details,
					View.VISIBLE);
		} else {
			remoteView.setViewVisibility(R.id.widget_preview_details,
					View.GONE);
		}

		if (fixture.getStatus().equals("Pre Game")) {

			remoteView.setTextViewText(R.id.widget_home_score_txt, "");
			remoteView.setTextViewText(R.id.widget_away_score_txt, "");

			remoteView.setTextViewText(R.id.widget_vs_txt, res
					.getString(R.string.vs));

			remoteView.setTextViewText(R.id.widget_time_txt,
					fixture.getMatchTime());

			// update 'Details' to 'Preview'
			remoteView.setTextViewText(R.id.widget_preview_details, res
					.getString(R.string.match_centre_preview));
		} else {
			remoteView.setTextViewText(R.id.widget_vs_txt, "-");

			if (fixture.getStatus().equals("Full Time")) {

				remoteView.setTextViewText(R.id.widget_time_txt,
						fixture.getStatus());

				remoteView.setTextViewText(R.id.widget_home_score_txt,
						fixture.getHomeTeamScore());
				remoteView.setTextViewText(R.id.widget_away_score_txt,
						fixture.getAwayTeamScore());

			} else {

				remoteView.setViewVisibility(R.id.widget_time_txt, View.GONE);
				remoteView.setViewVisibility(R.id.widget_live_img,
						View.VISIBLE);

				remoteView.setTextViewText(R.id.widget_home_score_txt, "");
				remoteView.setTextViewText(R.id.widget_away_score_txt, "");

			}

			remoteView.setTextViewText(R.id.widget_preview_details, res
					.getString(R.string.match_centre_details));
		}

		remoteView.setViewVisibility(R.id.widget_prev_button, View.VISIBLE);
		remoteView.setViewVisibility(R.id.widget_next_button, View.VISIBLE);

		// Index 0 hides previous, and the last index shows previous and hides next. With a single
		// fixture, 0 equals size - 1, so the second check wins: previous stays visible and next is
		// hidden.
		if (mCurrentFixtureIndex == 0) {
			remoteView.setViewVisibility(R.id.widget_prev_button,
					View.INVISIBLE);
		}
		if (mCurrentFixtureIndex == mFixtures.size() - 1) {
			remoteView
					.setViewVisibility(R.id.widget_prev_button, View.VISIBLE);
			remoteView.setViewVisibility(R.id.widget_next_button,
					View.INVISIBLE);
		}

		mAppWidgetManager.updateAppWidget(appWidgetId, remoteView);
	}

	/**
	 * Takes the model's games. If there are any, the model's current game index becomes the
	 * selection, both are persisted, and every queued widget is redrawn at that fixture. If the
	 * list is empty, the queued widgets show the data-unavailable state and the database is left
	 * untouched.
	 */
	@Override
	public void modelUpdated() {
		System.out.println("Widget Model updated...");
		mFixtures = mModel.getGames();

		if (mFixtures.size() > 0) {

			mCurrentFixtureIndex = mModel.getCurrentGameIndex();
			
			writeDataToDB();

			final int numRemoteViews = mRemoteViews.size();
			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				this.showRefreshButton(remoteView);

				final MatchCentreFixtureVO fixture = mFixtures
						.get(mCurrentFixtureIndex);
				this.showFixture(fixture, remoteView, appWidgetId);

			}
			stopForeground(true);

			mRemoteViews = new ArrayList<RemoteViews>();
			mAppWidgetIds = new ArrayList<Integer>();

		} else {
			final int numRemoteViews = mRemoteViews.size();
			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				this.showRefreshButton(remoteView);

				this.showDataUnavailable(remoteView, appWidgetId);

			}
			stopForeground(true);

			mRemoteViews = new ArrayList<RemoteViews>();
			mAppWidgetIds = new ArrayList<Integer>();

		}
		mModel.removeModelUpdateListener(this);
		mModel = null;
	}

	/**
	 * Runs when stopService is called on this object. It redraws any queued widgets from the
	 * current in-memory state, showing a fixture only if the index is inside the list, then
	 * detaches the model and leaves the foreground.
	 */
	@Override
	public boolean stopService(Intent service) {

		if (mFixtures.size() > 0 && mCurrentFixtureIndex >= 0
				&& mCurrentFixtureIndex <= mFixtures.size() - 1) {
			final int numRemoteViews = mRemoteViews.size();
			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				MatchCentreFixtureVO fixture = mFixtures.get(mCurrentFixtureIndex);

				this.showFixture(fixture, remoteView, appWidgetId);

			}
		} else {
			final int numRemoteViews = mRemoteViews.size();
			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				this.showDataUnavailable(remoteView, appWidgetId);

			}
		}

		if (mModel != null) {
			mModel.removeModelUpdateListener(this);
			mModel = null;
		}

		stopForeground(true);

		mRemoteViews = new ArrayList<RemoteViews>();
		mAppWidgetIds = new ArrayList<Integer>();
		Log.d("TEAMS_MODEL_TEST", "stopping service");
		return super.stopService(service);
	}
	
	@Override
	public void internetUnavailable() {
		this.handleNoConnectionOrData();
	}

	@Override
	public void dataUnavailable() {
		this.handleNoConnectionOrData();
	}
	
	/**
	 * Falls back to the last stored state: after the refresh buttons are restored, readDataFromDB
	 * replaces the fixtures and index, and each queued widget shows either the stored fixture or
	 * the data-unavailable state.
	 */
	private void handleNoConnectionOrData() {

		final int numRemoteViews = mRemoteViews.size();
		for (int i = 0; i < numRemoteViews; i++) {

			RemoteViews remoteView = mRemoteViews.get(i);

			this.showRefreshButton(remoteView);

		}

		// read data from db;
		readDataFromDB();

		if (mModel != null) {
			mModel.removeModelUpdateListener(this);
			mModel = null;
		}

		if (mFixtures.size() <= 0) {

			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				this.showDataUnavailable(remoteView, appWidgetId);

			}
		} else {

			for (int i = 0; i < numRemoteViews; i++) {

				RemoteViews remoteView = mRemoteViews.get(i);
				int appWidgetId = mAppWidgetIds.get(i);

				MatchCentreFixtureVO fixture = mFixtures.get(mCurrentFixtureIndex);

				this.showFixture(fixture, remoteView, appWidgetId);

			}
		}
		stopForeground(true);

		mRemoteViews = new ArrayList<RemoteViews>();
		mAppWidgetIds = new ArrayList<Integer>();

	}
	
	/**
	 * Required by ModelUpdateListener; this service takes no action on it.
	 */
	@Override
	public void notUsingWifi() {
		// not interested
	}

	/**
	 * getFixtureIndex returns 0 when nothing is stored, and the clamp keeps any negative value
	 * from reaching list lookups.
	 */
	private void readDataFromDB() {
		
		WidgetDB db = new WidgetDB(this);
		mFixtures = db.getFixtures();
		mCurrentFixtureIndex = db.getFixtureIndex();

		if (mCurrentFixtureIndex < 0) {
			mCurrentFixtureIndex = 0;
		}
	}
	
	/**
	 * setFixtures empties the table before inserting, so the stored list always matches mFixtures
	 * exactly, with the index stored beside it.
	 */
	private void writeDataToDB() {
		WidgetDB db = new WidgetDB(this);
		db.setFixtures(mFixtures);
		db.setFixtureIndex(mCurrentFixtureIndex);
	}

	/**
	 * 1 × 60 × 60 × 1000 + 45 × 60 × 1000 = 3,600,000 + 2,700,000 = 6,300,000 ms, which is one
	 * hour forty-five minutes.
	 */
	protected int getGameTimeInMilliSeconds() {
		return 1 * 60 * 60 * 1000 + 45 * 60 * 1000;
	}

	/**
	 * 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
	 */
	protected int gameNotOverAdditionalTime() {
		return 10 * 60 * 1000;
	}
}
