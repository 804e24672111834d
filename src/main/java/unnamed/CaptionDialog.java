/*
 * Collects caption text, size, colour, typeface and alignment and passes them to the editing
 * activity. In CAPTION mode OK hands them to setCaptionText. In any other mode it draws the text
 * onto the given image, decoded at once from a drawable resource or loaded through the
 * application's image loader, and adds the result with addBitmapLayer. Both spinners index the
 * arrays below by position, so their entries must keep the same order and count. The colour field
 * is shared by the colour button, the picker callback and drawText.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMImageUri;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;
import com.pelravo.PhotoVideoMaker.widget.ColorPickerDialog;

import java.util.ArrayList;

// Text styling dialog: CAPTION sets the caption field; TEXT draws the text onto the chosen text image as a new layer.
public class CaptionDialog extends Dialog implements View.OnClickListener {
	private static final Typeface[] TYPEFACES = { Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE, Typeface.SANS_SERIF };
	/**
	 * GRAVITIES and ALIGNMENTS are both indexed by the sp_align position, so each index must mean
	 * the same side in both arrays; index 1 is centre in both, which the constructor preselects.
	 */
	private static final int[] GRAVITIES = { Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT };
	private static final Layout.Alignment[] ALIGNMENTS = { Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE };
	/**
	 * Seek bar progress is offset by this minimum: progress 0 gives 10sp, and the constructor's 24
	 * - MIN_SIZE = 14 starts the dialog at 24sp.
	 */
	private static final int MIN_SIZE = 10;

	private final VideoEditorPhotoEditActivity activity;
	private final Constants.EditMode mode;
	private final VideoEditorMImageUri image;
	private final EditText etCaption;
	private final SeekBar sbSize;
	private final Spinner spTypeface, spAlign;
	private final Button btnColor;
	/**
	 * Changed only through setColor, which keeps the colour button showing the same value.
	 */
	private int color;

	public CaptionDialog(VideoEditorPhotoEditActivity activity, Constants.EditMode mode, VideoEditorMImageUri image, ArrayList<VideoEditorMImageUri> images) {
		super(activity);
		this.activity = activity;
		this.mode = mode;
		this.image = image;
		setTitle(R.string.dlg_caption_title);
		setContentView(R.layout.videoeditor_dialog_caption);
		// Widens the window to the full screen width; the height still follows the layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		etCaption = findViewById(R.id.et_caption);
		sbSize = findViewById(R.id.sb_caption_size);
		sbSize.setProgress(24 - MIN_SIZE);
		spTypeface = findViewById(R.id.sp_typeface);
		spAlign = findViewById(R.id.sp_align);
		spAlign.setSelection(1);
		btnColor = findViewById(R.id.btn_caption_color);
		btnColor.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		// The caption's background is the border colour, so the text starts in black or white against it.
		setColor(isLight(activity.getBorderColor()) ? Color.BLACK : Color.WHITE);
	}

	/**
	 * Weighted sum of the channels, scaled by 1000: mid grey (128,128,128) gives exactly 128000,
	 * which is not above the limit, so it counts as dark; yellow (255,255,0) gives 225930 and
	 * counts as light; pure red gives 76245 and counts as dark.
	 */
	private static boolean isLight(int c) {
		return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000;
	}

	/**
	 * Paints the button in the chosen colour and gives its label black or white, whichever
	 * contrasts, so the label stays readable.
	 */
	private void setColor(int c) {
		color = c;
		btnColor.setBackgroundColor(c);
		btnColor.setTextColor(isLight(c) ? Color.BLACK : Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_caption_color:
				// The picker opens on the current colour; cancelling leaves color unchanged.
				new ColorPickerDialog(activity, color, false, new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(ColorPickerDialog dialog, int c) {
						setColor(c);
					}

					@Override
					public void onCancel(ColorPickerDialog dialog) {
					}
				}).show();
				break;
			case R.id.btn_ok:
				// Converts progress back to sp: progress 20 gives 30sp.
				float size = sbSize.getProgress() + MIN_SIZE;
				if (mode == Constants.EditMode.CAPTION) {
					activity.setCaptionText(etCaption.getText().toString(), size, color,
							TYPEFACES[spTypeface.getSelectedItemPosition()], GRAVITIES[spAlign.getSelectedItemPosition()]);
				} else if (image.isDrawable()) {
					// Drawable images are decoded synchronously, so the layer is added before the
					// dialog closes.
					activity.addBitmapLayer(drawText(BitmapFactory.decodeResource(activity.getResources(), image.getUrlDrawable()), size), false);
				} else {
					final float textSize = size;
					// Loading is asynchronous, so the dialog is dismissed before this callback
					// runs; drawText then reads text and spinner positions from the dismissed
					// dialog's views, which still hold them.
					VideoEditorApplication.getImageLoader().loadImage(image.getUrlFull(), VideoEditorApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String uri, View view, Bitmap loaded) {
							activity.addBitmapLayer(drawText(loaded, textSize), false);
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason reason) {
							// On failure only a toast is shown and no layer is added.
							Toast.makeText(activity, R.string.error_connect, Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Dismissed in every OK branch, including the pending-load one.
				dismiss();
				break;
			// Covers the cancel button and any other registered view.
			default:
				dismiss();
		}
	}

	/** Draws the text, centred and wrapped, onto a copy of base scaled to two thirds of the screen width. */
	private Bitmap drawText(Bitmap base, float sizeSp) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Integer arithmetic: a 1080px wide screen gives w = 720, and a 400x300 base then gives h
		// = 720 * 300 / 400 = 540, keeping the base's aspect ratio.
		int w = dm.widthPixels * 2 / 3;
		int h = w * base.getHeight() / base.getWidth();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(base, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(TYPEFACES[spTypeface.getSelectedItemPosition()]);
		// Converts the sp size to pixels with the display's font scaling, so the drawn text
		// matches a TextView of the same sp size.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, dm));
		// The text wraps in a box four fifths of the width: 576px of 720, leaving 72px on each
		// side after the translate below.
		int boxWidth = w * 4 / 5;
		StaticLayout layout = new StaticLayout(etCaption.getText().toString(), paint, boxWidth,
				ALIGNMENTS[spAlign.getSelectedItemPosition()], 1f, 0f, false);
		// Centres the wrapped block vertically; when the text is taller than h the offset turns
		// negative, so the text overflows equally above and below and is clipped by the bitmap.
		canvas.translate((w - boxWidth) / 2f, (h - layout.getHeight()) / 2f);
		layout.draw(canvas);
		return out;
	}
}
