package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.mediaselect.bean.VideoItem;

import java.util.List;

// Thumbnails of the video items' photos; one row is marked as the item being edited.
public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.Holder> implements View.OnClickListener {

	private final LayoutInflater inflater;
	private final RecyclerView recyclerView;
	private List<VideoItem> items;
	private final AdapterCallbacks.OnItemClickListener<VideoItem> listener;
	private boolean selectable;
	private int selectedPosition = RecyclerView.NO_POSITION;

	public VideoItemAdapter(Context context, RecyclerView recyclerView, List<VideoItem> items,
			AdapterCallbacks.OnItemClickListener<VideoItem> listener) {
		this.inflater = LayoutInflater.from(context);
		this.recyclerView = recyclerView;
		this.items = items;
		this.listener = listener;
	}

	// The caller may pass the list this adapter already holds, so it is kept, not copied.
	public void setItems(List<VideoItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.videoeditor_item_photo, parent, false);
		view.setOnClickListener(this);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// file:// URIs, which the image loader reads
		VideoEditorApplication.getImageLoader().displayImage(items.get(position).getUri().toString(), holder.thumb);
		boolean selected = position == selectedPosition;
		holder.itemView.setSelected(selected);
		holder.itemView.setBackgroundColor(selected ? PhotoLevelAdapter.SELECTED_COLOR : Color.TRANSPARENT);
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
			setSelectedPosition(position);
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
