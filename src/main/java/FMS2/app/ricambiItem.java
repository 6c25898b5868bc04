/*
 * Holds the four strings of one list row, set once in the constructor and read through getters.
 * There are no setters, so a row never changes after it is built.
 */
package FMS2.app;

/** One row of the ricambi list. */
public class ricambiItem {
	private String id;
	private String codice;
	private String descrizione;
	private String image;

	public ricambiItem(String id, String codice, String descrizione, String image) {
		this.id = id;
		this.codice = codice;
		this.descrizione = descrizione;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getCodice() {
		return codice;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public String getimage() {
		return image;
	}
}
