/*
 * Tests the results screens: the list from a search and the promotions list, the picture loaded
 * for each row, the tap that opens the article sheet, and the row adapters. It also covers the
 * empty, closed-while-loading and offline cases. lista waits until the list shows its first row,
 * because the rows arrive from background downloads.
 */
package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class RisultatiTest extends Ambiente {

	static String testo(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView lista(final android.app.Activity a) throws InterruptedException {
		final ListView lista = (ListView) a.findViewById(R.id.listview);
		attendi(() -> lista.getChildCount() > 0);
		return lista;
	}

	@Test
	public void iRisultatiDellaRicercaMostranoRigheEApronoLaScheda() throws Exception {
		ricambi_cerca cerca = RicercaTest.apriRicerca();
		// Athena alone matches two articles, so the header reads "Risultati (2)".
		RicercaTest.scegli(cerca, R.id.marca_articolo, "Athena");
		cerca.findViewById(R.id.ricerca_articolo).performClick();
		ricambi risultati = apri(prossima());
		ListView lista = lista(risultati);
		assertEquals("Risultati (2)", testo(risultati.getWindow().getDecorView(), R.id.risultati));

		// The second article has no picture, so its row keeps the noimage placeholder that
		// ImageLoader sets before downloading.
		View senzaFoto = lista.getChildAt(1);
		assertEquals("AT3002|Filtro olio Athena", testo(senzaFoto, R.id.codice) + "|" + testo(senzaFoto, R.id.descrizione));
		assertEquals(R.drawable.noimage, shadowOf(((ImageView) senzaFoto.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		final ImageView foto = (ImageView) lista.getChildAt(0).findViewById(R.id.image);
		// The first row's picture arrives later from the stub, 150 pixels wide, and the test polls
		// until the bitmap has that width.
		attendi(() -> ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == 150);

		// Tapping the second row stores its id, 1006, in variabili and opens scheda_articolo.
		shadowOf(lista).performItemClick(1);
		assertEquals("1006", variabili.IDArticolo);
		assertEquals(scheda_articolo.class.getName(), prossima().getComponent().getClassName());

		// a row without id or description, recycled from a full one, shows none of the old row's text
		ricambiNewsRowAdapter righe = new ricambiNewsRowAdapter(risultati, R.layout.ricambi_row,
				Arrays.asList(new ricambiItem("1", "A", "uno", ""), new ricambiItem("", "B", " ", "")));
		promozioniNewsRowAdapter promo = new promozioniNewsRowAdapter(risultati, R.layout.promozioni_row,
				Arrays.asList(new promozioniItem("1", "A", "uno", ""), new promozioniItem("", "B", " ", "")));
		// getView(0) builds a full row, which is passed back as the view to reuse for row 1. A
		// description of a single space must also come out empty, while the code shows B.
		for (View riga : new View[] { righe.getView(1, righe.getView(0, null, lista), lista), promo.getView(1, promo.getView(0, null, lista), lista) }) {
			assertEquals("|B|", testo(riga, R.id.id) + "|" + testo(riga, R.id.codice) + "|" + testo(riga, R.id.descrizione));
		}
	}

	@Test
	public void lePromozioniElencanoGliArticoliInPromozione() throws Exception {
		intro home = Robolectric.buildActivity(intro.class).setup().get();
		home.findViewById(R.id.vai_promozioni).performClick();
		// The promotions screen opens from intro's button, as in the search test.
		promozioni promo = apri(prossima());
		ListView lista = lista(promo);
		assertEquals("Risultati (2)", testo(promo.getWindow().getDecorView(), R.id.risultati));
		// Rows keep the order the service lists them in, so PO1001 comes first, and the second
		// row's id is 1004.
		assertEquals("PO1001", testo(lista.getChildAt(0), R.id.codice));
		shadowOf(lista).performItemClick(1);
		assertEquals("1004", variabili.IDArticolo);
		assertEquals(scheda_articolo.class.getName(), prossima().getComponent().getClassName());
	}

	@Test
	public void nessunRisultatoChiudeESenzaReteMostraAccessoNegato() throws Exception {
		// Code ZZ matches nothing. The header shows 0, a toast says so, and the screen finishes
		// itself, which attendi polls for.
		variabili.CodiceArticolo = "ZZ";
		final ricambi vuoto = Robolectric.buildActivity(ricambi.class).setup().get();
		attendi(() -> vuoto.isFinishing());
		assertEquals("Risultati (0)", testo(vuoto.getWindow().getDecorView(), R.id.risultati));
		assertEquals("No data found from web!!!", ShadowToast.getTextOfLatestToast());

		variabili.CodiceArticolo = "";
		// An ampersand and spaces in the description must still find exactly one row.
		variabili.DescrizioneArticolo = "polini & rulli";
		assertEquals(1, lista(Robolectric.buildActivity(ricambi.class).setup().get()).getCount());

		// closed while the download runs: the dialog goes with the screen, and the answer touches neither
		variabili.CodiceArticolo = "ZZ";
		// The paused executor keeps both downloads pending until runAll. Then scorri hands their
		// results to the main thread, after both screens are already destroyed.
		PausedExecutorService download = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(download);
		ricambi chiuso = Robolectric.buildActivity(ricambi.class).setup().destroy().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		promozioni promoChiusa = Robolectric.buildActivity(promozioni.class).setup().destroy().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		download.runAll();
		scorri();
		// The destroyed ricambi is not finished by the empty answer, and promozioni's list never
		// gets an adapter.
		assertTrue(!chiuso.isFinishing() && ((ListView) promoChiusa.findViewById(R.id.listview)).getAdapter() == null);

		senzaRete();
		// Offline, both screens show accessonegato without downloading. ricambi stays open, and
		// the promotions list stays empty.
		ricambi offline = Robolectric.buildActivity(ricambi.class).setup().get();
		promozioni promoOffline = Robolectric.buildActivity(promozioni.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.accessonegato).getVisibility());
		assertEquals(View.VISIBLE, promoOffline.findViewById(R.id.accessonegato).getVisibility());
		assertTrue(!offline.isFinishing() && ((ListView) promoOffline.findViewById(R.id.listview)).getCount() == 0);
	}
}
