/*
 * Tests the parts search screen against the stub catalogue. Each spinner choice narrows the other
 * spinners and the count on the search button. The tests also cover the confirmation above 500
 * results, the reset, the offline view, and the local SQLite store that can fill the spinners. The
 * helpers read a spinner's entries, pick one by its text, and open the search from the home screen
 * as a user would.
 */
package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import servizi.ServiziNegozio;

public class RicercaTest extends Ambiente {

	/**
	 * Entries are listed by position, including the blank first entry that means no filter.
	 */
	static List<String> voci(Spinner s) {
		List<String> voci = new ArrayList<String>();
		for (int i = 0; i < s.getCount(); i++) {
			voci.add((String) s.getItemAtPosition(i));
		}
		return voci;
	}

	static void scegli(ricambi_cerca cerca, int spinner, String voce) {
		Spinner s = (Spinner) cerca.findViewById(spinner);
		// Selecting by text keeps the tests free of entry order. scorri then lets the selection
		// reach the listener, which refreshes the dependent spinners and the count.
		s.setSelection(voci(s).indexOf(voce));
		scorri();
	}

	static String etichetta(ricambi_cerca cerca) {
		// The count is read from the search button's label, for example "6 Risultati".
		return ((Button) cerca.findViewById(R.id.ricerca_articolo)).getText().toString();
	}

	static ricambi_cerca apriRicerca() throws Exception {
		// Going through intro's button also checks the intent it sends. scorri lets the first
		// loading of spinners and count settle before any assertion.
		intro home = Robolectric.buildActivity(intro.class).setup().get();
		home.findViewById(R.id.vai_ricerca).performClick();
		ricambi_cerca cerca = apri(prossima());
		scorri();
		return cerca;
	}

	@Test
	public void laRicercaSiRestringeAOgniSceltaEApreIRisultatiConIFiltri() throws Exception {
		ricambi_cerca cerca = apriRicerca();
		// Unfiltered, the six catalogue articles give 6. Each later choice cuts this down: Scooter
		// leaves 4, Polini 2, and Piaggio with Vespa 125 leaves 1.
		assertEquals(Arrays.asList("", "Moto", "Scooter"), voci((Spinner) cerca.findViewById(R.id.tipo_veicolo)));
		assertEquals("6 Risultati", etichetta(cerca));

		scegli(cerca, R.id.tipo_veicolo, "Scooter");
		assertEquals(Arrays.asList("", "Freni", "Trasmissione"), voci((Spinner) cerca.findViewById(R.id.categoriaMerceologica)));
		assertEquals(Arrays.asList("", "Athena", "Malossi", "Polini"), voci((Spinner) cerca.findViewById(R.id.marca_articolo)));
		assertEquals(Arrays.asList("", "Piaggio", "Yamaha"), voci((Spinner) cerca.findViewById(R.id.marca_veicolo)));
		assertEquals("4 Risultati", etichetta(cerca));
		// With the network up, the theme background resolves to white and the labels are black.
		// The offline test checks the gray variant.
		TypedValue sfondo = new TypedValue();
		cerca.getTheme().resolveAttribute(android.R.attr.colorBackground, sfondo, true);
		assertEquals(Color.WHITE, sfondo.data);
		assertEquals(Color.BLACK, ((TextView) cerca.findViewById(R.id.lbl_categoria)).getCurrentTextColor());

		scegli(cerca, R.id.marca_articolo, "Polini");
		assertEquals(Arrays.asList("", "Evolution", "Hi-Speed"), voci((Spinner) cerca.findViewById(R.id.modello_articolo)));
		assertEquals("2 Risultati", etichetta(cerca));
		scegli(cerca, R.id.marca_veicolo, "Piaggio");
		assertEquals(Arrays.asList("", "Liberty 50", "Vespa 125"), voci((Spinner) cerca.findViewById(R.id.modello_veicolo)));
		scegli(cerca, R.id.modello_veicolo, "Vespa 125");
		assertEquals("1 Risultati", etichetta(cerca));

		// The field gets focus, is filled with "cinghia", and then loses focus to the code field
		// before the count is read. With that description, the 1 result drops to 0.
		EditText descrizione = (EditText) cerca.findViewById(R.id.tbDescrizione);
		descrizione.requestFocus();
		descrizione.setText("cinghia");
		cerca.findViewById(R.id.tbCodiceArticolo).requestFocus();
		assertEquals("0 Risultati", etichetta(cerca));
		descrizione.setText("");

		// The click stores every choice in variabili for the results screen. The emptied
		// description is stored as an empty string, so the joined line ends with a bar.
		cerca.findViewById(R.id.ricerca_articolo).performClick();
		assertEquals(ricambi.class.getName(), prossima().getComponent().getClassName());
		assertEquals("Scooter|Polini|Piaggio|Vespa 125|", variabili.tipoVeicolo + "|" + variabili.marcaArticolo + "|"
				+ variabili.marcaVeicolo + "|" + variabili.modelloVeicolo + "|" + variabili.DescrizioneArticolo);
	}

