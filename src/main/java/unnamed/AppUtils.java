/*
 * Small context helpers: one checks for a signing signature on the app's own package, one checks
 * for a connected network, and one opens the VAdGui screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelravo.adv.more.ui.VAdGui;

public class AppUtils {
	// true when the package manager reports a signing signature for this app's own package
	public static boolean hasSignature(Context context) {
		try {
			// GET_SIGNATURES makes the package manager fill in signatures; an unknown package
			// falls to the catch and counts as unsigned.
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return signatures != null && signatures.length > 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is null, which reads as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void launchEmptyView(Activity activity) {
		activity.startActivity(new Intent(activity, VAdGui.class));
	}
}
