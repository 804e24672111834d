/*
 * Sets up a finger-painting dialog around a PaintView. The first palette button starts out
 * selected, and its tag string gives the starting colour. The eraser switches the view into erase
 * mode with a doubled brush, and OK turns the drawing into a new layer with addBitmapLayer. The
 * selected button is held here so the activity's palette handler can swap it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;
import com.pelravo.PhotoVideoMaker.widget.PaintView;

// Finger painting dialog. Palette buttons call the activity's paintClicked (android:onClick), so the
// layout is inflated with the activity's inflater; OK adds the drawing as a new layer.
public class PaintDialog extends Dialog {
	private final PaintView paintView;
	private ImageButton selectedButton;

	public PaintDialog(final VideoEditorPhotoEditActivity activity) {
		super(activity);
		setTitle(R.string.dlg_paint_title);
		// Inflated with the activity's inflater so android:onClick in the layout resolves to the
		// activity's paintClicked.
		setContentView(activity.getLayoutInflater().inflate(R.layout.videoeditor_dialog_paint, null));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paintView = findViewById(R.id.paint_view);
		// The palette's first child is the default choice; its tag must hold a colour string that
		// PaintView.setColor accepts.
		selectedButton = (ImageButton) ((ViewGroup) findViewById(R.id.paint_colors)).getChildAt(0);
		paintView.setColor(selectedButton.getTag().toString());
		findViewById(R.id.btn_eraser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paintView.setErase(true);
				// The erase brush is twice the last brush size.
				paintView.setBrushSize(paintView.getLastBrushSize() * 2);
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawing is taken and added as a layer before the dialog closes.
				activity.addBitmapLayer(paintView.takeDrawing(), false);
				dismiss();
			}
		});
	}

	public PaintView getPaintView() {
		return paintView;
	}

	/**
	 * The palette handler reads the old button here so it can clear its highlight before storing
	 * the new one with setSelectedButton.
	 */
	public ImageButton getSelectedButton() {
		return selectedButton;
	}

	public void setSelectedButton(ImageButton button) {
		selectedButton = button;
	}
}
