/*
 * Launch screen. onCreate starts a background push registration with Google Cloud Messaging, and
 * alongside it a thread that waits about 1.5 seconds, finishes this activity and opens
 * FMS2.app.intro. Registration shows a progress dialog, gets an id in the background, and on
 * success posts it as form field regid to BACKEND_URL in a second background task; on failure it
 * shows a toast. The dialog field is shared by the task and onDestroy. The back key asks for
 * confirmation before closing.
 */
package FMS2.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class splash extends Activity {
	GoogleCloudMessaging gcm;
	Context context;
	 /**
	  * Passed to gcm.register; if registration throws an IOException, the user sees the error
	  * toast.
	  */
	 String SENDER_ID = "YOUR_GCM_SENDER_ID";
	 /**
	  * Written on the background thread; onPostExecute works from the returned msg instead.
	  */
	 String regid;
	 /**
	  * Set in onPreExecute, which runs inside execute() called from onCreate, so it is non-null
	  * before onDestroy can run.
	  */
	 private ProgressDialog dialog = null;

	 private static final String BACKEND_URL = "https://console.firebase.google.com";

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.splash);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            // CODICE GCM
            context = this;
            // Fetched here, and doInBackground fetches it again if it is still null.
            gcm = GoogleCloudMessaging.getInstance(this);
            
            registerInBackground();
            
	        splashThread.start(); 
	    }

	    // The splash can go before the registration ends: its dialog goes with it.
	    @Override
	    protected void onDestroy() {
	        dialog.dismiss();
	        super.onDestroy();
	    }
	     
	    
	    private void registerInBackground(){
	    	new AsyncTask<Void, Void, String>() {
	    		@Override
	    		protected void onPreExecute() {
	    			// Indeterminate and not cancelable (true, false), so only onPostExecute or
	    			// onDestroy removes it.
	    			dialog = ProgressDialog.show(context, "Connessione in corso", "Tentativo in corso...", true, false);
	   			}
	    		@Override
	    		protected String doInBackground(Void... params) {
	    			String msg = null;
	    			try {
	    				if (gcm == null) {
	    					gcm = GoogleCloudMessaging.getInstance(context);
	    				}
	    				// register does blocking network work, hence doInBackground; an
	    				// IOException leaves msg null.
	    				regid = gcm.register(SENDER_ID);
	    				msg = regid;
	    			} catch (IOException ex) {
	    				// proprio niente
	    			}
	    			return msg;
	    		}
	    		@Override
	    		protected void onPostExecute(String msg) {
	    			// Both outcomes dismiss the dialog first; a null msg shows a long toast,
	    			// otherwise the id is forwarded.
	    			dialog.dismiss();
	    			if(msg != null){
	    				sendIDToApplication(msg);
	    			}else{
	    				Toast.makeText(context, "Errore: registrazione su GCM non riuscita!", Toast.LENGTH_LONG).show();
	    			}
	   			}	
	   		}.execute();
	   	}

		private void sendIDToApplication(String msg) {
	    	new AsyncTask<String, Void, Void>() {
	    		@Override
	    		protected Void doInBackground(String... params) {
	    			// This local shadows the regid field; its value comes from the execute
	    			// argument.
	    			String regid = params[0];
	    			
	    			HttpClient client = new DefaultHttpClient();
			        HttpPost request = new HttpPost(BACKEND_URL);

			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(new BasicNameValuePair("regid", regid));
			        
			       try {
					        	// Sent as a URL-encoded form body, e.g. an id "abc" becomes
					        	// regid=abc.
					        	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					            HttpResponse response = client.execute(request);
					            int status = response.getStatusLine().getStatusCode();
			       } catch (UnsupportedEncodingException ex) {
			    	   // proprio niente
			       } catch (ClientProtocolException ex) {
			    	   // proprio niente
			       } catch (IOException ex) {
			    	   // proprio niente
			       }
			       // Placed after the try, so the connection manager is shut down whether the post
			       // succeeded or one of the three caught exceptions occurred.
			       client.getConnectionManager().shutdown();
	    			
	    			return null;
	    		}
	    	}.execute(msg);
		}


		//Thread per lo splash
	     Thread splashThread = new Thread() {
	             @Override
	             public void run() {
	            	 // Every exit path, whether normal, interrupted or any other Throwable,
	            	 // finishes this screen and opens FMS2.app.intro by explicit package and class
	            	 // name; the last path then rethrows.
	            	 try {
	                	// Sleeps in 100 ms steps until 1500 ms have passed, which is 15 sleeps.
	                	int waited = 0;
	                    // Splash screen pause time
	                    while (waited < 1500) {
	                         sleep(100);
	                         waited += 100;
	                     }
	                     finish();
	                     Intent i = new Intent();
	                     i.setClassName("FMS2.app","FMS2.app.intro");
	                     startActivity(i);
	                 } catch (InterruptedException e) {
	                	finish();
	     	            Intent i = new Intent();
	            	    i.setClassName("FMS2.app","FMS2.app.intro");
	            	    startActivity(i);	     	            
	                } catch (Throwable x) {
	                	finish();
		     	        Intent i = new Intent();
		            	i.setClassName("FMS2.app","FMS2.app.intro");
		            	startActivity(i);
		            	throw x;
	                }
	             }
	       };

	    //Controllo del tasto back
	    public void onBackPressed() {
	        // "Si" calls finish() and then moveTaskToBack(true); "No" only closes the dialog. The
	        // default back handling is not invoked.
	        new AlertDialog.Builder(this)
	        .setTitle("Chiudi l'applicazione")
	        .setMessage("Sei sicuro di voler chiudere l'applicazione?")
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
                 finish();
                 moveTaskToBack(true);
	        }})
	        .setNegativeButton("No", null).show();
	    }
	    
        /**
         * commit() writes synchronously to "PreferenzeFMS2", the file scheda_articolo reads
         * credentials from.
         */
        public void SavePreferences(String key, String value) {
            SharedPreferences sharedPreferences = getSharedPreferences("PreferenzeFMS2",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }

        public String LoadPreferences(String mem) {
            SharedPreferences sharedPreferences = getSharedPreferences("PreferenzeFMS2", Context.MODE_PRIVATE);
            String strSavedMem = sharedPreferences.getString(mem, "");
            return strSavedMem;
        }

}
