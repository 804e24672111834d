package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMImageUri;

import java.util.List;

// Thumbnails of drawables or remote images.
public class PhotoLevelAdapter extends RowAdapter<VideoEditorMImageUri> {

	public PhotoLevelAdapter(Context context, RecyclerView recyclerView, List<VideoEditorMImageUri> items,
			AdapterCallbacks.OnItemClickListener<VideoEditorMImageUri> listener) {
		super(context, recyclerView, R.layout.videoeditor_item_photo, items, listener);
	}

	// A new list marks no row.
	@Override
	public void setItems(List<VideoEditorMImageUri> items) {
		setSelectedPosition(RecyclerView.NO_POSITION);
		super.setItems(items);
	}

	@Override
	void bind(View row, VideoEditorMImageUri item) {
		ImageView thumb = (ImageView) row; // the padding shows the marking background
		ImageLoader loader = VideoEditorApplication.getImageLoader();
		if (item.isDrawable()) {
			// a recycled row may still be waiting for a remote thumbnail
			loader.cancelDisplayTask(thumb);
			thumb.setImageResource(item.getUrlDrawable());
		} else {
			loader.displayImage(item.getUrlThumb(), thumb);
		}
	}
}
