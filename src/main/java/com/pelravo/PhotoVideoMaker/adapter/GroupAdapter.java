package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.model.VideoEditorStampImageOb;

import java.util.List;

// Rows of icon + title for the groups and the tools of a group.
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> implements View.OnClickListener {

	private final LayoutInflater inflater;
	private final RecyclerView recyclerView;
	private List<VideoEditorStampImageOb> items;
	private final AdapterCallbacks.OnItemClickListener<VideoEditorStampImageOb> listener;

	public GroupAdapter(Context context, RecyclerView recyclerView, List<VideoEditorStampImageOb> items,
			AdapterCallbacks.OnItemClickListener<VideoEditorStampImageOb> listener) {
		this.inflater = LayoutInflater.from(context);
		this.recyclerView = recyclerView;
		this.items = items;
		this.listener = listener;
	}

	// The caller may pass the list this adapter already holds, so it is kept, not copied.
	public void setItems(List<VideoEditorStampImageOb> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.videoeditor_item_group, parent, false);
		view.setOnClickListener(this);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		VideoEditorStampImageOb item = items.get(position);
		holder.icon.setImageResource(item.getIcon());
		holder.title.setText(item.getTitle());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		int position = recyclerView.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION) {
			listener.onItemClick(view, items.get(position), position);
		}
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;

		Holder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.iv_group_icon);
			title = (TextView) view.findViewById(R.id.tv_group_title);
		}
	}
}
