/*
 * Shows a large, zoomable image of the article whose code is in variabili.CodiceArticolo, loaded
 * into a WebView; tapping the action bar icons goes back.
 */
package FMS2.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class immagine_articolo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immagine_articolo);
		
		// Tapping the action bar icons goes back
				LinearLayout ActionBarIconsLayout = (LinearLayout) findViewById(R.id.ActionBarIcons);

				ActionBarIconsLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
		
		WebView immagine_big = (WebView) findViewById(R.id.immagine_big);
		// Built-in zoom controls let the user pinch and zoom the large image.
		immagine_big.getSettings().setBuiltInZoomControls(true);
		
		// The first two characters of the code name the image folder: code "AB123" loads
		// AB/AB123.jpg at width 1000. A code shorter than two characters makes substring throw.
		String codiceRadice = variabili.CodiceArticolo.substring(0, 2);
		immagine_big.loadUrl("http://www.partscatalog.example/WaterMark.aspx?img=" + codiceRadice + "/" + variabili.CodiceArticolo + ".jpg&width=1000");
	}
}
