/*
 * Robolectric tests of how the edit screen starts and is navigated. They cover opening on photos
 * passed in the launch intent, opening on one image shared through ACTION_SEND, and stepping into
 * groups and tools and back out. They use ScreenTest's helpers, launching through open or through
 * StartScreen.launch directly and clicking rows of the recycler lists.
 */
package com.pelravo.PhotoVideoMaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.StartScreen;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScreenStartTest extends ScreenTest {

	@Test
	public void opensTheFirstPhotoOnASquareWithItsBlurAndListsAllPhotos() throws Exception {
		// The photos are 200 by 100 red and 100 by 100 blue. Only the first becomes a layer, the
		// root layer is square, the background is a bitmap, and the image-edit list holds two
		// rows, one per photo.
		open(StartScreen.photo(200, 100, Color.RED), StartScreen.photo(100, 100, Color.BLUE));
		FrameLayout root = view(R.id.root_layer);
		assertEquals(1, panel().getChildCount());
		assertEquals(1, layers().getCount());
		assertEquals(root.getWidth(), root.getHeight());
		assertTrue(view(R.id.bg_panel).getBackground() instanceof BitmapDrawable);
		assertEquals(2, rows(R.id.rv_image_edits));
	}

	@Test
	public void aSharedImageBecomesALayerAndAMissingOneOnlyToasts() throws Exception {
		// The first launch shares a real image and waits until it shows. The second launch shares
		// a file that does not exist and expects the can-not-add toast, with no panel view and no
		// layer-list entry.
		activity = StartScreen.launch(share(StartScreen.photo(100, 100, Color.GREEN)));
		StartScreen.idleUntil(() -> StartScreen.photoShown(panel()));
		assertEquals(1, layers().getCount());
		activity = StartScreen.launch(share(new File("/missing/photo.png")));
		assertEquals(activity.getString(R.string.videoeditor_can_not_add_image), ShadowToast.getTextOfLatestToast());
		assertEquals(0, panel().getChildCount());
		assertEquals(0, layers().getCount());
	}

	/**
	 * Builds an ACTION_SEND intent of type image/png that carries the file's Uri as EXTRA_STREAM.
	 */
	private static Intent share(File file) {
		return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	}

	@Test
	public void groupsOpenTheirToolsAndBackStepsOutLevelByLevel() throws Exception {
		open();
		ViewFlipper flipper = view(R.id.vf_fun2);
		View flipperLayout = view(R.id.layout_flipper);
		// Tool rows expected for groups 0 to 4; group 5 has no tool list and is checked after the
		// loop.
		int[] tools = { 3, 7, 4, 21, 3 };
		assertEquals(6, rows(R.id.rv_groups_edit_img));
		for (int group = 0; group < tools.length; group++) {
			clickRow(R.id.rv_groups_edit_img, group);
			assertEquals(View.VISIBLE, flipperLayout.getVisibility());
			assertEquals(R.id.layout_fun2_level1, flipper.getCurrentView().getId());
			assertEquals(tools[group], rows(R.id.rv_level1));
			// The flipper's back button hides the whole flipper layout straight from level 1.
			view(R.id.btn_back_flip).performClick();
			assertEquals(View.GONE, flipperLayout.getVisibility());
		}
		// Group 5 goes straight to the second level.
		clickRow(R.id.rv_groups_edit_img, 5);
		assertEquals(R.id.layout_fun2_level2, flipper.getCurrentView().getId());
		view(R.id.btn_back_flip).performClick();
		assertEquals(View.GONE, flipperLayout.getVisibility());
		clickRow(R.id.rv_groups_edit_img, 1);
		// Tool 5 of group 1 opens the margin view. From there each back press steps out one level:
		// back to level 1, then the flipper is hidden, and the third press finishes the activity.
		clickRow(R.id.rv_level1, 5);
		assertEquals(R.id.layoutMargin, flipper.getCurrentView().getId());
		activity.onBackPressed();
		assertEquals(R.id.layout_fun2_level1, flipper.getCurrentView().getId());
		activity.onBackPressed();
		assertEquals(View.GONE, flipperLayout.getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
