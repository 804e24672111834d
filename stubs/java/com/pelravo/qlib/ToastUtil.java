// Stand-in for the maker's qlib toast helper.
package com.pelravo.qlib;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
