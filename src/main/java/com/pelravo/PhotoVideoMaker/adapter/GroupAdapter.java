/*
 * Binds a group or tool entry's icon resource and title into an inflated videoeditor_item_group
 * row. Row creation, click reporting and selection marking all come from RowAdapter.
 */
package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.model.VideoEditorStampImageOb;

import java.util.List;

// Rows of icon + title for the groups and the tools of a group.
public class GroupAdapter extends RowAdapter<VideoEditorStampImageOb> {

	public GroupAdapter(Context context, RecyclerView recyclerView, List<VideoEditorStampImageOb> items,
			AdapterCallbacks.OnItemClickListener<VideoEditorStampImageOb> listener) {
		super(context, recyclerView, R.layout.videoeditor_item_group, items, listener);
	}

	/**
	 * RowAdapter calls this on every bind, including for recycled rows, so both views must be set
	 * each time.
	 */
	@Override
	void bind(View row, VideoEditorStampImageOb item) {
		((ImageView) row.findViewById(R.id.iv_group_icon)).setImageResource(item.getIcon());
		((TextView) row.findViewById(R.id.tv_group_title)).setText(item.getTitle());
	}
}
