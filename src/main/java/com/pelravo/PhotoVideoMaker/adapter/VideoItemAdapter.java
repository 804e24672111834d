package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.mediaselect.bean.VideoItem;

import java.util.List;

// Thumbnails of the video items' photos; one row is marked as the item being edited.
public class VideoItemAdapter extends RowAdapter<VideoItem> {

	public VideoItemAdapter(Context context, RecyclerView recyclerView, List<VideoItem> items,
			AdapterCallbacks.OnItemClickListener<VideoItem> listener) {
		super(context, recyclerView, R.layout.videoeditor_item_photo, items, listener);
	}

	@Override
	void bind(View row, VideoItem item) {
		// file:// URIs, which the image loader reads; the padding shows the marking background
		VideoEditorApplication.getImageLoader().displayImage(item.getUri().toString(), (ImageView) row);
	}
}
