/*
 * Fills home-screen widgets with the current campaign name and the signed-in user's details, read
 * from a web service. fms2widget.onUpdate starts the service with all widget ids. A worker thread
 * then calls the user-data and campaign endpoints with credentials read from shared preferences
 * and writes the text into each widget. Each widget's tap sends an update broadcast back to
 * fms2widget, which starts the service again, so tapping refreshes the data. The service stops
 * itself after the last widget.
 */
package FMS2.app;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWidgetService extends Service {
	private static final String LOG = "FMS2.app";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
        Log.i(LOG, "Called");
        final AppWidgetManager wm = AppWidgetManager.getInstance(getApplicationContext());
        // These ids come from fms2widget or the tap broadcast; ids below is read only for logging.
        final int[] widgetIds  = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        
        ComponentName thisWidget = new ComponentName(getApplicationContext(), fms2widget.class);
        int[] ids = wm.getAppWidgetIds(thisWidget);
        Log.w(LOG, "From Intent" + String.valueOf(widgetIds.length));
        Log.w(LOG, "Direct" + String.valueOf(ids.length));
        
        // The web service is read off the main thread; the service stops once the widgets are
        // updated.
        new Thread() {
        @Override
        public void run() {
        // Both requests run again for every widget, so n widgets cost 2n network calls and all
        // show the same text.
        for (int widgetId : widgetIds) {
            int number = (new Random().nextInt(100));
            // Build the widget update
            RemoteViews updateViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.fms2widget);
            Log.w("WidgetExample", String.valueOf(number));
            SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
            
            String username;
        	String password;
            // Both values are "" when nothing has been saved under these keys, and they are sent
            // as they are.
            username = LoadPreferences("usr");
            password = LoadPreferences("psw");
            //ESEGUO LA QUERY ALL'INTERNO DEL WEBSERVICE
            JSONArray jArray;
            // The fields start empty and stay empty when the response lacks data.
            String cognome = "";
    		String nome = "";
    		String personalCard = "";
    		String IDcliente = "";
    		String tipoUtente = "";
            JSONObject json = JSONfunctions.getJSONfromURL("http://www.partscatalog.example/fms2webservicemobile/dati_Utente.aspx?u=" + URLEncoder.encode(username) + "&p=" + URLEncoder.encode(password));
            try {
    			// Read the user data array from the response
    			jArray = json.getJSONArray("datiUtente");
    			// When the array holds several users, each pass overwrites the fields, so the last
    			// entry is shown.
    			for(int i=0;i<jArray.length();i++){
    				JSONObject json_data = jArray.getJSONObject(i);
    				cognome = json_data.getString("cognome");
    				nome = json_data.getString("nome");
    				personalCard = json_data.getString("personalCard");
    				IDcliente = json_data.getString("IDcliente");
    				tipoUtente = json_data.getString("tipoUtente");
    			}
    		}
    		catch(JSONException e){
    			// getJSONArray throws JSONException when the key is missing; the fields then keep
    			// their earlier values.
    			Log.e("log_tag", "Error parsing data "+e.toString());
    		}
            
            String NomeCampagna = "";

            json = JSONfunctions.getJSONfromURL("http://www.partscatalog.example/fms2webservicemobile/campagnaBolloni.aspx");
    		try {
    			// Read the campaign array from the response
    			jArray = json.getJSONArray("campagnaBolloni");
    			// As above, only the last campaign in the array is kept.
    			for(int i=0;i<jArray.length();i++){
    				JSONObject json_data = jArray.getJSONObject(i);
    				NomeCampagna = "" + json_data.getString("NomeCampagna");
    			}
    		}
    		catch(JSONException e){
    			Log.e("log_tag", "Error parsing data "+e.toString());
    		}
    		
    		// An empty name, from no campaign or a failed read, is shown as a fixed "none at
    		// present" message.
    		if (NomeCampagna.equals(""))
    			NomeCampagna = "Attualmente nessuna.";
    		
            // Lines in order: campaign heading, campaign name, surname and name, client id, user
            // type, card.
            updateViews.setTextViewText(R.id.widget_textview, "Campagna in corso: " + "\n" + NomeCampagna + "\n" + cognome + " " + nome + "\n" + "ID cliente: " + IDcliente + "\n" + "Tipo utente: " + tipoUtente + "\n" + "Card: " + personalCard);

            // The tap broadcast goes to fms2widget with ACTION_APPWIDGET_UPDATE; its onUpdate
            // starts this service again.
            Intent active = new Intent(getApplicationContext(), fms2widget.class);
            active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);

            // With request code 0 and FLAG_UPDATE_CURRENT, one pending intent is reused and takes
            // the extras of the latest intent.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, active, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Register an onClickListener
            updateViews.setOnClickPendingIntent(R.id.widget_textview, actionPendingIntent);
            
            
            wm.updateAppWidget(widgetId, updateViews);
        }
        // Runs on the worker thread after every widget is updated, so the service does not stop
        // while the requests are still running.
        stopSelf();
        }
        }.start();

        // Called at once, while the worker thread is still running.
        super.onStart(intent, startId);
    }
	
    /**
     * Reads from the private "PreferenzeFMS2" file; the keys passed in must match those used when
     * the credentials were saved.
     */
    public String LoadPreferences(String mem) {
        SharedPreferences savedSession = getSharedPreferences("PreferenzeFMS2", MODE_PRIVATE);
        String strSavedMem = savedSession.getString(mem, ""); //second parameter is the value to return if this preference does not exist
        return strSavedMem;
	}
	
}
