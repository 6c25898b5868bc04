/*
 * Replacement for the shop's web services, whose fixed hosts can't be had here: a small HTTP server
 * on loopback that answers every path the app calls (path and parameter names without regard to
 * case) from the catalogue in stubs/server/catalogo.json. avvia() points the app's hosts at it
 * through the JVM's http.proxyHost and http.proxyPort, which java.net.HttpURLConnection honours;
 * the request line then carries the absolute URL.
 */
package servizi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiziNegozio {
	/** The catalogue that every answer is computed from. */
	public static JSONObject catalogo;
	private static HttpServer server;

	/** Starts the server once and points the JVM's http proxy setting at it. */
	public static synchronized void avvia() throws IOException, JSONException {
		if (server == null) {
			catalogo = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalogo.json")), StandardCharsets.UTF_8));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", ServiziNegozio::rispondi);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	static void rispondi(HttpExchange scambio) throws IOException {
		String percorso = scambio.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		Map<String, String> q = parametri(scambio.getRequestURI().getRawQuery());
		int stato = 200;
		String tipo = "application/json; charset=utf-8";
		byte[] corpo;
		try {
			JSONObject r = new JSONObject();
			switch (percorso) {
			case "/servizimobile/tipoveicolo.aspx":
				r = elenco("tipoVeicolo", "tipoVeicolo", "TipoVeicolo", q);
				break;
			case "/servizimobile/categoriemerceologichedatipoveicolo.aspx":
				r = elenco("categorieMerceologiche", "categoriaMerceologica", "categoriaMerceologica", q, "tipoVeicolo");
				break;
			case "/servizimobile/marcaarticolo.aspx":
				r = elenco("marcaArticolo", "marcaArticolo", "MarcaArticolo", q);
				break;
			case "/servizimobile/modelloarticolo.aspx":
				r = elenco("modelloArticolo", "modelloArticolo", "ModelloArticolo", q, "marcaArticolo");
				break;
			case "/servizimobile/marcaveicolo.aspx":
				r = elenco("marcaVeicolo", "marcaVeicolo", "MarcaVeicolo", q, "tipoVeicolo");
				break;
			case "/servizimobile/modelloveicolo.aspx":
				r = elenco("modelloVeicolo", "modelloVeicolo", "ModelloVeicolo", q, "tipoVeicolo", "marcaVeicolo");
				break;
			case "/servizimobile/ricambi_count.aspx":
				r.put("ricambi_count", new JSONArray().put(new JSONObject().put("totale_ricambi", String.valueOf(ricerca(q).length()))));
				break;
			case "/webservicemobile/ricambi.aspx":
				r.put("ricambi", ricerca(q));
				break;
			case "/webservicemobile/promozioni.aspx":
				q.put("InPromozione", "si");
				r.put("promozioni", ricerca(q));
				break;
			case "/webservicemobile/scheda_articolo.aspx":
				q.put("idnuovo", q.getOrDefault("IDArticolo", ""));
				r.put("listaArticoli", q.get("idnuovo").isEmpty() ? new JSONArray() : ricerca(q));
				break;
			case "/webservicemobile/dati_utente.aspx":
			case "/fms2webservicemobile/dati_utente.aspx":
				r.put("datiUtente", cliente(q));
				break;
			case "/fms2webservicemobile/campagnabolloni.aspx":
				r.put("campagnaBolloni", campagneInCorso());
				break;
			case "/watermark.aspx":
				corpo = immagine(q);
				if (corpo != null) {
					invia(scambio, 200, "image/png", corpo);
					return;
				}
			default:
				stato = 404;
			}
			corpo = r.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			stato = 500;
			corpo = e.toString().getBytes(StandardCharsets.UTF_8);
			tipo = "text/plain; charset=utf-8";
		}
		invia(scambio, stato, tipo, corpo);
	}

	private static void invia(HttpExchange scambio, int stato, String tipo, byte[] corpo) throws IOException {
		scambio.getResponseHeaders().set("Content-Type", tipo);
		scambio.sendResponseHeaders(stato, corpo.length);
		try (OutputStream out = scambio.getResponseBody()) {
			out.write(corpo);
		}
	}

	/** The query's parameters, names without regard to case; doubled apostrophes read as one. */
	static Map<String, String> parametri(String query) {
		Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (query != null) {
			for (String coppia : query.split("&")) {
				int uguale = coppia.indexOf('=');
				if (uguale > 0) {
					q.put(coppia.substring(0, uguale), URLDecoder.decode(coppia.substring(uguale + 1), StandardCharsets.UTF_8).replace("''", "'"));
				}
			}
		}
		return q;
	}

	/** The distinct, non-empty values of an article field among the articles that match the filters. */
	static JSONObject elenco(String tabella, String campo, String campoRisposta, Map<String, String> q, String... filtri) throws JSONException {
		TreeSet<String> valori = new TreeSet<String>();
		JSONArray articoli = catalogo.getJSONArray("articoli");
		for (int i = 0; i < articoli.length(); i++) {
			JSONObject a = articoli.getJSONObject(i);
			boolean ok = true;
			for (String filtro : filtri) {
				ok &= uguale(a.optString(filtro), q.get(filtro));
			}
			if (ok && !a.optString(campo).isEmpty()) {
				valori.add(a.getString(campo));
			}
		}
		JSONArray righe = new JSONArray();
		for (String v : valori) {
			righe.put(new JSONObject().put(campoRisposta, v));
		}
		return new JSONObject().put(tabella, righe);
	}

	/** The articles that match every non-empty filter; code and description as partial matches. */
	static JSONArray ricerca(Map<String, String> q) throws JSONException {
		JSONArray trovati = new JSONArray();
		JSONArray articoli = catalogo.getJSONArray("articoli");
		for (int i = 0; i < articoli.length(); i++) {
			JSONObject a = articoli.getJSONObject(i);
			if (uguale(a.optString("tipoVeicolo"), q.get("tipoVeicolo"))
					&& uguale(a.optString("IDArticolo"), q.get("idnuovo"))
					&& uguale(a.optString("categoriaMerceologica"), q.get("categoriaMerceologica"))
					&& uguale(a.optString("marcaArticolo"), q.get("marcaarticolo"))
					&& uguale(a.optString("modelloArticolo"), q.get("modelloarticolo"))
					&& uguale(a.optString("marcaVeicolo"), q.get("marcaveicolo"))
					&& uguale(a.optString("modelloVeicolo"), q.get("modelloveicolo"))
					&& uguale(a.optString("InPromozione"), q.get("InPromozione"))
					&& contiene(a.optString("codice"), q.get("codicearticolo"))
					&& contiene(a.optString("messaggioNuvoletta"), q.get("descrizionearticolo"))) {
				String codice = a.getString("codice");
				String immagine = a.optBoolean("foto") ? "http://www.ricambi-negozio.example/WaterMark.aspx?img=" + codice.substring(0, 2) + "/" + codice + ".jpg&width=150" : "";
				trovati.put(new JSONObject(a.toString()).put("immagine", immagine));
			}
		}
		return trovati;
	}

	private static boolean uguale(String valore, String filtro) {
		return filtro == null || filtro.isEmpty() || valore.equalsIgnoreCase(filtro);
	}

	private static boolean contiene(String valore, String filtro) {
		return filtro == null || valore.toLowerCase(Locale.ROOT).contains(filtro.toLowerCase(Locale.ROOT));
	}

	/** The customer with that user and password, without them; none for any other pair. */
	static JSONArray cliente(Map<String, String> q) throws JSONException {
		JSONArray trovati = new JSONArray();
		JSONArray clienti = catalogo.getJSONArray("clienti");
		for (int i = 0; i < clienti.length(); i++) {
			JSONObject c = new JSONObject(clienti.getJSONObject(i).toString());
			if (c.getString("user").equals(q.get("u")) && c.getString("password").equals(q.get("p"))) {
				c.remove("user");
				c.remove("password");
				trovati.put(c);
			}
		}
		return trovati;
	}

	/** The campaigns running today. */
	static JSONArray campagneInCorso() throws JSONException {
		String oggi = LocalDate.now().toString();
		JSONArray inCorso = new JSONArray();
		JSONArray campagne = catalogo.getJSONArray("campagne");
		for (int i = 0; i < campagne.length(); i++) {
			JSONObject c = campagne.getJSONObject(i);
			if (c.getString("DataInizio").compareTo(oggi) <= 0 && c.getString("DataFine").compareTo(oggi) >= 0) {
				inCorso.put(new JSONObject().put("NomeCampagna", c.getString("NomeCampagna")));
			}
		}
		return inCorso;
	}

	/** A plain placeholder picture, as wide as asked, for an article that has one (img=XX/CODE.jpg). */
	static byte[] immagine(Map<String, String> q) throws IOException, JSONException {
		String img = q.getOrDefault("img", "");
		String codice = img.substring(img.lastIndexOf('/') + 1).replaceFirst("(?i)\\.jpg$", "");
		JSONArray articoli = catalogo.getJSONArray("articoli");
		for (int i = 0; i < articoli.length(); i++) {
			JSONObject a = articoli.getJSONObject(i);
			if (a.getString("codice").equalsIgnoreCase(codice) && a.optBoolean("foto")) {
				int larghezza = Integer.parseInt(q.getOrDefault("width", "300"));
				BufferedImage figura = new BufferedImage(larghezza, larghezza * 3 / 4, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = figura.createGraphics();
				g.setColor(new Color(0x1565C0));
				g.fillRect(0, 0, figura.getWidth(), figura.getHeight());
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(figura, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}
}
