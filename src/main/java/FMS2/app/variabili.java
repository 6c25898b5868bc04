/*
 * Process-wide static fields that screens use to hand values to each other instead of intent
 * extras, such as the article id read by scheda_articolo and the address webbrowser loads from
 * linkurl, plus a helper that doubles single quotes.
 */
package FMS2.app;

public class variabili {
	
	public static String tipoVeicolo = "";
	public static String categoriaMerceologica = "";
	public static String categoriaMerceologicaMacro = "";
	public static String marcaArticolo = "";
	public static String modelloArticolo = "";
	public static String marcaVeicolo = "";
	public static String modelloVeicolo = "";
	public static String IDArticolo = "";
	public static String CodiceArticolo = "";
	public static String DescrizioneArticolo = "";
	public static String condizione = "";
	public static String linkurl = "";
	public static Boolean triggerScadutoTipoVeicolo = false;
	public static Boolean triggerScadutoCategoriaMerceologica = false;
	public static Boolean triggerScadutoMarcaArticolo = false;
	public static Boolean triggerScadutoModelloArticolo = false;
	public static Boolean triggerScadutoMarcaVeicolo = false;
	public static Boolean triggerScadutoModelloVeicolo = false;
	
	/**
	 * Doubles each single quote, so "l'olio" becomes "l''olio"; a string with no quote comes back
	 * unchanged.
	 */
	public static String InserisciApice(String n){
		String result = "";
		if(n != ""){
			if(n.indexOf("'") != -1){
				result = n.replace("'", "''");
			}else{
				result = n;
			}
		}
		return result;
	}
	
}
