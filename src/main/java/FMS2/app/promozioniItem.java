package FMS2.app;

/** One row of the promozioni list: the same fields as a ricambi row. */
public class promozioniItem extends ricambiItem {

	/**
	 * The arguments follow ricambiItem's order: id, codice, descrizione, image.
	 */
	public promozioniItem(String id, String codice, String descrizione, String image) {
		super(id, codice, descrizione, image);
	}
}
