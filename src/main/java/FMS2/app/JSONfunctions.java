package FMS2.app;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONfunctions {

	/**
	 * GETs the URL as the caller built it and returns the JSON object answered. Characters that a
	 * URL can't carry (spaces, accents) are quoted first; the caller's %-escapes stay as they are.
	 * A failed or unreadable answer gives an empty object, so the caller's getJSONArray throws the
	 * JSONException that it catches.
	 */
	public static JSONObject getJSONfromURL(String url) {
		try {
			StringBuilder quotato = new StringBuilder();
			for (byte b : url.getBytes("UTF-8")) {
				// A space becomes %20 and é, two UTF-8 bytes, becomes %C3%A9. '%' is kept, so the
				// caller's escapes pass through unchanged.
				quotato.append(b > ' ' && b < 127 && "\"<>\\^`{|}".indexOf(b) < 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(quotato.toString()).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 only once it is whole, so a character split across two
			// reads stays intact.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("log_tag", "Error reading " + url + ": " + e.toString());
			return new JSONObject();
		}
	}
}
