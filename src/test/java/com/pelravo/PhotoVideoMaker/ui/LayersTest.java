/*
 * Robolectric tests of the editor's layer panel and its tools: touch routing through the layer
 * list, reordering, opacity, dragging and pinching a layer, border and margin tools, the option
 * toggle, and saving. Layers are read as the panel's children by index, and list rows are read by
 * adapter position. overlay adds a frame or style image from the server lists, and save presses
 * the save button and waits for the next item or for the activity to finish.
 */
package com.pelravo.PhotoVideoMaker.ui;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.StartScreen;
import com.pelravo.mediaselect.bean.VideoItem;


import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.Constants;

public class LayersTest extends ScreenTest {
	/**
	 * Group list, first-level tool list and second-level image list.
	 */
	static final int G = R.id.rv_groups_edit_img, L1 = R.id.rv_level1, L2 = R.id.rv_level2;

	@Test
	public void aTappedRowAloneTakesTouchTheToggleFoldsTheListAndTheSliderSetsOpacity() throws Exception {
		open(StartScreen.photo(100, 100, Color.RED));
		// Adds a frame overlay, and after it a plain bitmap layer, so the panel holds three
		// layers.
		overlay(0);
		activity.addBitmapLayer(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), true);
		idle();
		layers().performItemClick(row(0), 0, 0);
		// After row 0 is chosen, only layer 0 takes touches.
		assertTrue(takes(layer(0)));
		assertFalse(takes(layer(1)));
		layers().performItemClick(row(2), 2, 2);
		assertFalse(takes(layer(2)));
		assertTrue(takes(layer(0)));
		view(R.id.btn_toggle_layer).performClick();
		assertEquals(View.GONE, layers().getVisibility());
		view(R.id.btn_toggle_layer).performClick();
		idle();
		assertEquals(View.VISIBLE, layers().getVisibility());
		row(1).findViewById(R.id.btn_layer_opacity).performClick();
		// Row 1's opacity button shows the opacity slider for that layer.
		assertEquals(View.VISIBLE, view(R.id.slider_opacity).getVisibility());
		slide(R.id.slider_opacity, 100);
		assertEquals(100, ((ImageView) layer(1)).getImageAlpha());
		assertEquals(255, ((ImageView) layer(0)).getImageAlpha());
		// After row 1 is dragged to row 0 the same layer sits at panel index 0, and the slider
		// still changes that layer alone.
		drag(1, 0);
		slide(R.id.slider_opacity, 50);
		assertEquals(50, ((ImageView) layer(0)).getImageAlpha());
		assertEquals(255, ((ImageView) layer(1)).getImageAlpha());
	}

	@Test
	public void draggingReordersTheStackButPhotosStayBelowTheOverlayBelowTheEffect() throws Exception {
		open(StartScreen.photo(100, 100, Color.RED));
		activity.addBitmapLayer(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), true);
		overlay(0);
		overlay(2);
		// Photo, bitmap, frame overlay and effect, in panel order.
		View p = layer(0), b = layer(1), o = layer(2), e = layer(3);
		drag(0, 1);
		// Dragging swaps only the photo and the bitmap; dragging toward or away from the overlay
		// or the effect leaves them in their slots.
		stack(b, p, o, e);
		drag(1, 3);
		stack(b, p, o, e);
		drag(3, 0);
		stack(b, p, o, e);
	}

	@Test
	public void theChosenLayerMovesWithADragAndScalesWithAPinch() throws Exception {
		open(StartScreen.photo(100, 100, Color.RED));
		View l = layer(0);
		// Moving from (10,10) to (30,50) translates the layer by (20,40).
		touch(l, ACTION_DOWN, 10, 10);
		touch(l, ACTION_MOVE, 30, 50);
		assertEquals(20, l.getTranslationX(), 0.1);
		assertEquals(40, l.getTranslationY(), 0.1);
		// The second finger starts 100px from the first and moves to 200px, so the layer scales by
		// 200 / 100 = 2.
		l.dispatchTouchEvent(two(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100));
		l.dispatchTouchEvent(two(ACTION_MOVE, 200));
		assertEquals(2, l.getScaleX(), 0.01);
		assertEquals(2, l.getScaleY(), 0.01);
	}

	@Test
	public void borderPicksSetTheBorderTintedUnlessWhiteAndNoBorderRemovesIt() throws Exception {
		open(StartScreen.photo(100, 100, Color.RED));
		clickRow(G, 1);
		// Tools row 4 matches BORDER; it lists no border and three borders.
		clickRow(L1, 4);
		assertEquals(4, rows(L2));
		FrameLayout border = view(R.id.border_panel);
		clickRow(L2, 1);
		assertTrue(is(border.getBackground(), R.drawable.border_1));
		// Before a background colour is set the border has no colour filter; after red is set it
		// is tinted.
		assertNull(border.getBackground().getColorFilter());
		activity.setBackgroundColor(Color.RED);
		clickRow(L2, 3);
		assertTrue(is(border.getBackground(), R.drawable.border_3));
		assertNotNull(border.getBackground().getColorFilter());
		clickRow(L2, 0);
		// Row 0 replaces the border with the blank drawable.
		assertTrue(is(border.getBackground(), R.drawable.videoeditor_no_pixel));
	}

	@Test
	public void marginSlidersSetTheirMarginsKeepingTheOther() throws Exception {
		open(StartScreen.photo(100, 100, Color.RED));
		clickRow(G, 1);
		// Tools row 5 matches MARGIN; the photo starts centred with a positive top margin.
		clickRow(L1, 5);
		int centred = ((FrameLayout.LayoutParams) view(R.id.root_layer).getLayoutParams()).topMargin;
		assertTrue(centred > 0);
		slide(R.id.root_margin_size_width, 30);
		// The width slider sets only the left and right margins, and the height slider only the
		// top and bottom ones.
		margins(30, centred);
		slide(R.id.root_margin_size_height, 40);
		margins(30, 40);
	}

	@Test
	public void theOptionToggleHidesAndShowsTheOptionTools() throws Exception {
		open();
		view(R.id.btn_toggle_option).performClick();
		assertEquals(View.GONE, view(R.id.layout_option_tool).getVisibility());
		view(R.id.btn_toggle_option).performClick();
		assertEquals(View.VISIBLE, view(R.id.layout_option_tool).getVisibility());
	}

	@Test
	public void saveWritesAnEditedPhotoAndGoesOnToTheNextOrFinishesOnTheLast() throws Exception {
		File square = StartScreen.photo(100, 100, Color.BLUE);
		open(StartScreen.photo(200, 100, Color.RED), square);
		clickRow(G, 1);
		File dir = new File(Constants.getPhotoDir());
		// Replaces the photo folder with a plain file so the first save fails, leaves the layer in
		// place and shows the error toast.
		assertTrue(dir.delete() && dir.createNewFile());
		View before = layer(0);
		view(R.id.btn_save_photo).performClick();
		StartScreen.idleUntil(() -> view(R.id.layout_progress_save).getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.videoeditor_can_not_save_photo), ShadowToast.getTextOfLatestToast());
		assertSame(before, layer(0));
		assertTrue(dir.delete());
		save(false);
		List<VideoItem> saved = save(true);
		File file = new File(saved.get(0).getUri().getPath());
		assertEquals(Constants.getPhotoDir(), file.getParent());
		Bitmap written = BitmapFactory.decodeFile(file.getPath());
		// The 200x100 photo is written out square, while the square source keeps its original URI.
		assertEquals(written.getWidth(), written.getHeight());
		assertEquals(Uri.fromFile(square), saved.get(1).getUri());
		items.clear();
		// The same check with the items in the other order.
		open(square, StartScreen.photo(200, 100, Color.RED));
		save(false);
		saved = save(true);
		assertEquals(Uri.fromFile(square), saved.get(0).getUri());
		file = new File(saved.get(1).getUri().getPath());
		assertEquals(Constants.getPhotoDir(), file.getParent());
		assertTrue(file.length() > 0);
		items.clear();
		open(square);
		// The back button finishes with RESULT_CANCELED.
		view(R.id.btn_back_videoeditor).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	private List<VideoItem> save(boolean last) throws Exception {
		final ImageView before = (ImageView) layer(0);
		view(R.id.btn_save_photo).performClick();
		if (!last) {
			// A non-final save must replace layer 0 and show the next photo.
			StartScreen.idleUntil(() -> layer(0) != before && StartScreen.photoShown(panel()));
			return null;
		}
		StartScreen.idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The final save finishes with RESULT_OK and returns the item list under
		// EXTRA_VIDEO_ITEMS.
		return shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Constants.EXTRA_VIDEO_ITEMS);
	}

	private void overlay(int group) throws Exception {
		clickRow(G, group);
		clickRow(L1, 0);
		StartScreen.idleUntil(() -> rows(L2) > 0);
		clickRow(L2, 0);
		// Waits until the newest layer, the panel's last child, has its image loaded.
		StartScreen.idleUntil(() -> ((ImageView) layer(panel().getChildCount() - 1)).getDrawable() != null);
		activity.onBackPressed();
		activity.onBackPressed();
		idle();
	}

	private View layer(int i) {
		return panel().getChildAt(i);
	}

	private View row(int i) {
		// List children exist only for visible rows, so the adapter position is shifted by the
		// first visible position.
		return layers().getChildAt(i - layers().getFirstVisiblePosition());
	}

	private void stack(View... views) {
		for (int i = 0; i < views.length; i++) {
			assertSame(views[i], layer(i));
		}
	}

	private void drag(int from, int to) {
		// Down on the middle of one row and up on the middle of another, with no move events in
		// between.
		touch(layers(), ACTION_DOWN, 10, (row(from).getTop() + row(from).getBottom()) / 2);
		touch(layers(), ACTION_UP, 10, (row(to).getTop() + row(to).getBottom()) / 2);
		idle();
	}

	private static boolean touch(View v, int action, float x, float y) {
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static boolean takes(View v) {
		// True when the view consumes an ACTION_DOWN.
		return touch(v, ACTION_DOWN, 1, 1);
	}

	private static MotionEvent two(int action, float d) {
		PointerProperties[] p = { new PointerProperties(), new PointerProperties() };
		p[1].id = 1;
		PointerCoords[] c = { new PointerCoords(), new PointerCoords() };
		// Two pointers on the same line, d pixels apart horizontally.
		c[0].x = c[0].y = c[1].y = 10;
		c[1].x = 10 + d;
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void slide(int id, int value) {
		SeekBar bar = view(id);
		bar.setProgress(value);
		// Calls the listener directly with fromUser true, so the change is handled as if the user
		// made it.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
	}

	private void margins(int side, int topBottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view(R.id.root_layer).getLayoutParams();
		// Left and right must equal side, and top and bottom must equal topBottom.
		assertArrayEquals(new int[] { side, topBottom, side, topBottom },
				new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin });
	}

	private boolean is(Drawable d, int res) {
		// Compares pixels, because the border background is a different drawable instance from the
		// resource.
		return ((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(res)).getBitmap());
	}
}
