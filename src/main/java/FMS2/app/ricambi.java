/*
 * Lists spare parts that match search filters held in the static variabili fields. onCreate turns
 * those filters into a query string and, when a network is present, starts a background task that
 * downloads and parses the matching items for ricambiNewsRowAdapter. The worker thread stores the
 * parsed list in arrayOfList, and onPostExecute reads it on the UI thread to show the count and
 * fill the list. When nothing comes back, it shows a toast and closes the screen instead. Tapping
 * a row stores its id text in variabili.IDArticolo and opens scheda_articolo.
 */
package FMS2.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

public class ricambi extends Activity implements OnItemClickListener{

    ListView listView;
    /**
     * Written on the worker thread and read only in onPostExecute; it stays null when no network
     * was found and the task never started.
     */
    List<ricambiItem> arrayOfList;
    /**
     * Lets onDestroy cancel a running download; it stays null when the screen opened offline.
     */
    MyTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ricambi);
        LinearLayout ActionBarIcons = (LinearLayout)  findViewById(R.id.ActionBarIcons);
        LinearLayout accessonegato = (LinearLayout)  findViewById(R.id.accessonegato);

        // The query is built from the shared variabili filters when the screen is created, so they
        // must be set before this activity starts. Text fields go through InserisciApice, while
        // tipoVeicolo, IDArticolo and CodiceArticolo don't; every value is URL-encoded.
        String pathJSONSourceRicambi = "http://www.partsshop.example/webservicemobile/ricambi.aspx?tipoVeicolo=" + URLEncoder.encode(variabili.tipoVeicolo) + "&idnuovo=" + URLEncoder.encode(variabili.IDArticolo) + "&categoriaMerceologica=" + URLEncoder.encode(variabili.InserisciApice(variabili.categoriaMerceologica)) + "&codicearticolo=" + URLEncoder.encode(variabili.CodiceArticolo) + "&descrizionearticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.DescrizioneArticolo)) + "&marcaarticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.marcaArticolo)) + "&modelloarticolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.modelloArticolo)) + "&marcaveicolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.marcaVeicolo)) + "&modelloveicolo=" + URLEncoder.encode(variabili.InserisciApice(variabili.modelloVeicolo));

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // Offline, only the accessonegato panel is shown; the query string is built but never
        // sent, and the results label is left unset.
        if (Utils.isNetworkAvailable(ricambi.this))
        {
        accessonegato.setVisibility(View.GONE);
        (task = new MyTask()).execute(pathJSONSourceRicambi);
        }
        else
        {
            accessonegato.setVisibility(View.VISIBLE);
        }
        ActionBarIcons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // variabili.IDArticolo is sent as the idnuovo filter and is also overwritten here, so a
        // tap changes the filter that the next ricambi screen will send. The detail screen itself
        // gets the id only through that static field.
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //Evidenzio la riga
                listView.setItemChecked(position, true);
                TextView TestoId = (TextView)  v.findViewById(R.id.id);
                String IDArticoloSelezionato = TestoId.getText().toString();
                variabili.IDArticolo = IDArticoloSelezionato;
                Intent i = new Intent(getApplicationContext(), scheda_articolo.class);
                startActivity(i);
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
    public void setAdapterToListview() {
        ricambiNewsRowAdapter objAdapter = new ricambiNewsRowAdapter(ricambi.this,
                R.layout.ricambi_row, arrayOfList);
        listView.setAdapter(objAdapter);
    }

    // A download still running when the screen goes is cancelled with its dialog; a screen made
    // anew, as on rotation, starts its own.
    @Override
    protected void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task.pDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs in three steps: the dialog is shown on the UI thread, the download and parsing run on a
     * worker thread, and the result is shown back on the UI thread.
     */
    class MyTask extends AsyncTask<String, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ricambi.this);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            ricambiRecuperaDatiJSON objNewsList = new ricambiRecuperaDatiJSON();
            // Only the first parameter is used, which is the query string passed to execute in
            // onCreate.
            arrayOfList = objNewsList.getData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null list counts as zero; a search that finds 12 parts shows Risultati (12).
            int valRisultati = arrayOfList == null ? 0 : arrayOfList.size();
            //mostro il num. di risultati
            final TextView risultati = (TextView) findViewById(R.id.risultati);
            risultati.setText("Risultati ("+ Integer.toString(valRisultati)+")");


            if ((pDialog != null) && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // No results, or a failed parse, closes the screen, so the user returns to the
            // previous screen instead of seeing an empty list.
            if (arrayOfList == null || arrayOfList.size() == 0) {
                showToast("No data found from web!!!");
                finish();
            } else
                setAdapterToListview();
        }

    }

}
