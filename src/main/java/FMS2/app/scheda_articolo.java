/*
 * Shows one article's details. onCreate fetches the article record for variabili.IDArticolo and
 * fills the text views. It then makes a second request with the saved credentials to learn the
 * user type, which decides which discounted price and labels are shown. It wires buttons that open
 * the image screen, open a page in webbrowser through variabili.linkurl, and open a share chooser,
 * and finally downloads and sets the picture. Both JSON calls and the image download finish inside
 * onCreate before it returns. LoadImage gets its stream from OpenHttpConnection, and
 * LoadPreferences reads the "PreferenzeFMS2" file that splash's SavePreferences writes.
 */
package FMS2.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class scheda_articolo extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheda_articolo);

		// Tapping the action bar strip behaves like the back key and closes this screen.
		LinearLayout ActionBarIcons = (LinearLayout) findViewById(R.id.ActionBarIcons);

		ActionBarIcons.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//Recupero i dati dell'articolo
		JSONObject json = JSONfunctions.getJSONfromURL("http://www.ricambi-negozio.example/webservicemobile/scheda_articolo.aspx?IDArticolo=" + variabili.IDArticolo);
		
		// A missing key or array in the article response throws JSONException, which stops the
		// fill and is only logged; views already set keep their new text and the rest keep the
		// layout's.
		try{
            
            // Every pass writes to the same views, so with several articles the last one stays on
            // screen and in variabili.CodiceArticolo; an empty array leaves the layout as it was.
            JSONArray results = json.getJSONArray("listaArticoli");
            
            for(int i=0;i<results.length();i++){
	            JSONObject e = results.getJSONObject(i);
	            	            
	            ImageButton condividi = (ImageButton)findViewById(R.id.condividi);
	            ImageButton bmImage = (ImageButton)findViewById(R.id.immagine);

	            final TextView codice = (TextView)findViewById(R.id.codiceArticolo);
	            // The code is also stored in the static variabili.CodiceArticolo, where other
	            // screens can read it after this one.
	            codice.setText(e.getString("codice"));

	            // Memorizzo il codice articolo
	            variabili.CodiceArticolo = e.getString("codice");
	            
	            TextView descrizione = (TextView)findViewById(R.id.descrizione);
	            descrizione.setText(e.getString("messaggioNuvoletta"));

	            TextView categoriaMerceologica = (TextView)findViewById(R.id.categoriaMerceologica);
	            categoriaMerceologica.setText(e.getString("categoriaMerceologica"));

	            TextView PrezzoListino = (TextView)findViewById(R.id.PrezzoListino);
	            // The list price is struck through by OR-ing the strike flag into the existing
	            // paint flags, which keeps any flags already set.
	            PrezzoListino.setText(e.getString("prezzoListino"));
	            
	            //barra la scritta
	            PrezzoListino.setPaintFlags(PrezzoListino.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	                  
	            // All ten tier prices are read up front though only one is shown; getString throws
	            // on any absent key, so the response needs every tier's normal and promotion
	            // field.
	            String PrezzoScontatoVisitor = e.getString("prezzoScontatoVisitor");
	            String prezzoScontatoVisitorPromozione = e.getString("prezzoScontatoVisitorPromozione");
	            String PrezzoScontatoIron = e.getString("prezzoScontatoIron");
	            String prezzoScontatoIronPromozione = e.getString("prezzoScontatoIronPromozione");
	            String PrezzoScontatoSilver = e.getString("prezzoScontatoSilver");
	            String prezzoScontatoSilverPromozione = e.getString("prezzoScontatoSilverPromozione");	            
	            String PrezzoScontatoGold = e.getString("prezzoScontatoGold");
	            String prezzoScontatoGoldPromozione = e.getString("prezzoScontatoGoldPromozione");
	            String PrezzoScontatoDiamond = e.getString("prezzoScontatoDiamond");
	            String prezzoScontatoDiamondPromozione = e.getString("prezzoScontatoDiamondPromozione");
	            
	            String ValidoDal = e.getString("ValidoDal");
	            String ValidoAl = e.getString("ValidoAl");

	            // Compared later with the exact string "si"; any other value, "Si" included,
	            // selects the normal tier price.
	            String InPromozione = e.getString("InPromozione");
	            
	            //Blocchi etichette
	            TextView lblPrezzoScontato = (TextView)findViewById(R.id.lblPrezzoScontato);
	            TextView lblNotaSconto = (TextView)findViewById(R.id.lblNotaSconto);
	            
	            // aggiorno il prezzo in funzione della categoria dell'utente
	            TextView prezzoScontato = (TextView)findViewById(R.id.PrezzoScontato);
	            
	            
	            
	            // Blocco codice disponibilità
	            
	            TextView disponibilita = (TextView)findViewById(R.id.disponibilita);
	            // qtaStock must parse as an integer: a NumberFormatException is not a
	            // JSONException and is not caught here. Zero or negative stock shows "0", e.g.
	            // "-3" displays 0 while "12" displays 12.
	            if(Integer.parseInt(e.getString("qtaStock")) <= 0)
	            {
	            	disponibilita.setText("0");
	            }
	            else disponibilita.setText(e.getString("qtaStock"));
	            
	            // CHIAMATA DOMANDA TIPO UTENTE
	            JSONObject json1 = JSONfunctions.getJSONfromURL("http://www.ricambi-negozio.example/webservicemobile/dati_Utente.aspx?u=" + URLEncoder.encode(this.LoadPreferences("usr")) + "&p=" + URLEncoder.encode(this.LoadPreferences("psw")));
	    		
	    		// The user-data request runs once per element of listaArticoli. An empty
	    		// tipoUtente, from an empty array, a parse error or an empty field, selects
	    		// visitor pricing; LoadPreferences gives "" for credentials never saved, and the
	    		// request is still sent.
	    		String tipoUtente = "";
	    		
	    		try{
	                
	                JSONArray results1 = json1.getJSONArray("datiUtente");
	                
	                // With several rows, the last row's tipoUtente wins.
	                for(int i1=0;i1<results1.length();i1++){
	    	            JSONObject e1 = results1.getJSONObject(i1);
	    	            tipoUtente = e1.getString("tipoUtente");
	                }
	            }catch(JSONException ze){
		            Log.e("log_tag", "Error parsing data "+ze.toString());
	            }
	    		
	    		
	            // The five checks are separate ifs on exact, case-sensitive values; a type other
	            // than "", IRON, SILVER, GOLD or DIAMOND matches none, and the price and both
	            // labels keep their layout text.
	            if(tipoUtente.equals(""))
	            {
	            	// Utente visitor
			        prezzoScontato.setText(PrezzoScontatoVisitor);
		            lblPrezzoScontato.setText("Prezzo VISITOR (Euro)*: ");
		            lblNotaSconto.setText("(*)Ulteriore sconto agli utenti iscritti");
		            
		            // Within each branch the promotion block runs second and overwrites the base
		            // values. Example: tipoUtente "" with InPromozione "si" sets the visitor
		            // price, then replaces it with prezzoScontatoVisitorPromozione and the
		            // PROMOZIONE label.
		            if(InPromozione.equals("si")){
			            prezzoScontato.setText(prezzoScontatoVisitorPromozione);
			            lblPrezzoScontato.setText("Prezzo PROMOZIONE (Euro)*: ");
			            lblNotaSconto.setText("(*)Ulteriore sconto agli utenti iscritti");
		            }
	            }
	            
	            if(tipoUtente.equals("IRON"))
	            {
		            prezzoScontato.setText(PrezzoScontatoIron);
		            lblPrezzoScontato.setText("Prezzo IRON (Euro)*: ");
		            lblNotaSconto.setText("(*)IVA compresa");
		            
		            if(InPromozione.equals("si")){
			            prezzoScontato.setText(prezzoScontatoIronPromozione);
			            lblPrezzoScontato.setText("Prezzo IRON PROMOZIONE (Euro)*: ");
			            lblNotaSconto.setText("(*)IVA compresa");
		            }
	            }
	            
	            if(tipoUtente.equals("SILVER"))
	            {
		            prezzoScontato.setText(PrezzoScontatoSilver);
		            lblPrezzoScontato.setText("Prezzo SILVER (Euro)*: ");
		            lblNotaSconto.setText("(*)IVA compresa 21%");
		            
		            if(InPromozione.equals("si")){
			            prezzoScontato.setText(prezzoScontatoSilverPromozione);
			            lblPrezzoScontato.setText("Prezzo SILVER PROMOZIONE (Euro)*: ");
			            lblNotaSconto.setText("(*)IVA compresa");
		            }
	            }
	            
	            if(tipoUtente.equals("GOLD"))
	            {
		            prezzoScontato.setText(PrezzoScontatoGold);
		            lblPrezzoScontato.setText("Prezzo GOLD (Euro)*: ");
		            lblNotaSconto.setText("(*)IVA compresa 21%");
		            
		            if(InPromozione.equals("si")){
			            prezzoScontato.setText(prezzoScontatoGoldPromozione);
			            lblPrezzoScontato.setText("Prezzo GOLD PROMOZIONE (Euro)*: ");
			            lblNotaSconto.setText("(*)IVA compresa");
		            }
	            }
	            
	            if(tipoUtente.equals("DIAMOND"))
	            {
		            prezzoScontato.setText(PrezzoScontatoDiamond);
		            lblPrezzoScontato.setText("Prezzo DIAMOND (Euro)*: ");
		            lblNotaSconto.setText("(*)IVA compresa 21%");
		            
		            if(InPromozione.equals("si")){
		            	prezzoScontato.setText(prezzoScontatoDiamondPromozione);
		            	lblPrezzoScontato.setText("Prezzo DIAMOND PROMOZIONE (Euro)*: ");
		            	lblNotaSconto.setText("(*)IVA compresa");
		            }
	            }
	            
	            // Fine blocco prezzi
	                                  
	            bmImage.setOnClickListener(new View.OnClickListener() { 
	            	
	            	@Override
					public void onClick(View v) {
	    				// The image screen is started with no extras.
	    				Intent ApriImmagine = new Intent(getApplicationContext(), immagine_articolo.class);
	    				startActivity(ApriImmagine); 					
					}
	            	
	            });

	            
				Button vai_alla_scheda = (Button)findViewById(R.id.vai_alla_scheda);

				vai_alla_scheda.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
					
						// webbrowser takes its address from the static variabili.linkurl, not an
						// intent extra, so the field is set just before starting it, using
						// IDArticolo as it is at click time.
						variabili.linkurl = "http://www.ricambi-negozio.example/scooterRicambiScheda.aspx?NumeroScheda=" + variabili.IDArticolo;
	    				Intent ApriSchedaArticolo = new Intent(getApplicationContext(), webbrowser.class);
	    				startActivity(ApriSchedaArticolo); 					
					}
				});

				Button iscriviti = (Button)findViewById(R.id.iscriviti);

				iscriviti.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// Same pattern as the page button: linkurl is set first, then webbrowser
						// reads it on creation.
						variabili.linkurl = "http://www.ricambi-negozio.example/iscrizioneUtente.aspx";
	    				Intent ApriSchedaArticolo = new Intent(getApplicationContext(), webbrowser.class);
	    				startActivity(ApriSchedaArticolo); 					
					}
				});

	            // Blocco condivisione
                condividi.setOnClickListener(new View.OnClickListener() { 
            	
					@Override
					public void onClick(View v) {
						// Code and description are read back from the views at click time, so the
						// share text matches what the fill loop last displayed.
						TextView codice = (TextView)findViewById(R.id.codiceArticolo);
						TextView descrizione = (TextView)findViewById(R.id.descrizione);
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ottimo prodotto sul sito www.ricambi-negozio.example (codice " + codice.getText().toString() + ")");
						String shareMessage = "Ciao,\nguarda questo interessante prodotto sul sito RicambiNegozio (" + descrizione.getText().toString() + "), lo puoi vedere qui: http://www.ricambi-negozio.example/scooterRicambiScheda.aspx?NumeroScheda=" + variabili.IDArticolo;
						shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
						// createChooser shows the app picker each time, even when a default
						// handler for text/plain exists.
						startActivity(Intent.createChooser(shareIntent, "Seleziona la voce con cui condividere"));						
					}
				  	
				});
                // Fine blocco condivisione

				// Blocco di set dell'immagine
				String codiceRadice = e.getString("codice").substring(0, 2); 
	            // The first two characters of the code name the folder: for code "AB1234" the img
	            // parameter is "AB/AB1234.jpg", and width=600 is requested. A code shorter than
	            // two characters makes substring throw, and that exception is not caught here.
	            String image_URL = "http://www.ricambi-negozio.example/WaterMark.aspx?img=" + codiceRadice + "/" + e.getString("codice") + ".jpg&width=600";
	            BitmapFactory.Options bmOptions;
	            bmOptions = new BitmapFactory.Options();
	            // A sample size of 1 decodes at full resolution with no downscaling.
	            bmOptions.inSampleSize = 1;
	            // The download blocks until it finishes; a null Bitmap from a failed load is
	            // passed straight to setImageBitmap.
	            Bitmap bm = LoadImage(image_URL, bmOptions);
	            bmImage.setImageBitmap(bm);
				// fine blocco immagine
				
	        }
                                                                
        }catch(JSONException e){
            Log.e("log_tag", "Error parsing data "+e.toString());
        }
	}
    // Blocco immagini web
    private Bitmap LoadImage(String URL, BitmapFactory.Options options)
    {       
        // Yields null when the stream is null, since decodeStream returns null for a null stream,
        // and also when an IOException is swallowed. The stream is closed only after decoding
        // returns.
        Bitmap bitmap = null;
        InputStream in = null;       
        try {
            in = OpenHttpConnection(URL);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
        }
        return bitmap;               
    }

    /**
     * Sends a GET and returns the body stream only for HTTP 200. Any other status, or any
     * exception after the connection object exists, gives null; for a non-HTTP URL, for example,
     * the cast fails and null is returned. Closing the stream is left to the caller.
     */
    private InputStream OpenHttpConnection(String strURL) throws IOException{
        InputStream inputStream = null;
        URL url = new URL(strURL);
        URLConnection conn = url.openConnection();
        
        try{
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
            }
        }
        catch (Exception ex)
        {
        }
        return inputStream;
    }
    
    /**
     * Returns "" for a key never saved, so callers cannot tell a missing value from an empty one.
     */
    public String LoadPreferences(String mem) {
        SharedPreferences sharedPreferences = getSharedPreferences("PreferenzeFMS2", Context.MODE_PRIVATE);
        String strSavedMem = sharedPreferences.getString(mem, "");
        return strSavedMem;
    }

}
