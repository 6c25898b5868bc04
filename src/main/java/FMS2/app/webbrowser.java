/*
 * Page viewer that loads whatever address variabili.linkurl holds at creation, with JavaScript on,
 * and closes when the action bar strip is tapped.
 */
package FMS2.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class webbrowser extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbrowser);
		LinearLayout ActionBarIcons = (LinearLayout) findViewById(R.id.ActionBarIcons);

		final WebView myWebView = (WebView) this.findViewById(R.id.webview);
		
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.loadUrl(variabili.linkurl);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
		// external browser.
		myWebView.setWebViewClient(new WebViewClient());
		
		
		ActionBarIcons.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
					onBackPressed();
					}
				});
				
			}
}
