/*
 * Base class for the screen tests: it runs them under Robolectric with native graphics on a 360 by
 * 640 dp screen and starts the local image server before each test class. open puts one item per
 * photo into the launch intent. view and its wrappers find views by id. clickRow scrolls a
 * recycler list until the row is bound, clicks it and then idles the main looper.
 */
package com.pelravo.PhotoVideoMaker.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.StartScreen;
import com.pelravo.mediaselect.bean.VideoItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import imageserver.ImageServer;
import unnamed.Constants;

/** Opens the screen as the host app does and drives it through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ScreenTest {
	/**
	 * Set by open, or by a test that launches the screen itself; every view helper reads from it.
	 */
	protected VideoEditorPhotoEditActivity activity;
	/**
	 * Gets one item per photo passed to open; the same list goes into the launch intent.
	 */
	protected ArrayList<VideoItem> items = new ArrayList<VideoItem>();

	@BeforeClass
	public static void startServer() throws Exception {
		// ImageServer.start returns at once when a server is already running, so later test
		// classes reuse the first server on PORT.
		ImageServer.start(ImageServer.PORT);
	}

	/** Opens the screen on these photos and waits until the first one shows. */
	protected void open(File... photos) throws Exception {
		for (File photo : photos) {
			items.add(StartScreen.item(photo));
		}
		activity = StartScreen.launch(new Intent().putParcelableArrayListExtra(Constants.EXTRA_VIDEO_ITEMS, items));
		// With no photos there is nothing to wait for, so the screen is used as soon as launch
		// returns.
		if (photos.length > 0) {
			StartScreen.idleUntil(() -> StartScreen.photoShown(panel()));
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected FrameLayout panel() {
		return view(R.id.include_panel);
	}

	protected ListView layers() {
		return view(R.id.list_layer_preview);
	}

	/**
	 * Counts the adapter's items, not the rows bound on screen.
	 */
	protected int rows(int recyclerId) {
		return ((RecyclerView) view(recyclerId)).getAdapter().getItemCount();
	}

	protected void clickRow(int recyclerId, final int position) throws Exception {
		final RecyclerView list = view(recyclerId);
		// A row that is off screen has no view holder, so the list is scrolled and the looper run
		// until the row at that position is bound.
		list.scrollToPosition(position);
		StartScreen.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		idle();
	}

	/**
	 * Advances the main looper's clock by 500 ms and runs the tasks due in that span, so posted
	 * and delayed UI work can finish.
	 */
	protected static void idle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
