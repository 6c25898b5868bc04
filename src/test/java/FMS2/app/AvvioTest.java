package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AvvioTest extends Ambiente {

	@Test
	public void loSplashApreLaHomeDopoLaPausaEIndietroChiedeDiChiudere() throws Exception {
		splash avvio = Robolectric.buildActivity(splash.class).setup().get();
		avvio.onBackPressed();
		AlertDialog chiudi = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Chiudi l'applicazione", shadowOf(chiudi).getTitle().toString());
		chiudi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		scorri();
		assertTrue(avvio.isFinishing());

		avvio.splashThread.join(5000);
		assertEquals("FMS2.app.intro", prossima().getComponent().getClassName());
	}

	@Test
	public void laHomeMemorizzaLAccessoEApreRicercaEPromozioni() throws Exception {
		intro home = Robolectric.buildActivity(intro.class).setup().get();
		((EditText) home.findViewById(R.id.usr)).setText("mario");
		((EditText) home.findViewById(R.id.psw)).setText("ferro1");
		home.findViewById(R.id.accedi).performClick();
		assertEquals("mario/ferro1", app().getSharedPreferences("PreferenzeFMS2", 0).getString("usr", "") + "/"
				+ app().getSharedPreferences("PreferenzeFMS2", 0).getString("psw", ""));

		home.findViewById(R.id.vai_ricerca).performClick();
		assertEquals(ricambi_cerca.class.getName(), prossima().getComponent().getClassName());
		home.findViewById(R.id.vai_promozioni).performClick();
		assertEquals(promozioni.class.getName(), prossima().getComponent().getClassName());
	}
}
