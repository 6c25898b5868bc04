/*
 * Tests the start of the app: the splash screen's close dialog, its handoff to the home screen,
 * and the home screen's sign-in and buttons. Each test builds activities under Robolectric against
 * the shop stubs that Ambiente starts before the class.
 */
package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class AvvioTest extends Ambiente {

	@Test
	public void loSplashApreLaHomeDopoLaPausaEIndietroChiedeDiChiudere() throws Exception {
		// The paused executor holds every queued AsyncTask, so the work that splash starts stays
		// pending while the test presses back and destroys the screen.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		ActivityController<splash> controllo = Robolectric.buildActivity(splash.class).setup();
		splash avvio = controllo.get();
		// Taken straight after setup, the latest dialog is the one splash shows for its
		// registration.
		Dialog registrazione = ShadowDialog.getLatestDialog();
		// Back does not close at once: it opens a dialog titled as asserted, and only its positive
		// button finishes splash.
		avvio.onBackPressed();
		AlertDialog chiudi = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Chiudi l'applicazione", shadowOf(chiudi).getTitle().toString());
		chiudi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		scorri();
		assertTrue(avvio.isFinishing());
		// the registration still runs when the screen goes: its dialog goes with it
		controllo.destroy();
		assertFalse(registrazione.isShowing());

		// Waiting up to five seconds for splashThread lets it run out. Even after back and
		// destroy, the next started activity must be intro.
		avvio.splashThread.join(5000);
		assertEquals("FMS2.app.intro", prossima().getComponent().getClassName());
	}

	@Test
	public void laHomeMemorizzaLAccessoEApreRicercaEPromozioni() throws Exception {
		intro home = Robolectric.buildActivity(intro.class).setup().get();
		((EditText) home.findViewById(R.id.usr)).setText("mario");
		((EditText) home.findViewById(R.id.psw)).setText("ferro1");
		home.findViewById(R.id.accedi).performClick();
		// Both stored values are joined with a slash, so one assertion checks user and password
		// together.
		assertEquals("mario/ferro1", app().getSharedPreferences("PreferenzeFMS2", 0).getString("usr", "") + "/"
				+ app().getSharedPreferences("PreferenzeFMS2", 0).getString("psw", ""));

		// Each click queues a started intent, which prossima takes off in order.
		home.findViewById(R.id.vai_ricerca).performClick();
		assertEquals(ricambi_cerca.class.getName(), prossima().getComponent().getClassName());
		home.findViewById(R.id.vai_promozioni).performClick();
		assertEquals(promozioni.class.getName(), prossima().getComponent().getClassName());
	}
}
