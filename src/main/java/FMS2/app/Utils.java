/*
 * Reports whether a network is connected by asking the system connectivity service for its active
 * network.
 */
package FMS2.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/** True when a network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rete = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline instead of throwing.
		return rete != null && rete.isConnected();
	}
}
