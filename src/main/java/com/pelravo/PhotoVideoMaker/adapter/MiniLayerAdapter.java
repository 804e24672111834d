package com.pelravo.PhotoVideoMaker.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMiniLayerItem;
import com.pelravo.PhotoVideoMaker.ui.VideoEditorPhotoEditActivity;

import java.util.List;

// Rows of the layer list: the layer's picture and a button that opens the opacity slider for it.
public class MiniLayerAdapter extends ArrayAdapter<VideoEditorMiniLayerItem> {

	private final VideoEditorPhotoEditActivity activity;
	private final int resource;

	// Layers get their bitmap after their row is made; once one is laid out with it, rows are rebound.
	private final View.OnLayoutChangeListener pictureArrived = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
			if (((ImageView) v).getDrawable() != null) {
				v.removeOnLayoutChangeListener(this);
				v.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}
	};

	public MiniLayerAdapter(VideoEditorPhotoEditActivity activity, int resource, List<VideoEditorMiniLayerItem> items) {
		super(activity, resource, items);
		this.activity = activity;
		this.resource = resource;
	}

	public VideoEditorMiniLayerItem getItemAt(int position) {
		return getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(resource, parent, false);
		ImageView layer = getItem(position).getImageLayer();
		Drawable picture = layer.getDrawable();
		if (picture == null) {
			layer.removeOnLayoutChangeListener(pictureArrived);
			layer.addOnLayoutChangeListener(pictureArrived);
		} else {
			// a copy: one drawable cannot be bounded by two views
			picture = picture.getConstantState().newDrawable();
		}
		((ImageView) row.findViewById(R.id.iv_layer)).setImageDrawable(picture);
		row.findViewById(R.id.btn_layer_opacity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setCurrentLayerIndex(position);
				activity.showOpacitySlider();
			}
		});
		return row;
	}
}
