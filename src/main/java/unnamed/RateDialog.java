/*
 * Asks the user to rate the app using a caller-supplied layout, which must contain btn_rate and
 * btn_later. Rate first tries the store app's market: link for this package, and falls back to the
 * web store page when no activity handles it. Later only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;

// Asks for a rating: Rate opens this app's store page, Later closes.
public class RateDialog extends Dialog {

	public RateDialog(final VideoEditorPhotoEditActivity activity, int layoutRes) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package name is the store id, so the link always points to the running app.
				String id = activity.getPackageName();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
				} catch (ActivityNotFoundException e) {
					// Used only when no activity handles the market: scheme.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
				}
				// Closes after either launch attempt.
				dismiss();
			}
		});
		findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
