package FMS2.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servizi.ServiziNegozio;

/**
 * Starts the app as Android would, with Robolectric as the host: it launches the launcher activity
 * that the manifest names, follows the activity that it opens after its pause, and prints that
 * screen. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void avvia() throws Exception {
		// The stub services must be up before the first activity fetches from them.
		ServiziNegozio.avvia();
		// This is the intent a launcher sends, so the manifest decides which activity starts.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("FMS2.app");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity attiva = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		System.out.println("Avviata " + attiva.getLocalClassName());
		Intent prossima = null;
		// Polls up to 100 times with 50 ms between, about 5 s, for the activity that the launcher
		// screen starts after its pause.
		for (int i = 0; i < 100 && prossima == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			prossima = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		attiva = Robolectric.buildActivity(Class.forName(prossima.getComponent().getClassName()).asSubclass(Activity.class), prossima).setup().get();
		System.out.println("Schermata " + attiva.getLocalClassName() + ":");
		stampa(attiva.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first. Children of a hidden group are still visited and judged by
	 * their own visibility.
	 */
	private static void stampa(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			TextView t = (TextView) v;
			// Prints the text, or the hint when the field is empty.
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + (t.getText().length() > 0 ? t.getText() : t.getHint()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stampa(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
