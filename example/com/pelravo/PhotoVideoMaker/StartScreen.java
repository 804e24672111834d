package com.pelravo.PhotoVideoMaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;
import com.pelravo.mediaselect.bean.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Constants;

/**
 * Starts the photo editing screen under Robolectric as the host app would: with the photos given in
 * -Dphotos=a.jpg,b.jpg (or two it makes), and writes a PNG of the whole screen under target/.
 * Its static helpers are shared with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreen {

	@Test
	public void start() throws Exception {
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		for (String path : System.getProperty("photos", "").split(",")) {
			if (!path.isEmpty()) {
				items.add(item(new File(path)));
			}
		}
		if (items.isEmpty()) {
			items.add(item(photo(320, 200, Color.rgb(255, 112, 67))));
			items.add(item(photo(200, 200, Color.rgb(66, 165, 245))));
		}
		VideoEditorPhotoEditActivity activity = launch(new Intent().putParcelableArrayListExtra(Constants.EXTRA_VIDEO_ITEMS, items));
		final FrameLayout panel = (FrameLayout) activity.findViewById(R.id.include_panel);
		idleUntil(() -> photoShown(panel));
		// Robolectric ends view animations without drawing frames, so a layer removed at the end of its
		// animation stays listed to be drawn once more; a device's next frame drops it.
		panel.clearDisappearingChildren();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen written to " + out);
	}

	/** The first photo layer shows its bitmap and its entry animation is over. */
	public static boolean photoShown(FrameLayout panel) {
		if (panel.getChildCount() == 0) {
			return false;
		}
		ImageView layer = (ImageView) panel.getChildAt(0);
		return layer.getDrawable() != null && (layer.getAnimation() == null || layer.getAnimation().hasEnded());
	}

	/** A device reports a signature for every installed app; Robolectric's package manager is given one. */
	public static VideoEditorPhotoEditActivity launch(Intent intent) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = app.getPackageName();
		info.applicationInfo = app.getApplicationInfo();
		info.signatures = new Signature[] { new Signature("30820122") };
		shadowOf(app.getPackageManager()).installPackage(info);
		return Robolectric.buildActivity(VideoEditorPhotoEditActivity.class, intent).setup().get();
	}

	public static VideoItem item(File file) {
		return new VideoItem(Uri.fromFile(file));
	}

	public static File photo(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		return file;
	}

	/** Runs the main looper (and its clock) until done holds; background threads post their results there. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
