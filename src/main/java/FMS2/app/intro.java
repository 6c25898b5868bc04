/*
 * Sets up the home screen from the intro layout. Two buttons start the parts search and the
 * promotions activities. A third button saves the typed user and password in the private
 * PreferenzeFMS2 preferences under the keys usr and psw.
 */
package FMS2.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The home screen that splash opens: it leads to the parts search and to the promotions, and holds
 * the sign-in whose user and password scheda_articolo and UpdateWidgetService read.
 */
public class intro extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		// Both fields are final so the sign-in listener can reach them, and their text is read
		// when the button is tapped, not when the screen is built.
		final EditText usr = (EditText) findViewById(R.id.usr);
		final EditText psw = (EditText) findViewById(R.id.psw);

		((Button) findViewById(R.id.vai_ricerca)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ricambi_cerca.class));
			}
		});

		((Button) findViewById(R.id.vai_promozioni)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), promozioni.class));
			}
		});

		((Button) findViewById(R.id.accedi)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SavePreferences("usr", usr.getText().toString());
				SavePreferences("psw", psw.getText().toString());
				// The toast confirms the save even when a field was left empty, because an empty
				// string is stored like any other value.
				Toast.makeText(intro.this, "Dati di accesso memorizzati", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Puts one key and saves it with commit, which writes before returning, so a read right after
	 * the tap finds the new value. A repeated key replaces the earlier value.
	 */
	public void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("PreferenzeFMS2", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