	@Test
	public void oltre500RisultatiChiedeConfermaENuovaRicercaAzzeraTutto() throws Exception {
		// 495 copies of the first article plus the original six give 501, which is over 500.
		JSONArray articoli = ServiziNegozio.catalogo.getJSONArray("articoli");
		for (int i = 0; i < 495; i++) {
			articoli.put(articoli.getJSONObject(0));
		}
		try {
			ricambi_cerca cerca = apriRicerca();
			assertEquals("501 Risultati", etichetta(cerca));
			cerca.findViewById(R.id.ricerca_articolo).performClick();
			// Nothing starts until the confirmation's positive button is pressed. After the press,
			// the results screen opens.
			assertNull(prossima());
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			scorri();
			assertEquals(ricambi.class.getName(), prossima().getComponent().getClassName());

			scegli(cerca, R.id.tipo_veicolo, "Scooter");
			scegli(cerca, R.id.marca_articolo, "Malossi");
			((EditText) cerca.findViewById(R.id.tbCodiceArticolo)).setText("MA");
			// New search asks first. Once confirmed, it puts the spinners back on the blank entry,
			// empties the code field and the matching variabili, and the count returns to the full
			// 501.
			cerca.findViewById(R.id.ricerca_nuova).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			scorri();
			assertEquals(0, ((Spinner) cerca.findViewById(R.id.tipo_veicolo)).getSelectedItemPosition());
			assertEquals(0, ((Spinner) cerca.findViewById(R.id.marca_articolo)).getSelectedItemPosition());
			assertEquals("", ((EditText) cerca.findViewById(R.id.tbCodiceArticolo)).getText().toString());
			assertEquals("||", variabili.tipoVeicolo + "|" + variabili.marcaArticolo + "|" + variabili.CodiceArticolo);
			assertEquals("501 Risultati", etichetta(cerca));
		} finally {
			// Removing index 6 until six remain drops only the appended copies, so catalogo is
			// back as it was for later tests.
			while (articoli.length() > 6) {
				articoli.remove(6);
			}
		}
	}

	@Test
	public void unaMarcaSenzaModelliSvuotaIModelliDellaMarcaPrecedente() throws Exception {
		ricambi_cerca cerca = apriRicerca();
		// Polini with Hi-Speed gives 1. Athena has no models, so switching to it must leave only
		// the blank model entry and an empty modelloArticolo, and the count must be Athena's own
		// 2.
		scegli(cerca, R.id.marca_articolo, "Polini");
		scegli(cerca, R.id.modello_articolo, "Hi-Speed");
		assertEquals("1 Risultati", etichetta(cerca));
		scegli(cerca, R.id.marca_articolo, "Athena");
		assertEquals(Arrays.asList(""), voci((Spinner) cerca.findViewById(R.id.modello_articolo)));
		assertEquals("", variabili.modelloArticolo);
		assertEquals("2 Risultati", etichetta(cerca));

		variabili.marcaArticolo = "";
		variabili.DescrizioneArticolo = "polini & rulli";
		// contaRicambi is called directly with a description holding an ampersand and spaces, and
		// it must still count exactly one article.
		assertEquals("1", cerca.contaRicambi());
	}

