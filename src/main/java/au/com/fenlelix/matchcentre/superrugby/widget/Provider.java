package au.com.fenlelix.matchcentre.superrugby.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The home-screen widget: each widget added or updated has WidgetUpdateService refresh it.
 */
public class Provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One service start per widget id, each carrying the UPDATE command.
		for (int appWidgetId : appWidgetIds) {
			context.startService(makeControlIntent(context, WidgetUpdateService.UPDATE, appWidgetId));
		}
	}

	/**
	 * Starts WidgetUpdateService with the command as its action for that widget. The data URI keeps
	 * the intents of different commands and widgets apart, since extras alone do not.
	 */
	public static PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
		// Request code is 0 for every pair; the data URI alone separates them. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing matching intent.
		return PendingIntent.getService(context, 0, makeControlIntent(context, command, appWidgetId), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static Intent makeControlIntent(Context context, String command, int appWidgetId) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		intent.setAction(command);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.parse("widget://" + command + "/" + appWidgetId));
		return intent;
	}
}
