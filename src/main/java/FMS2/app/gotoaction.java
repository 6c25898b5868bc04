package FMS2.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The target of the push notification: takes the user to the home screen and closes. */
public class gotoaction extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NEW_TASK is needed because the start goes through the application context, not this
		// activity.
		startActivity(new Intent(getApplicationContext(), intro.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Finishing keeps this screen off the back stack.
		finish();
	}
}
