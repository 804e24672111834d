// Stand-in for the maker's ad service toast: a plain toast.
package com.pelravo.adv.more.ui;

import android.content.Context;
import android.widget.Toast;

public class AdToast {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
