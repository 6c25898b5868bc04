/*
 * Widget provider that hands every refresh to UpdateWidgetService, passing the ids of all its
 * placed widgets.
 */
package FMS2.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class fms2widget extends AppWidgetProvider {
	private static final String LOG = "FMS2.app";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.w(LOG, "onUpdate method called");
		ComponentName thisWidget = new ComponentName(context, fms2widget.class);
		// The appWidgetIds argument is ignored; every placed instance of this widget is collected
		// and refreshed.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		Intent intentUpdate = new Intent(context.getApplicationContext(),UpdateWidgetService.class);
		intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		
		// The service does the network work, which keeps this broadcast callback short.
		context.startService(intentUpdate);
	}
}
