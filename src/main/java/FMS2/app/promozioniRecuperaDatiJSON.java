/*
 * Turns the service's answer into promozioniItem rows. It takes the promozioni array and maps each
 * entry's IDArticolo, codice, messaggioNuvoletta and immagine to id, code, description and image.
 */
package FMS2.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the promozioni list from the shop's web service. */
public class promozioniRecuperaDatiJSON {

	public List<promozioniItem> getData(String url) {
		List<promozioniItem> lista = new ArrayList<promozioniItem>();
		JSONObject json = JSONfunctions.getJSONfromURL(url);
		try {
			JSONArray results = json.getJSONArray("promozioni");
			for (int i = 0; i < results.length(); i++) {
				JSONObject e = results.getJSONObject(i);
				lista.add(new promozioniItem(e.getString("IDArticolo"), e.getString("codice"), e.getString("messaggioNuvoletta"), e.getString("immagine")));
			}
		} catch (JSONException e) {
			// A missing array gives an empty list, which is also what a failed download gives. A
			// missing field ends the loop but keeps the rows read before it.
			Log.e("log_tag", "Error parsing data " + e.toString());
		}
		return lista;
	}
}
