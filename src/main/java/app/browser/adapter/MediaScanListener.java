/*
 * Logs each path the platform media scanner reports as scanned; the view holder given to the
 * constructor is not stored.
 */
package app.browser.adapter;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public MediaScanListener(ReceiveAdapter.ReceiveViewHolder ref) {
		super();
	}
	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.i("TAG", "Scanned " + path);
	}

}
