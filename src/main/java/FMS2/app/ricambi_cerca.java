/*
 * Drives a spare-parts search screen on Android. Six spinners and two text fields hold the search
 * filters. Each change is written into the static fields of variabili, and a remote service is
 * asked for the number of matching parts, which is shown on the search button. Spinner lists
 * arrive as JSON through popolaSpinner, each headed by a blank no-filter entry; choosing a vehicle
 * type reloads the category list and both brand lists, and choosing a brand reloads its model
 * list. The search button copies the widgets into variabili and opens the ricambi activity, asking
 * for confirmation first when the count exceeds maxresult. A second set of fill methods builds the
 * same kind of lists from local database cursors.
 */
package FMS2.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ricambi_cerca extends Activity{
    ProgressDialog myProgressDialog = null;
    /**
     * Result count above which the search button asks for confirmation before opening the list.
     * With a count of 620 the dialog appears, while exactly 500 goes straight through because the
     * test is strictly greater.
     */
    int maxresult =500; 

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        
        // The layout must be set before the findViewById calls below, which look the widgets up in
        // it.
        setContentView(R.layout.ricambi_cerca);

        LinearLayout ActionBarIcons = (LinearLayout) findViewById(R.id.ActionBarIcons);
		LinearLayout accessonegato = (LinearLayout) findViewById(R.id.accessonegato);
		LinearLayout contenuto = (LinearLayout) findViewById(R.id.contenuto);

        final Spinner tipoVeicolo = (Spinner) findViewById(R.id.tipo_veicolo);
        final Spinner categoriaMerceologica = (Spinner) findViewById(R.id.categoriaMerceologica);
        final Spinner marcaArticolo = (Spinner) findViewById(R.id.marca_articolo);
        final Spinner modelloArticolo = (Spinner) findViewById(R.id.modello_articolo);
        final Spinner marcaVeicolo = (Spinner) findViewById(R.id.marca_veicolo);
        final Spinner modelloVeicolo = (Spinner) findViewById(R.id.modello_veicolo);

        final EditText tbCodiceArticolo  = (EditText) findViewById(R.id.tbCodiceArticolo);
        final EditText tbDescrizione  = (EditText) findViewById(R.id.tbDescrizione);
        final Button ricerca_articolo  = (Button) findViewById(R.id.ricerca_articolo);
        final Button ricerca_nuova  = (Button) findViewById(R.id.ricerca_nuova);
        
        contenuto.requestFocus();
        
        // Offline, only the denied-access panel shows and no spinner is loaded from the service,
        // but the shared filters in variabili are still cleared in both branches.
        if (Utils.isNetworkAvailable(ricambi_cerca.this)){
			accessonegato.setVisibility(View.GONE);
			contenuto.setVisibility(View.VISIBLE);

			// Only the vehicle-type spinner is filled here. The category, article-brand and
			// vehicle-brand spinners are filled from its selection listener, and the two model
			// spinners from the brand listeners.
			popolaSpinner(tipoVeicolo, "http://www.ricambi-servizi.example/ServiziMobile/tipoVeicolo.aspx", "TipoVeicolo" ,"tipoVeicolo");
            // Clearing every filter before counting makes the first count an unfiltered one, sent
            // with all parameters empty.
            resetCampiDiRicerca();
            AttivaEtichette();
            
            // contaRicambi returns an empty string when no total can be read from the response, so
            // the button then reads just " Risultati".
            ricerca_articolo.setText(contaRicambi() + " Risultati");
			
	     } else {
	    	accessonegato.setVisibility(View.VISIBLE);
	    	contenuto.setVisibility(View.GONE);
            resetCampiDiRicerca();
            AttivaEtichette();
	    }  
        
        ActionBarIcons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
        
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        ////////                                  SYNC SPINNER                                         ////////
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        tipoVeicolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	// Each spinner list starts with a blank entry, so position 0 yields "" and means
	        	// no filter on this field.
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	// The value is stored before the URLs below are built because two of them read
	        	// variabili.tipoVeicolo.
	        	variabili.tipoVeicolo = selected;

				// Each call replaces the target spinner's adapter with a freshly fetched list. The
				// article-brand URL takes no parameter, so its list does not depend on the vehicle
				// type, but it is rebuilt on every type change anyway.
				popolaSpinner(categoriaMerceologica, "http://www.ricambi-servizi.example/ServiziMobile/categorieMerceologicheDaTipoVeicolo.aspx?tipoVeicolo=" + URLEncoder.encode(variabili.tipoVeicolo), "categoriaMerceologica" ,"categorieMerceologiche");
				popolaSpinner(marcaArticolo, "http://www.ricambi-servizi.example/ServiziMobile/marcaArticolo.aspx", "MarcaArticolo" ,"marcaArticolo");
				popolaSpinner(marcaVeicolo, "http://www.ricambi-servizi.example/ServiziMobile/marcaVeicolo.aspx?tipoVeicolo=" + URLEncoder.encode(variabili.tipoVeicolo), "MarcaVeicolo" ,"marcaVeicolo");

				// Labels are recoloured after the reloads so that a dependent spinner which has
				// just received a list is shown as active.
				AttivaEtichette();
	            // The count is fetched again on every selection, one network request per change.
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS TIPO VEICOLO
		
		categoriaMerceologica.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	variabili.categoriaMerceologica = selected;
	        	AttivaEtichette();
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS CATEGORIA MERCEOLOGICA
		
		marcaArticolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	
	        	// The model list is fetched with the local selection because
	        	// variabili.marcaArticolo is only updated afterwards.
	        	popolaSpinner(modelloArticolo, "http://www.ricambi-servizi.example/ServiziMobile/modelloArticolo.aspx?marcaArticolo=" + URLEncoder.encode(selected), "ModelloArticolo" ,"modelloArticolo");

	        	
	        	variabili.marcaArticolo = selected;
	        	AttivaEtichette();
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS MARCA ARTICOLO
		
		
		modelloArticolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	
	        	variabili.modelloArticolo = selected;
	        	AttivaEtichette();
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS MODELLO ARTICOLO
		
		marcaVeicolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	
	        	// The vehicle-model query needs both the type and the brand. The type is read from
	        	// the type spinner itself rather than from variabili.
	        	String varTipoVeicolo = tipoVeicolo.getSelectedItem().toString();
	        	
	        	popolaSpinner(modelloVeicolo, "http://www.ricambi-servizi.example/ServiziMobile/modelloVeicolo.aspx?tipoVeicolo=" + URLEncoder.encode(varTipoVeicolo) + "&marcaVeicolo=" + URLEncoder.encode(selected), "ModelloVeicolo" ,"modelloVeicolo");
	        	
	        	variabili.marcaVeicolo = selected;
	        	AttivaEtichette();
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS MARCA VEICOLO
		
		modelloVeicolo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
   		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
	        	String selected = (String) adapter.getItemAtPosition(pos);
	        	if (selected == ""){selected = "";}
	        	
	        	variabili.modelloVeicolo = selected;
	        	AttivaEtichette();
	            ricerca_articolo.setText(contaRicambi() + " Risultati");
	        }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
        });//LISTENERS MODELLO VEICOLO

        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        ////////                                  FOCUS CHANGE                                         ////////
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        tbCodiceArticolo.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		// Typed text reaches variabili only when the field loses focus, so the count on
        		// the button reflects the code as it was at the last focus change. mostraRisultati
        		// reads the field directly and does not depend on this.
        		if(!hasFocus) {   		
        			variabili.CodiceArticolo = tbCodiceArticolo.getText().toString();
            		ricerca_articolo.setText(contaRicambi() + " Risultati");
        		 }
        	}
         });
        
        tbDescrizione.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		if(!hasFocus) {   		
        			// Unlike the code field, a description change also recolours the labels before
        			// recounting.
        			variabili.DescrizioneArticolo = tbDescrizione.getText().toString();
        			AttivaEtichette();
            		ricerca_articolo.setText(contaRicambi() + " Risultati");
        		 }
        	}
         });
        
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        ////////                                  BUTTON LISTENERS                                     ////////
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        ricerca_articolo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The count is requested again at click time rather than parsed from the button
				// text, and is compared with maxresult to decide whether to ask first.
				if(Integer.parseInt(contaRicambi()) > maxresult) {
					new AlertDialog.Builder(ricambi_cerca.this)
				    .setTitle("Attenzione")
				    .setMessage("Il numero di articoli trovati è superiore a " + maxresult + ".\nConsigliamo di aggiungere altri criteri di ricerca perchè potrebbe essere necessario più tempo per visualizzare la lista completa.\n\nContinuare comunque?")
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setNegativeButton("No", null)        
				    .setPositiveButton("Si, continua", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				           mostraRisultati();
				        }
				     }).show();
				}else{
					mostraRisultati();
				}		
			}
			// Shared by both branches of the click handler, so the filters are captured the same
			// way with or without the confirmation dialog. All fields are cleared first and then
			// rebuilt from the widgets; IDArticolo has no widget, so it stays empty.
			void mostraRisultati(){				

				variabili.tipoVeicolo = "";
				variabili.categoriaMerceologica = "";
				variabili.marcaArticolo = "";
				variabili.modelloArticolo = "";
				variabili.marcaVeicolo = "";
				variabili.modelloVeicolo = "";
				variabili.IDArticolo = "";
				variabili.CodiceArticolo = "";
				variabili.DescrizioneArticolo = "";

				variabili.tipoVeicolo = "" + tipoVeicolo.getSelectedItem().toString();
				// The category and the two model spinners may have no list yet, in which case
				// getSelectedItem would give null. getCount guards them, and an empty string is
				// used instead.
				if(categoriaMerceologica.getCount() != 0) {variabili.categoriaMerceologica = "" + categoriaMerceologica.getSelectedItem().toString();}else{variabili.categoriaMerceologica = "";}
				variabili.marcaArticolo = "" + marcaArticolo.getSelectedItem().toString();
				if(modelloArticolo.getCount() != 0) {variabili.modelloArticolo = "" + modelloArticolo.getSelectedItem().toString();}else{variabili.modelloArticolo = "";}
				variabili.marcaVeicolo = "" + marcaVeicolo.getSelectedItem().toString();
				if(modelloVeicolo.getCount() != 0) {variabili.modelloVeicolo = "" + modelloVeicolo.getSelectedItem().toString();}else{variabili.modelloVeicolo = "";}
				variabili.CodiceArticolo = "" + tbCodiceArticolo.getText().toString();
				variabili.DescrizioneArticolo = "" + tbDescrizione.getText().toString();	
				// The new activity gets no extras; the chosen filters reach it only through the
				// static fields of variabili.
				startActivity(new Intent(getApplicationContext(),ricambi.class));

			}
		    
		});
  
        ricerca_nuova.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	
				 // Only the Reset button acts; Annulla closes the dialog with the filters
				 // untouched.
				 new AlertDialog.Builder(ricambi_cerca.this)
				    .setTitle("Nuova ricerca")
				    .setMessage("Resetta tutti i criteri di ricerca")
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				           resetCampiDiRicerca();
				           AttivaEtichette();
				           ricerca_articolo.setText(contaRicambi() + " Risultati");
 
				        }
				     })
				    .setNegativeButton("Annulla", null).show();
			
			}
		});
    }//CHIUDE ONCREATE


    //RESETTA TUTTI I CAMPI DI RICERCA
    public void resetCampiDiRicerca() { 
        
    	// The widgets are looked up again because onCreate keeps them in local variables, not
    	// fields.
    	final Spinner tipoVeicolo = (Spinner) findViewById(R.id.tipo_veicolo);
		final Spinner categoriaMerceologica = (Spinner) findViewById(R.id.categoriaMerceologica);
		final Spinner marcaArticolo = (Spinner) findViewById(R.id.marca_articolo);
		final Spinner modelloArticolo = (Spinner) findViewById(R.id.modello_articolo);
		final Spinner marcaVeicolo = (Spinner) findViewById(R.id.marca_veicolo);
		final Spinner modelloVeicolo = (Spinner) findViewById(R.id.modello_veicolo);
		final EditText tbCodiceArticolo = (EditText) findViewById(R.id.tbCodiceArticolo);
		final EditText tbDescrizione = (EditText) findViewById(R.id.tbDescrizione);

    	// Position 0 is the blank entry that popolaSpinner and the DB fill methods put first, so
    	// this selects no filter rather than the first real value.
    	tipoVeicolo.setSelection(0);
		categoriaMerceologica.setSelection(0);
		marcaArticolo.setSelection(0);
		modelloArticolo.setSelection(0);
		marcaVeicolo.setSelection(0);
		modelloVeicolo.setSelection(0);
		tbCodiceArticolo.setText("");
		tbDescrizione.setText("");
				      

		// The shared filters are cleared separately from the widgets, so the next contaRicambi
		// call sends every parameter empty.
		variabili.tipoVeicolo = "";
		variabili.categoriaMerceologica = "";
		variabili.marcaArticolo = "";
		variabili.modelloArticolo = "";
		variabili.marcaVeicolo = "";
		variabili.modelloVeicolo = "";
		variabili.IDArticolo = "";
		variabili.CodiceArticolo = "";
		variabili.DescrizioneArticolo = "";
		
    }
    
    //LEGGI IL NUMERO DI RICAMBI TROVATI
    public String contaRicambi(){
    	// Stays empty unless a totale_ricambi value is read below.
    	String ricambi_count = "";
    	// Every filter value is URL-encoded into the query string; only some of them pass
    	// through variabili.InserisciApice first. An empty filter is sent
    	// as an empty parameter, for example "marcaarticolo=&".
    	JSONObject json = JSONfunctions.getJSONfromURL("http://www.ricambi-servizi.example/servizimobile/ricambi_count.aspx?" + "tipoVeicolo=" + URLEncoder.encode(variabili.tipoVeicolo) + "&idnuovo=" + URLEncoder.encode(variabili.IDArticolo) + "&categoriaMerceologica=" + URLEncoder.encode(variabili.InserisciApice(variabili.categoriaMerceologica)) + "&codicearticolo=" + URLEncoder.encode(variabili.CodiceArticolo) + "&descrizionearticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.DescrizioneArticolo)) + "&marcaarticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.marcaArticolo)) + "&modelloarticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.modelloArticolo)) + "&marcaveicolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.marcaVeicolo)) + "&modelloveicolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.modelloVeicolo)));
        try{
        	// The response is expected to hold an array named ricambi_count whose objects carry
        	// totale_ricambi. With several objects the last one wins; for example
        	// {"ricambi_count":[{"totale_ricambi":"42"}]} gives "42".
        	JSONArray results = json.getJSONArray("ricambi_count");
        	for(int i = 0; i < results.length(); i++){
				JSONObject e = results.getJSONObject(i);
				ricambi_count = "" + e.getString("totale_ricambi");
				

           }
        }catch(JSONException e){
			// A parse error is only logged. The method still returns, with whatever value had been
			// read before the failure.
			Log.e("log_tag", "Error parsing data "+e.toString());
		}

        return ricambi_count;
    }

	public void onNothingSelected(AdapterView<?> arg0) {}
	
	/**
	 * A loaded spinner always holds at least the blank entry, so a count of zero means no list has
	 * been set yet. That label is greyed, and the label of any loaded spinner is black. On the
	 * first screen, before any list reaches the three dependent spinners, all three labels are
	 * grey.
	 */
	public void AttivaEtichette(){
		final Spinner categoriaMerceologica = (Spinner) findViewById(R.id.categoriaMerceologica);
		final TextView lbl_categoria = (TextView) findViewById(R.id.lbl_categoria);
		final TextView lbl_modello_articolo  = (TextView) findViewById(R.id.lbl_modello_articolo);
		final Spinner modelloArticolo = (Spinner) findViewById(R.id.modello_articolo);
		final TextView lbl_modello_veicolo  = (TextView) findViewById(R.id.lbl_modello_veicolo);
		final Spinner modelloVeicolo = (Spinner) findViewById(R.id.modello_veicolo);
		
		if (categoriaMerceologica.getCount() == 0) {lbl_categoria.setTextColor(Color.GRAY);} else {lbl_categoria.setTextColor(Color.BLACK);}
		if (modelloArticolo.getCount() == 0) {lbl_modello_articolo.setTextColor(Color.GRAY);} else {lbl_modello_articolo.setTextColor(Color.BLACK);}
		if (modelloVeicolo.getCount() == 0) {lbl_modello_veicolo.setTextColor(Color.GRAY);} else {lbl_modello_veicolo.setTextColor(Color.BLACK);}
	}

    
     ///////////////////////////////////////////////////////////////////////////////////////////////////////
     ////////                                 POPOLA SPINNER                                        ////////
     ///////////////////////////////////////////////////////////////////////////////////////////////////////
     public void popolaSpinner(Spinner nomeSpinner, String pathJSON, String campoDaEsporre, String NomeDataTable){
         // The JSON at pathJSON must contain an array under NomeDataTable. Each element's
         // campoDaEsporre field becomes one entry after a leading blank, so
         // {"marcaArticolo":[{"MarcaArticolo":"A"},{"MarcaArticolo":"B"}]} gives the list "", "A",
         // "B".
         try{
             JSONObject json = JSONfunctions.getJSONfromURL(pathJSON);
 			 JSONArray results = json.getJSONArray(NomeDataTable);
         	
   	         // The adapter is filled completely before it is attached. If any element fails to
   	         // parse, the JSONException skips setAdapter and the spinner keeps its previous list.
   	         ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row); 
             adapter1.setDropDownViewResource(R.layout.spinner_row); 


         	// The leading blank entry is the no-filter choice: the listeners map it to an empty
         	// value, and resetCampiDiRicerca selects it with position 0.
         	adapter1.add("");
         	for(int i = 0; i < results.length(); i++){
 				JSONObject e = results.getJSONObject(i);
 				adapter1.add(e.getString(campoDaEsporre));
 				
 				adapter1.setDropDownViewResource(R.layout.spinner_row); 
         	}
         	nomeSpinner.setAdapter(adapter1);
         }catch(JSONException e){
 			Log.e("log_tag", "Error parsing data "+e.toString());
 		}
     }
     
     /**
      * Fills the spinner from the local database instead of the service: a blank first entry, then
      * column 1 of every row of the vehicle-type cursor. The database is opened for this call only
      * and closed once the adapter is set.
      */
     public void popolaSpinnerTipoVeicoloFromDB(Spinner nomeSpinner) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllTipiVeicoli();
         
        
  	  	
  	  	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);
  	  	adapter1.add("");
  		// The cursor starts before the first row, so moveToNext is called before each read. The
  		// adapter is set once, after the loop, so an empty cursor leaves only the blank entry.
  		for(int i=0;i<results.getCount();i++){
  			results.moveToNext();
  			adapter1.add(results.getString(1));
  			adapter1.setDropDownViewResource(R.layout.spinner_row);
  		}
  		nomeSpinner.setAdapter(adapter1);
  		db.close();
       }
     
     /**
      * Same pattern filtered by vehicle type, but this query's rows are read from column 0.
      */
     public void popolaSpinnerCategoriaMerceologicaFromDB(Spinner nomeSpinner, String tipoVeicolo) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllCategoriaMerceologicaFromTipiVeicoli(tipoVeicolo);
		 		 
	  	
         //array adapter will get data from source
	  	 ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);

	  	adapter1.add("");
	  	
		for(int i=0;i<results.getCount();i++){
			results.moveToNext();
			// pass data to the array adapter
			adapter1.add(results.getString(0));
			adapter1.setDropDownViewResource(R.layout.spinner_row); // sets the layout of dropdown menu options
		}
		// set the source of spinner
		nomeSpinner.setAdapter(adapter1);
			db.close();
		
       }
     
     /**
      * Article brands from the local database, reading column 1 like the vehicle-type variant.
      */
     public void popolaSpinnerMarcaArticoloFromDB(Spinner nomeSpinner) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllMarcaArticolo();
         
        
  	  	
  	  	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);
  	  	adapter1.add("");
  		for(int i=0;i<results.getCount();i++){
  			results.moveToNext();
  			adapter1.add(results.getString(1));
  			adapter1.setDropDownViewResource(R.layout.spinner_row);
  		}
  		nomeSpinner.setAdapter(adapter1);
  		db.close();
       }
     
     /**
      * Vehicle brands from the local database, also taking column 1 of each row.
      */
     public void popolaSpinnerMarcaVeicoloFromDB(Spinner nomeSpinner) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllMarcaVeicolo();
         
        
  	  	
  	  	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);
  	  	adapter1.add("");
  		for(int i=0;i<results.getCount();i++){
  			results.moveToNext();
  			adapter1.add(results.getString(1));
  			adapter1.setDropDownViewResource(R.layout.spinner_row);
  		}
  		nomeSpinner.setAdapter(adapter1);
  		db.close();
       }
     
     /**
      * Article models for one brand; like the other filtered queries, this one reads column 0.
      */
     public void popolaSpinnerModelloArticoloFromDB(Spinner nomeSpinner, String marcaArticolo) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllModelloArticoloFromMarcaArticolo(marcaArticolo);
		 		 
	  	
         //array adapter will get data from source  
	  	
	  	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);
	  	adapter1.add("");
	  	
		for(int i=0;i<results.getCount();i++){
			results.moveToNext();
			// pass data to the array adapter
			adapter1.add(results.getString(0));
			adapter1.setDropDownViewResource(R.layout.spinner_row); // sets the layout of dropdown menu options
		}
		// set the source of spinner
		nomeSpinner.setAdapter(adapter1);
			db.close();
		
       }

     /**
      * Vehicle models for one brand, read from column 0. The local query takes only the brand,
      * whereas the service call in the marcaVeicolo listener sends the vehicle type as well.
      */
     public void popolaSpinnerModelloVeicoloFromDB(Spinner nomeSpinner, String marcaVeicolo) {
         DBAdapter db = new DBAdapter(this);
         db.open();
         Cursor results = db.getAllModelloVeicoloFromMarcaVeicolo(marcaVeicolo);
		 		 
	  	
         //array adapter will get data from source      
	  	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_row);
	  	adapter1.add("");
	  	
		for(int i=0;i<results.getCount();i++){
			results.moveToNext();
			// pass data to the array adapter
			adapter1.add(results.getString(0));
			adapter1.setDropDownViewResource(R.layout.spinner_row); // sets the layout of dropdown menu options
		}
		// set the source of spinner
		nomeSpinner.setAdapter(adapter1);
			db.close();
		
       }
    
}
