/*
 * Robolectric tests that drive the photo editor through its dialogs: caption, text image, paint,
 * picking and capturing a photo, rating, the first-run tip and the save-or-discard prompt. Each
 * test opens the screen on generated photos, reaches a tool with tool(group, row) and takes the
 * dialog it opened as the latest one shown. Taps go through tap, which idles the main looper
 * afterwards so posted work runs before the next assertion. Image loads and saves finish
 * asynchronously and are awaited with idleUntil.
 */
package com.pelravo.PhotoVideoMaker.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;

import com.pelravo.PhotoVideoMaker.R;
import static com.pelravo.PhotoVideoMaker.StartScreen.*;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMiniLayerItem;
import com.pelravo.PhotoVideoMaker.widget.PaintView;
import com.pelravo.adv.more.ui.VAdGui;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.*;

import unnamed.*;

public class DialogsTest extends ScreenTest {
	/**
	 * The tool list, its second-level list of images, and the strip of photos being edited.
	 */
	private static final int L1 = R.id.rv_level1, IMAGES = R.id.rv_level2, STRIP = R.id.rv_image_edits;

	@Test
	public void captionTakesItsStyleAndItsPopupEditsOrDeletesIt() throws Exception {
		open(photo(100, 100, Color.RED));
		// Tools group row 1 matches CAPTION in the EditMode order, the second tool after
		// ADD_PHOTO.
		tool(1, 1);
		Dialog d = dlg();
		((EditText) d.findViewById(R.id.et_caption)).setText("Hi");
		((SeekBar) d.findViewById(R.id.sb_caption_size)).setProgress(20);
		((Spinner) d.findViewById(R.id.sp_typeface)).setSelection(2);
		((Spinner) d.findViewById(R.id.sp_align)).setSelection(2);
		// The colour picker opens as the newest dialog, and it is driven through its child views
		// by position; the test expects the result to be red.
		tap(d, R.id.btn_caption_color);
		ViewGroup picker = (ViewGroup) ((ViewGroup) dlg().findViewById(android.R.id.content)).getChildAt(0);
		((SeekBar) picker.getChildAt(1)).setProgress(255);
		((ViewGroup) picker.getChildAt(4)).getChildAt(1).performClick();
		tap(d, R.id.btn_ok);
		// Progress 20 plus the minimum of 10 is 30sp; typeface position 2 is SERIF and align
		// position 2 is RIGHT.
		TextView caption = view(R.id.tv_caption_field);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("Hi", caption.getText().toString());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics()), caption.getTextSize(), 0.01);
		assertEquals(Color.RED, caption.getCurrentTextColor());
		assertEquals(Typeface.SERIF, caption.getTypeface());
		assertEquals(Gravity.RIGHT, caption.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Row 0 of the caption's popup reopens the editor as a new CaptionDialog.
		popup(0);
		Dialog edit = dlg();
		assertTrue(edit instanceof CaptionDialog && edit != d && edit.isShowing());
		// The caption field must end up wider than the two-thirds width used for text layers,
		// which shows the dialog's full-width window.
		assertTrue(edit.findViewById(R.id.et_caption).getWidth() > activity.getResources().getDisplayMetrics().widthPixels * 2 / 3);
		tap(edit, R.id.btn_ok);
		// Confirming the edit dialog unchanged must leave text that differs from the caption's
		// background colour.
		assertNotEquals(((ColorDrawable) caption.getBackground()).getColor(), caption.getCurrentTextColor());
		// Row 1 of the popup removes the caption.
		popup(1);
		assertEquals(View.GONE, caption.getVisibility());
	}

	/**
	 * Taps the caption to open its popup, then clicks the popup's row; the looper idles after each
	 * step so the popup exists and the click's effects have run.
	 */
	private void popup(int row) {
		view(R.id.tv_caption_field).performClick();
		idle();
		((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(row).performClick();
		idle();
	}

	@Test
	public void textListsPlainBoxThenServerImagesAndDrawsTheText() throws Exception {
		open(photo(100, 100, Color.RED));
		// Tools row 2 matches TEXT; the list reaches 3 rows once the server images arrive after
		// the plain box.
		tool(1, 2);
		idleUntil(() -> rows(IMAGES) == 3);
		assertEquals(R.drawable.videoeditor_icon_plain_box, res(((RecyclerView) view(IMAGES)).findViewHolderForAdapterPosition(0).itemView));
		// A layer drawn with text must differ from one drawn with empty text, which proves
		// drawText paints the caption.
		assertFalse(textLayer("Hello").sameAs(textLayer("")));
	}

	/**
	 * Adds a text layer on the first server image and returns it; it waits for the layer count to
	 * grow because the image loads asynchronously.
	 */
	private Bitmap textLayer(String text) throws Exception {
		int n = layers().getCount();
		clickRow(IMAGES, 1);
		((EditText) dlg().findViewById(R.id.et_caption)).setText(text);
		tap(dlg(), R.id.btn_ok);
		idleUntil(() -> layers().getCount() == n + 1);
		return layer(n);
	}

	@Test
	public void paintDrawsTakesPaletteColourErasesAndAddsALayer() throws Exception {
		open(photo(100, 100, Color.RED));
		// Tools row 3 matches PAINT_TOOL.
		tool(1, 3);
		Dialog d = dlg();
		PaintView paint = (PaintView) d.findViewById(R.id.paint_view);
		stroke(paint, 50);
		// The default first palette colour draws black.
		assertEquals(Color.BLACK, pixel(paint, 50));
		ViewGroup colors = (ViewGroup) d.findViewById(R.id.paint_colors);
		colors.getChildAt(2).performClick();
		// Picking palette button 2 gives it the pressed drawable and returns button 0 to the
		// normal one.
		assertEquals(R.drawable.videoeditor_paint_pressed, res(colors.getChildAt(2)));
		assertEquals(R.drawable.videoeditor_paint, res(colors.getChildAt(0)));
		stroke(paint, 100);
		assertEquals(0xFFF44336, pixel(paint, 100));
		tap(d, R.id.btn_eraser);
		stroke(paint, 50);
		// An erased stroke shows white in the view.
		assertEquals(Color.WHITE, pixel(paint, 50));
		tap(d, R.id.btn_ok);
		assertEquals(2, layers().getCount());
		assertEquals(0xFFF44336, layer(1).getPixel(100, 100));
		// In the added layer the coloured stroke stays, while the erased stroke at y = 50 is
		// transparent.
		assertEquals(Color.TRANSPARENT, layer(1).getPixel(100, 50));
	}

	private static void stroke(View v, float y) {
		// One horizontal swipe from x = 20 to x = 200 at height y, so x = 100, where pixel
		// samples, lies on the stroke.
		int[][] steps = { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 120 }, { MotionEvent.ACTION_UP, 200 } };
		for (int[] s : steps) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, s[0], s[1], y, 0));
		}
	}

	private static int pixel(View v, int y) {
		// Renders the view into a fresh bitmap and reads the colour at x = 100.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(100, y);
	}

	@Test
	public void pickAndCameraIntentsOpenThePreviewThatAddsThePhoto() throws Exception {
		open(photo(100, 100, Color.RED));
		ShadowActivity sa = shadowOf(activity);
		view(R.id.btn_pick_album).performClick();
		// The album button and tools row 0 (ADD_PHOTO) must both send the same pick request.
		assertPick(sa.getNextStartedActivityForResult());
		tool(1, 0);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertPick(pick);
		// Returning a picked file opens the preview, and its OK adds a second layer.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(60, 40, Color.GREEN))));
		assertTrue(dlg() instanceof ImagePreviewDialog);
		tap(dlg(), R.id.btn_ok);
		assertEquals(2, layers().getCount());
		view(R.id.btn_pick_camera).performClick();
		ShadowActivity.IntentForResult cam = sa.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", out.getScheme());
		Files.copy(photo(60, 40, Color.BLUE).toPath(), new File(out.getPath()).toPath());
		sa.receiveResult(cam.intent, Activity.RESULT_OK, null);
		ImageView preview = dlg().findViewById(R.id.iv_preview);
		idleUntil(() -> bitmap(preview) != null);
		// The preview must show the captured file, not the earlier picked one.
		assertEquals(Color.BLUE, bitmap(preview).getPixel(0, 0));
	}

	private static void assertPick(ShadowActivity.IntentForResult sent) {
		// A request code of 1 and a chooser wrapping ACTION_PICK.
		assertEquals(1, sent.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
		assertEquals(Intent.ACTION_PICK, ((Intent) sent.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void rateOpensStoreAndMoreFramesOpensAdScreenOrToasts() throws Exception {
		open();
		// Other group row 1 matches RATING and row 2 MORE_FRAMES.
		tool(4, 1);
		assertTrue(dlg() instanceof RateDialog);
		tap(dlg(), R.id.btn_rate);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Either store link must end with this package's id.
		assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
		clickRow(L1, 2);
		assertEquals(VAdGui.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With no active network, More frames starts nothing and shows the connection error toast.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		clickRow(L1, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_connect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTipShowsOnTheFirstResumeOnly() throws Exception {
		open();
		Dialog tip = dlg();
		assertTrue(tip.isShowing());
		((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(tip.isShowing());
		open();
		// A second open must show no new dialog, so one dialog in total has been shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unsavedEditsAskToSaveOrDiscardOnBackAndOnAnotherPhoto() throws Exception {
		File a = photo(200, 100, Color.RED);
		// Three photos with distinct widths (200, 300, 100), so the shown image's width identifies
		// which item is loaded.
		open(a, photo(300, 100, Color.GREEN), photo(100, 100, Color.BLUE));
		Uri ua = items.get(0).getUri(), ub = items.get(1).getUri();
		clickRow(STRIP, 2);
		// Discarding loads strip item 2 and leaves item 0's URI unchanged.
		answer(R.id.btn_discard);
		shows(100);
		assertEquals(ua, items.get(0).getUri());
		// Going to item 1 from here is expected without a prompt.
		clickRow(STRIP, 1);
		shows(300);
		clickRow(STRIP, 0);
		// Saving before leaving item 1 must write it to a new file and then show item 0.
		answer(R.id.btn_save);
		shows(200);
		assertSaved(1, ub);
		activity.onBackPressed();
		// Back with save must write item 0 and finish with RESULT_OK.
		answer(R.id.btn_save);
		idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertSaved(0, ua);
		items.clear();
		open(a);
		activity.onBackPressed();
		// Back with discard must finish with RESULT_CANCELED.
		answer(R.id.btn_discard);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	private void answer(int button) {
		// The latest dialog must be a showing save-or-discard prompt before the button is tapped.
		assertTrue(dlg() instanceof ExitConfirmDialog && dlg().isShowing());
		tap(dlg(), button);
	}

	private void shows(int width) throws Exception {
		// Waits until the panel's first layer holds a bitmap of the expected width.
		idleUntil(() -> {
			Bitmap b = bitmap((ImageView) panel().getChildAt(0));
			return b != null && b.getWidth() == width;
		});
	}

	private void assertSaved(int item, Uri old) {
		// Saving must replace the item's URI with one for a file that exists.
		Uri uri = items.get(item).getUri();
		assertNotEquals(old, uri);
		assertTrue(new File(uri.getPath()).exists());
	}

	private void tool(int group, int row) throws Exception {
		// Selects a group, then a row in the tool list.
		clickRow(R.id.rv_groups_edit_img, group);
		clickRow(L1, row);
	}

	private Bitmap layer(int position) {
		return bitmap(((VideoEditorMiniLayerItem) layers().getItemAtPosition(position)).getImageLayer());
	}

	private static Bitmap bitmap(ImageView v) {
		// Returns null when the view is missing or shows no bitmap yet, which lets idleUntil poll
		// it.
		return v != null && v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static int res(View v) {
		// The resource id the drawable was created from, as recorded by Robolectric.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static Dialog dlg() {
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog d, int id) {
		// Idles after the click so dialogs, toasts and posted work appear before the next
		// assertion.
		d.findViewById(id).performClick();
		idle();
	}
}
