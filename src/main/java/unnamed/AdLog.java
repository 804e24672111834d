/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null".
 */
package unnamed;

import android.util.Log;

public class AdLog {
	public static void logDebug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
