/*
 * Drives the article detail activity under Robolectric and checks what it shows and where its
 * buttons lead. One test logs in through the intro screen and reaches a detail through the
 * promotions list. The other tests store credentials and an article id with the scheda helper,
 * then build the activity directly. Screens opened by a click are followed through
 * apri(prossima()). Assertions compare text views, paint flags, bitmaps, loaded WebView addresses
 * and the share intent.
 */
package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SchedaTest extends Ambiente {

	static String testo(scheda_articolo scheda, int id) {
		return ((TextView) scheda.findViewById(id)).getText().toString();
	}

	/**
	 * Writes user and password into the preferences file and the article id into the shared
	 * variabili field before building. setup() runs the activity's create, start and resume at
	 * once, so the values must already be there. commit() writes synchronously, so they are
	 * present by then.
	 */
	static scheda_articolo scheda(String usr, String psw, String id) {
		app().getSharedPreferences("PreferenzeFMS2", 0).edit().putString("usr", usr).putString("psw", psw).commit();
		variabili.IDArticolo = id;
		return Robolectric.buildActivity(scheda_articolo.class).setup().get();
	}

	@Test
	public void laSchedaMostraArticoloFotoEPrezzoPromozioneDelLivelloDelCliente() throws Exception {
		// Logs in through the real login screen, opens promotions and clicks the first result row,
		// so this detail comes from navigation rather than from the scheda helper.
		intro home = Robolectric.buildActivity(intro.class).setup().get();
		((EditText) home.findViewById(R.id.usr)).setText("lucia");
		((EditText) home.findViewById(R.id.psw)).setText("argento2");
		home.findViewById(R.id.accedi).performClick();
		home.findViewById(R.id.vai_promozioni).performClick();
		shadowOf(RisultatiTest.lista(apri(prossima()))).performItemClick(0);
		scheda_articolo scheda = apri(prossima());
		// Joining five fields with "|" checks code, description, category, list price and stock in
		// one assertion.
		assertEquals("PO1001|Variatore Polini Hi-Speed|Trasmissione|89,00|12", testo(scheda, R.id.codiceArticolo) + "|" + testo(scheda, R.id.descrizione)
				+ "|" + testo(scheda, R.id.categoriaMerceologica) + "|" + testo(scheda, R.id.PrezzoListino) + "|" + testo(scheda, R.id.disponibilita));
		// The list price is struck through when a promotional price is shown beside it.
		assertTrue((((TextView) scheda.findViewById(R.id.PrezzoListino)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("Prezzo SILVER PROMOZIONE (Euro)*: 65,00 (*)IVA compresa", testo(scheda, R.id.lblPrezzoScontato)
				+ testo(scheda, R.id.PrezzoScontato) + " " + testo(scheda, R.id.lblNotaSconto));
		// The photo is loaded into the button as a bitmap 600 pixels wide.
		assertEquals(600, ((BitmapDrawable) ((ImageButton) scheda.findViewById(R.id.immagine)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void prezzoEtichetteEDisponibilitaSeguonoLivelloPromozioneEScorta() throws Exception {
		// Each row holds user, password, article id, the expected price line (label, value and
		// note joined) and the expected stock. A wrong password gets the visitor label with the
		// same note as empty credentials, while logged-in levels show a VAT note instead. The last
		// row combines a level with a promotion.
		String[][] casi = {
				{ "", "", "1004", "Prezzo PROMOZIONE (Euro)*: 36,00 (*)Ulteriore sconto agli utenti iscritti", "5" },
				{ "mario", "sbagliata", "1002", "Prezzo VISITOR (Euro)*: 22,00 (*)Ulteriore sconto agli utenti iscritti", "0" },
				{ "mario", "ferro1", "1002", "Prezzo IRON (Euro)*: 21,00 (*)IVA compresa", "0" },
				{ "giulia", "oro&3", "1003", "Prezzo GOLD (Euro)*: 15,20 (*)IVA compresa 21%", "0" },
				{ "paolo", "diamante4", "1004", "Prezzo DIAMOND PROMOZIONE (Euro)*: 31,50 (*)IVA compresa", "5" } };
		for (String[] caso : casi) {
			scheda_articolo scheda = scheda(caso[0], caso[1], caso[2]);
			assertEquals(caso[3], testo(scheda, R.id.lblPrezzoScontato) + testo(scheda, R.id.PrezzoScontato) + " " + testo(scheda, R.id.lblNotaSconto));
			assertEquals(caso[4], testo(scheda, R.id.disponibilita));
		}
		// Article 1006 has no photo: the button still holds a BitmapDrawable, but its bitmap is
		// null.
		scheda_articolo senzaFoto = scheda("", "", "1006");
		assertEquals("AT3002|Filtro olio Athena", testo(senzaFoto, R.id.codiceArticolo) + "|" + testo(senzaFoto, R.id.descrizione));
		assertNull(((BitmapDrawable) ((ImageButton) senzaFoto.findViewById(R.id.immagine)).getDrawable()).getBitmap());
	}

	@Test
	public void ilPulsanteFotoApreLImmagineGrandeEIndietroTorna() throws Exception {
		scheda_articolo scheda = scheda("", "", "1004");
		// Clicking the photo opens the large image viewer, whose WebView loads the same picture at
		// width 1000.
		scheda.findViewById(R.id.immagine).performClick();
		immagine_articolo immagine = apri(prossima());
		assertEquals("http://www.partscatalog.example/WaterMark.aspx?img=MA/MA2002.jpg&width=1000",
				shadowOf((android.webkit.WebView) immagine.findViewById(R.id.immagine_big)).getLastLoadedUrl());
		// The action bar icon closes the viewer, which shows as isFinishing().
		immagine.findViewById(R.id.ActionBarIcons).performClick();
		assertTrue(immagine.isFinishing());
	}

	@Test
	public void schedaEIscrizioneApronoIlBrowserECondividiApreLaScelta() throws Exception {
		scheda_articolo scheda = scheda("", "", "1004");
		scheda.findViewById(R.id.vai_alla_scheda).performClick();
		webbrowser browser = apri(prossima());
		assertEquals("http://www.ricambi-negozio.example/scooterRicambiScheda.aspx?NumeroScheda=1004",
				shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
		browser.findViewById(R.id.ActionBarIcons).performClick();
		assertTrue(browser.isFinishing());

		// The detail activity is still usable after the browser finished, so its buttons keep
		// starting new activities.
		scheda.findViewById(R.id.iscriviti).performClick();
		browser = apri(prossima());
		assertEquals("http://www.ricambi-negozio.example/iscrizioneUtente.aspx",
				shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

		// Share starts a chooser whose EXTRA_INTENT carries the actual share intent. That intent
		// holds the article code in the subject, and the description and page link in the text.
		scheda.findViewById(R.id.condividi).performClick();
		Intent scelta = prossima();
		Intent condivisione = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		assertTrue(condivisione.getStringExtra(Intent.EXTRA_SUBJECT).contains("MA2002"));
		assertTrue(condivisione.getStringExtra(Intent.EXTRA_TEXT).contains("Disco freno Malossi MHR"));
		assertTrue(condivisione.getStringExtra(Intent.EXTRA_TEXT).endsWith("NumeroScheda=1004"));
	}
}
