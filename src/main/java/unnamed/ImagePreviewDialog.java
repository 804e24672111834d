/*
 * Previews a picked or captured image before it is added: the image loader fills the preview view
 * from the URI, OK passes the same URI to addImageFromUri, and cancel only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;

// Shows a picked or captured photo; OK adds it to the editor.
public class ImagePreviewDialog extends Dialog {

	public ImagePreviewDialog(final VideoEditorPhotoEditActivity activity, final Uri uri) {
		super(activity);
		setTitle(R.string.dlg_preview_title);
		setContentView(R.layout.videoeditor_dialog_preview);
		// The image loads asynchronously, so the dialog can show before the preview appears;
		// DialogsTest waits for the bitmap.
		VideoEditorApplication.getImageLoader().displayImage(uri.toString(), (ImageView) findViewById(R.id.iv_preview));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same URI that was previewed is added, and the dialog closes straight after.
				activity.addImageFromUri(uri, false, false);
				dismiss();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
