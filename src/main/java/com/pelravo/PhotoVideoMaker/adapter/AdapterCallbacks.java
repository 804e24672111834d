/*
 * Row callbacks: a click reports the row view, its item and its position.
 */
package com.pelravo.PhotoVideoMaker.adapter;

import android.view.View;

public interface AdapterCallbacks {

	interface OnItemClickListener<T> {
		void onItemClick(View view, T item, int position);

		void onItemLongClick(int position, int positionY);
	}
}
