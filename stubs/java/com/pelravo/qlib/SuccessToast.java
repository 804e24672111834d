// Stand-in for the maker's qlib success toast: a plain toast.
package com.pelravo.qlib;

import android.content.Context;
import android.widget.Toast;

public class SuccessToast {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
