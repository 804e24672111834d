package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMImageUri;

import java.util.List;

// Thumbnails of drawables or remote images; when selectable, a click marks the clicked row.
public class PhotoLevelAdapter extends RecyclerView.Adapter<PhotoLevelAdapter.Holder> implements View.OnClickListener {

	static final int SELECTED_COLOR = 0xFF33B5E5;

	private final LayoutInflater inflater;
	private final RecyclerView recyclerView;
	private List<VideoEditorMImageUri> items;
	private final AdapterCallbacks.OnItemClickListener<VideoEditorMImageUri> listener;
	private boolean selectable;
	private int selectedPosition = RecyclerView.NO_POSITION;

	public PhotoLevelAdapter(Context context, RecyclerView recyclerView, List<VideoEditorMImageUri> items,
			AdapterCallbacks.OnItemClickListener<VideoEditorMImageUri> listener) {
		this.inflater = LayoutInflater.from(context);
		this.recyclerView = recyclerView;
		this.items = items;
		this.listener = listener;
	}

	// The caller may pass the list this adapter already holds, so it is kept, not copied.
	public void setItems(List<VideoEditorMImageUri> items) {
		this.items = items;
		selectedPosition = RecyclerView.NO_POSITION;
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.videoeditor_item_photo, parent, false);
		view.setOnClickListener(this);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		VideoEditorMImageUri item = items.get(position);
		ImageLoader loader = VideoEditorApplication.getImageLoader();
		if (item.isDrawable()) {
			// a recycled row may still be waiting for a remote thumbnail
			loader.cancelDisplayTask(holder.thumb);
			holder.thumb.setImageResource(item.getUrlDrawable());
		} else {
			loader.displayImage(item.getUrlThuml(), holder.thumb);
		}
		boolean selected = position == selectedPosition;
		holder.itemView.setSelected(selected);
		holder.itemView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		int position = recyclerView.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		if (selectable) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
		listener.onItemClick(view, items.get(position), position);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView thumb;

		Holder(View view) {
			super(view);
			thumb = (ImageView) view; // the padding shows the marking background
		}
	}
}
