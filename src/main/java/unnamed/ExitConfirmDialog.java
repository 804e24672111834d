/*
 * Offers save or discard before leaving the editor or moving to another item; the exit flag
 * decides whether the activity finishes or loads the next item.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;

// Asks to save unsaved edits before leaving (exit) or moving to the next item.
public class ExitConfirmDialog extends Dialog {

	public ExitConfirmDialog(final VideoEditorPhotoEditActivity activity, final boolean exit) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoeditor_dialog_exit);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startCapture gets the same flag, so a save can also end in finishing or in
				// loading the next item.
				activity.startCapture(exit);
				dismiss();
			}
		});
		findViewById(R.id.btn_discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding with exit set finishes the activity without saving; otherwise the
				// next item loads and the current edits are dropped.
				if (exit) {
					activity.finish();
				} else {
					activity.loadNextItem();
				}
				dismiss();
			}
		});
	}
}