	@Test
	public void senzaReteMostraAccessoNegatoAlPostoDelModulo() throws Exception {
		senzaRete();
		// Offline, the accessonegato view replaces the form, and the labels turn gray.
		ricambi_cerca cerca = Robolectric.buildActivity(ricambi_cerca.class).setup().get();
		assertEquals(View.VISIBLE, cerca.findViewById(R.id.accessonegato).getVisibility());
		assertEquals(View.GONE, cerca.findViewById(R.id.contenuto).getVisibility());
		assertEquals(Color.GRAY, ((TextView) cerca.findViewById(R.id.lbl_categoria)).getCurrentTextColor());
	}

	@Test
	public void loStoreLocaleRiempieGliSpinnerESegnaLaDataDelTrigger() throws Exception {
		ricambi_cerca cerca = Robolectric.buildActivity(ricambi_cerca.class).setup().get();
		// The store is filled directly. Names with apostrophes, such as Dell'Orto and 't Hart,
		// must be found again by the queries, as the PHBG and TH1 entries show.
		DBAdapter db = new DBAdapter(cerca).open();
		db.insertDatiTipiVeicoli("Scooter");
		db.insertDatiCategorieMerceologiche("Freni", "Scooter");
		db.insertDatiCategorieMerceologiche("Filtri", "Moto");
		db.insertDatiModelliArticoli("Dell'Orto", "PHBG");
		db.insertDatiModelliArticoli("Polini", "Evolution");
		db.insertDatiModelliArticoli("'t Hart", "TH1");
		db.close();

		Spinner spinner = new Spinner(cerca);
		cerca.popolaSpinnerTipoVeicoloFromDB(spinner);
		assertEquals(Arrays.asList("", "Scooter"), voci(spinner));
		cerca.popolaSpinnerCategoriaMerceologicaFromDB(spinner, "Scooter");
		assertEquals(Arrays.asList("", "Freni"), voci(spinner));
		cerca.popolaSpinnerModelloArticoloFromDB(spinner, "Dell'Orto");
		assertEquals(Arrays.asList("", "PHBG"), voci(spinner));
		// A vehicle type with no stored categories gives only the blank entry.
		cerca.popolaSpinnerCategoriaMerceologicaFromDB(spinner, "Bici");
		assertEquals(Arrays.asList(""), voci(spinner));
		cerca.popolaSpinnerModelloArticoloFromDB(spinner, "'t Hart");
		assertEquals(Arrays.asList("", "TH1"), voci(spinner));

		// A trigger date that was never set reads "1". aggiornaDataScadenzaTrigger stores the
		// current time in milliseconds, so the stored value can't be less than the time taken
		// before the call.
		long prima = System.currentTimeMillis();
		assertEquals("1", db.recuperaDataAggiornamentoTrigger("tblMarcheArticoli"));
		db.aggiornaDataScadenzaTrigger("tblMarcheArticoli");
		assertTrue(Long.parseLong(db.recuperaDataAggiornamentoTrigger("tblMarcheArticoli")) >= prima);
		assertEquals("1", db.recuperaDataAggiornamentoTrigger("tblModelliArticoli"));
		// open returns the adapter, so delete and close chain. After the row is deleted, the date
		// reads as an empty string instead of failing.
		db.open().deleteRecordTrigger("tblModelliArticoli").close();
		db.close();
		assertEquals("", db.recuperaDataAggiornamentoTrigger("tblModelliArticoli"));

		// a newer database version drops every table and makes them anew
		Constructor<?> helper = Class.forName("FMS2.app.DBAdapter$DatabaseHelper").getDeclaredConstructor(Context.class);
		// The helper class is reached by reflection to call onUpgrade from version 1 to 2 on the
		// same database the adapter uses.
		helper.setAccessible(true);
		SQLiteOpenHelper versione = (SQLiteOpenHelper) helper.newInstance(cerca);
		versione.onUpgrade(versione.getWritableDatabase(), 1, 2);
		versione.close();
		// After the upgrade, the stored vehicle type is gone and the trigger date reads "1" again.
		cerca.popolaSpinnerTipoVeicoloFromDB(spinner);
		assertEquals(Arrays.asList(""), voci(spinner));
		assertEquals("1", db.recuperaDataAggiornamentoTrigger("tblMarcheArticoli"));
	}
}
