/*
 * Robolectric tests of the edit screen's rows that load images from a server: background colours,
 * wallpapers and blur, overlay layers, stickers, and the no-network and failed-answer paths. Each
 * test opens the screen through ScreenTest.open, moves to a group and tool with ask, and then
 * clicks rows of the second-level list. ask waits until the circular progress bar is gone. pick
 * checks that the new layer is on top of both the panel and the layer list, and waits for its
 * image. The image rows come from the local ImageServer that ScreenTest starts before the class
 * runs.
 */
package com.pelravo.PhotoVideoMaker.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.StartScreen;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMiniLayerItem;
import com.pelravo.PhotoVideoMaker.widget.ColorPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Constants;

public class RemoteImagesTest extends ScreenTest {
	/**
	 * Ids of the first-level group list and of the second-level list that the image rows go into.
	 */
	private static final int GROUPS = R.id.rv_groups_edit_img, IMAGES = R.id.rv_level2;

	@Test
	public void backgroundRowsResetPickAColourSetAWallpaperAndBlurThePhoto() throws Exception {
		open(StartScreen.photo(200, 200, Color.BLUE));
		View bg = view(R.id.bg_panel);
		// Group 5 is opened without a tool (-1) and must hold four rows. The steps below use them
		// as reset (0), colour (1), untiled wallpaper (2) and tiled wallpaper (3).
		ask(5, -1);
		assertEquals(4, rows(IMAGES));
		clickRow(IMAGES, 1);
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		View root = picker.getWindow().getDecorView();
		// The first SeekBar in the dialog's view tree, in the order find returns, is set to 0
		// before OK; the colour expected after that is cyan.
		find(root, SeekBar.class).get(0).setProgress(0);
		// Every button whose text is the OK string gets a click; the loop goes on past the first
		// match.
		for (Button b : find(root, Button.class)) {
			if (b.getText().toString().equals(activity.getString(R.string.dlg_ok))) {
				b.performClick();
			}
		}
		idle();
		assertEquals(Color.CYAN, ((ColorDrawable) bg.getBackground()).getColor());
		// Row 0 sets the panel background back to transparent and the caption field's background
		// back to white.
		clickRow(IMAGES, 0);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.tv_caption_field).getBackground()).getColor());
		clickRow(IMAGES, 3);
		// The wallpaper arrives later, so the test waits for a BitmapDrawable; row 3 tiles it on
		// both axes.
		StartScreen.idleUntil(() -> bg.getBackground() instanceof BitmapDrawable);
		BitmapDrawable small = (BitmapDrawable) bg.getBackground();
		assertEquals(Shader.TileMode.REPEAT, small.getTileModeX());
		assertEquals(Shader.TileMode.REPEAT, small.getTileModeY());
		clickRow(IMAGES, 2);
		// Row 2 also gives a BitmapDrawable, so the wait is for a different object than the tiled
		// one rather than for a type. The result is untiled and 200 by 300 pixels.
		StartScreen.idleUntil(() -> bg.getBackground() != small);
		BitmapDrawable large = (BitmapDrawable) bg.getBackground();
		assertNull(large.getTileModeX());
		assertEquals(200, large.getBitmap().getWidth());
		assertEquals(300, large.getBitmap().getHeight());
		// Group 1, tool 6 replaces the background with an 80-pixel-wide bitmap. Its corner keeps
		// the photo's blue, and the pixel at 40,40 is only checked not to be white.
		clickRow(GROUPS, 1);
		clickRow(R.id.rv_level1, 6);
		Bitmap blur = ((BitmapDrawable) bg.getBackground()).getBitmap();
		assertEquals(80, blur.getWidth());
		assertEquals(Color.BLUE, blur.getPixel(0, 0));
		assertNotEquals(Color.WHITE, blur.getPixel(40, 40));
	}

	/**
	 * For k = 0 and 1, ask opens group 0 and then group 2, each with tool 0. Both picks must leave
	 * the panel with k + 2 views: for k = 0 the photo and one overlay, for k = 1 the photo, the
	 * overlay kept from group 0 and the one from group 2. The layer-list item at k + 1 gets order
	 * k + 2. Each pick gives a new view, and the previous pick's view is no longer a child of the
	 * panel. On the first row old is null, so indexOfChild gives -1 there too.
	 */
	@Test
	public void aFrameOrEffectPickIsTheOneOverlayLayerAndTheNextReplacesIt() throws Exception {
		open(StartScreen.photo(200, 200, Color.BLUE));
		for (int k = 0; k < 2; k++) {
			ask(2 * k, 0);
			View old = null;
			for (int row = 0; row < 2; row++) {
				View layer = pick(row, k + 2);
				assertEquals(k + 2, item(k + 1).getOrder());
				assertNotSame(old, layer);
				assertEquals(-1, panel().indexOfChild(old));
				old = layer;
			}
		}
	}

	@Test
	public void inProModeEachFrameOrEffectPickIsAFreeLayer() throws Exception {
		// Pro mode is switched on in the default preferences before the screen opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Constants.PREF_PRO_MODE, true).commit();
		open(StartScreen.photo(200, 200, Color.BLUE));
		for (int k = 0; k < 2; k++) {
			ask(2 * k, 0);
			for (int row = 0; row < 2; row++) {
				// Each pick adds a layer instead of replacing one. Over the four picks the count
				// runs 2, 3, 4, 5, and the new item sits at count - 1 with order 4; for example k
				// = 1, row = 1 expects 5 views and item 4.
				pick(row, 2 + 2 * k + row);
				assertEquals(4, item(1 + 2 * k + row).getOrder());
			}
		}
	}

	@Test
	public void aStickerCategoryListsItsImagesAndAPickIsAnUprightFreeLayerOnTop() throws Exception {
		open(StartScreen.photo(200, 200, Color.BLUE));
		ask(3, 0);
		// The row count must equal the number of files in the hat folder's Original directory,
		// which the server lists one entry per file.
		assertEquals(new File("stubs/image-server/images/hat/Original").list().length, rows(IMAGES));
		for (int row = 0; row < 2; row++) {
			ImageView layer = (ImageView) pick(row, row + 2);
			// Each sticker pick adds a layer with order 4, and its bitmap is 80 wide and 120 high.
			assertEquals(4, item(row + 1).getOrder());
			Bitmap bitmap = ((BitmapDrawable) layer.getDrawable()).getBitmap();
			assertEquals(120, bitmap.getHeight());
			assertEquals(80, bitmap.getWidth());
		}
	}

	@Test
	public void withNoNetworkOnlyAToastAndAFailAnswerAddsNoRows() throws Exception {
		open();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is kept so it can be restored. With none active, group 5 only shows
		// the connect-error toast and leaves the progress bar hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickRow(GROUPS, 5);
		assertEquals(activity.getString(R.string.error_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.progressbar_circular_flipper).getVisibility());
		int toasts = ShadowToast.shownToastCount();
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, the test asks for a subcategory that has no folder, so the
		// server's list handler answers "fail". The bar shows at once; after it hides, the list
		// still has two rows and no further toast has appeared.
		activity.loadRemoteImages(activity, "", "no_such_subcategory");
		assertEquals(View.VISIBLE, view(R.id.progressbar_circular_flipper).getVisibility());
		StartScreen.idleUntil(() -> view(R.id.progressbar_circular_flipper).getVisibility() == View.GONE);
		assertEquals(2, rows(IMAGES));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Opens a group (and a tool of it) and waits for the server's answer. */
	private void ask(int group, int tool) throws Exception {
		clickRow(GROUPS, group);
		// A negative tool opens the group alone, as group 5 is opened in the background test.
		if (tool >= 0) {
			clickRow(R.id.rv_level1, tool);
		}
		StartScreen.idleUntil(() -> view(R.id.progressbar_circular_flipper).getVisibility() == View.GONE);
	}

	/** Picks an image row; the new layer is the top one of count layers, and its image is loaded (and handled: same main-thread task). */
	private View pick(int row, int count) throws Exception {
		clickRow(IMAGES, row);
		assertEquals(count, panel().getChildCount());
		assertEquals(count, layers().getCount());
		// item(count - 1) is the last entry of the layer list; its view must be the panel's last
		// child, the one drawn on top.
		View layer = item(count - 1).getImageLayer();
		assertSame(layer, panel().getChildAt(count - 1));
		// The layer is cast to ImageView; the wait ends once its drawable is set.
		StartScreen.idleUntil(() -> ((ImageView) layer).getDrawable() != null);
		return layer;
	}

	/**
	 * Layer-list entry at position i, cast to the item type the list's adapter holds.
	 */
	private VideoEditorMiniLayerItem item(int i) {
		return (VideoEditorMiniLayerItem) layers().getItemAtPosition(i);
	}

	/**
	 * Collects v and each descendant of the given type depth-first, parents before children and
	 * children in index order, so get(0) is the first match in that order.
	 */
	private static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(find(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}
}
