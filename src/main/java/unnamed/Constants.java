/*
 * Holds the editor's intent and preference keys, the server's category folder names and the edit
 * mode and group enums, plus helpers for writing photos. getPhotoDir makes sure a PhotoVideoMaker
 * folder exists under the public Pictures directory. getCapturePath names a new file there by the
 * current time in milliseconds. saveBitmap writes a bitmap to a file in PNG or JPEG according to
 * the file's extension, and can pass the result to the media scanner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constants {
	// index = ordinal: frames 0-2, tools 3-9, styles 10-13, stickers 14-34, others 35-37, then BACKGROUND
	public enum EditMode {
		/**
		 * Because ordinals are the indices listed above, adding a constant anywhere but at the end
		 * shifts every later group's indices; the group sizes 3, 7, 4, 21 and 3 match the ResIds
		 * icon arrays.
		 */
		BABYOTHER, BABYSCHOOL, BABYDISPLAY,
		ADD_PHOTO, CAPTION, TEXT, PAINT_TOOL, BORDER, MARGIN, BLUR,
		EFFECTS, VALENTINE, LOVE, LOVE_TEXT,
		HAT, HAIR, GLASSESS, BEARD, FLOWER, TROLL_FACE, SMILEYS_O, SMILEYS_B, SMILEYS_C_O, SMILEYS_C_W, SNOWMAN,
		SMAXS_BALL, XMAS_TREE, XMAS_MAN, ANIMAL, PANDA, VEHICLE, MONSTER, TREE, CHIBI, HALLOWEN,
		TRACE, RATING, MORE_FRAMES,
		BACKGROUND
	}

	/**
	 * Ordinal order matches ResIds.GROUP_ICONS, so group 1 is TOOLS and group 4 is OTHER.
	 */
	public enum GroupType { FRAMES, TOOLS, STYLES, STICKER, OTHER, BACKGROUND }

	public static final String EXTRA_VIDEO_ITEMS = "video_items";
	/**
	 * Read through PrefUtil.getBoolean.
	 */
	public static final String PREF_PRO_MODE = "pro_mode";
	public static final String PREF_AUTO_FIX = "auto_fix";
	public static final String PARAM_CATEGORY = "category";
	public static final String PARAM_SUBCATEGORY = "subcategory";
	public static final String REMOTE_IMAGES_URL = "http://127.0.0.1:18080/list";
	public static final String THUMB_RES_PREFIX = "thumb_border_";
	public static final String BORDER_RES_PREFIX = "border_";
	public static final String FILE_URI_PREFIX = "file://";
	public static final String CAPTURE_FILE_NAME = "capture.jpg";

	// subcategory folder names on the image server
	public static final String CATEGORY_BACKGROUND = "background";
	public static final String CATEGORY_TEXT = "text";
	public static final String CATEGORY_EFFECTS = "effects";
	public static final String CATEGORY_BABY_OTHER = "baby_other";
	public static final String CATEGORY_BABY_SCHOOL = "baby_school";
	public static final String CATEGORY_BABY_DISPLAY = "baby_display";
	public static final String CATEGORY_VALENTINE = "valentine";
	public static final String CATEGORY_LOVE = "love";
	public static final String CATEGORY_LOVE_TEXT = "love_text";
	public static final String CATEGORY_HAT = "hat";
	public static final String CATEGORY_HAIR = "hair";
	public static final String CATEGORY_GLASSES = "glasses";
	public static final String CATEGORY_BEARD = "beard";
	public static final String CATEGORY_FLOWER = "flower";
	public static final String CATEGORY_TROLL_FACE = "troll_face";
	public static final String CATEGORY_SMILEYS_O = "smileys_o";
	public static final String CATEGORY_SMILEYS_B = "smileys_b";
	public static final String CATEGORY_SMILEYS_C_O = "smileys_c_o";
	public static final String CATEGORY_SMILEYS_C_W = "smileys_c_w";
	public static final String CATEGORY_SNOWMAN = "snowman";
	public static final String CATEGORY_SMAXS_BALL = "smaxs_ball";
	public static final String CATEGORY_XMAS_TREE = "xmas_tree";
	public static final String CATEGORY_XMAS_MAN = "xmas_man";
	public static final String CATEGORY_ANIMAL = "animal";
	public static final String CATEGORY_PANDA = "panda";
	public static final String CATEGORY_VEHICLE = "vehicle";
	public static final String CATEGORY_MONSTER = "monster";
	public static final String CATEGORY_TREE = "tree";
	public static final String CATEGORY_CHIBI = "chibi";
	public static final String CATEGORY_HALLOWEN = "hallowen";
	public static final String CATEGORY_TRACE = "trace";

	public static String getPhotoDir() {
		// If a plain file already sits at this path, mkdirs creates nothing and the path is still
		// returned, so later writes into it fail; LayersTest uses this to force a failed save.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoVideoMaker");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getCapturePath(boolean png) {
		// Yields "<photo dir>/<millis>.png" or ".jpg"; two calls within the same millisecond
		// produce the same path.
		return getPhotoDir() + File.separator + System.currentTimeMillis() + (png ? ".png" : ".jpg");
	}

	public static boolean saveBitmap(Context context, Bitmap bitmap, File file, boolean scanMedia) {
		// A null bitmap returns false without creating or touching the file.
		if (bitmap == null) {
			return false;
		}
		// The extension check ignores case, so "a.PNG" is written as PNG; every other name,
		// ".jpeg" included, is written as JPEG.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 95 affects JPEG only; PNG is lossless and ignores it.
				bitmap.compress(format, 95, out);
			} finally {
				// The finally block closes the stream even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			// Any IOException from opening or closing gives false, and the media scan is skipped.
			return false;
		}
		if (scanMedia) {
			// The scan runs asynchronously with no completion callback, so true does not mean the
			// gallery lists the file yet.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		}
		return true;
	}
}
