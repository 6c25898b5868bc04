package FMS2.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Fetches a row's picture off the UI thread and sets it on the row's ImageView. */
public class ImageLoader {

	/**
	 * The activity is not used; the constructor keeps no state, so each DisplayImage call works on
	 * its own.
	 */
	public ImageLoader(Activity activity) {
	}

	public void DisplayImage(final String url, Activity activity, final ImageView imageView) {
		// The tag marks the picture that the view waits for, so a recycled row takes no older one.
		imageView.setTag(url);
		// The placeholder shows until a download ends, and stays if it fails.
		imageView.setImageResource(R.drawable.noimage);
		// The thread pool lets several rows download at once instead of one after another.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					// Any failure, from a bad URL to undecodable data, gives null, which
					// onPostExecute skips.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
