/*
 * Shows a list of promotional items. On creation it checks the network, and a background task
 * downloads the list from a fixed web service, parses it and hands it to promozioniNewsRowAdapter
 * for the ListView. The task writes its result into the arrayOfList field from a worker thread,
 * and onPostExecute reads it back on the UI thread, so the adapter is built only after the
 * download ends. Tapping a row copies that row's id text into variabili.IDArticolo and opens
 * scheda_articolo. An empty or failed download shows a toast and closes the screen.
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

import java.util.List;

public class promozioni extends Activity implements OnItemClickListener{
    private static final String pathJSONSourcePromozioni = "http://www.partsshop.example/webservicemobile/promozioni.aspx";
    ListView listView;
    /**
     * Filled on the worker thread in doInBackground and read only from onPostExecute on; it stays
     * null when there is no network, since the task then never runs.
     */
    List<promozioniItem> arrayOfList;
    /**
     * Kept so onDestroy can cancel the download; it stays null when the screen opened without a
     * network.
     */
    MyTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promozioni);
        LinearLayout ActionBarIcons = (LinearLayout)  findViewById(R.id.ActionBarIcons);
        LinearLayout accessonegato = (LinearLayout)  findViewById(R.id.accessonegato);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // Without a network the accessonegato panel is shown and no task starts, so the list stays
        // empty and the results label keeps whatever the layout gives it.
        if (Utils.isNetworkAvailable(promozioni.this))
        {
            accessonegato.setVisibility(View.GONE);
            (task = new MyTask()).execute(pathJSONSourcePromozioni);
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

        // The detail screen is started with no extras, so the chosen id reaches it only through
        // the static variabili.IDArticolo, taken from the id TextView that the adapter filled for
        // that row.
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
        promozioniNewsRowAdapter objAdapter = new promozioniNewsRowAdapter(promozioni.this,
                R.layout.promozioni_row, arrayOfList);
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

    class MyTask extends AsyncTask<String, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(promozioni.this);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            promozioniRecuperaDatiJSON objNewsList = new promozioniRecuperaDatiJSON();
            arrayOfList = objNewsList.getData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null list from the parser counts as zero results; four parsed items give the label
            // Risultati (4).
            int valRisultati = arrayOfList == null ? 0 : arrayOfList.size();
            //mostro il num. di risultati
                final TextView risultati = (TextView) findViewById(R.id.risultati);
                risultati.setText("Risultati ("+ Integer.toString(valRisultati)+")");

            if ((pDialog != null) && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null list and an empty list both close the screen after the toast, so the adapter
            // is only ever built from a non-empty list.
            if (arrayOfList == null || arrayOfList.size() == 0) {
                showToast("No data found from web!!!");
                finish();
            } else
                setAdapterToListview();
        }

    }
}
