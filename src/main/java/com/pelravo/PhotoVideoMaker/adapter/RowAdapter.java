/*
 * Subclasses supply only a row layout and a bind method; this base inflates rows, routes every row
 * click to itself and repaints the selection. A click resolves the row's adapter position, marks
 * it when selectable, and only then forwards the item to the listener. Selection lives only in
 * selectedPosition, and each change rebinds all rows.
 */
package com.pelravo.PhotoVideoMaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// The screen's RecyclerView rows: keeps the caller's list, reports row clicks and, when selectable, marks the clicked row.
abstract class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private final LayoutInflater inflater;
	private final RecyclerView recyclerView;
	private final int rowLayout;
	private final AdapterCallbacks.OnItemClickListener<T> listener;
	private List<T> items;
	private boolean selectable;
	/**
	 * NO_POSITION (-1) matches no row, so nothing is marked until a click or a setSelectedPosition
	 * call.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;

	RowAdapter(Context context, RecyclerView recyclerView, int rowLayout, List<T> items, AdapterCallbacks.OnItemClickListener<T> listener) {
		this.inflater = LayoutInflater.from(context);
		this.recyclerView = recyclerView;
		this.rowLayout = rowLayout;
		this.items = items;
		this.listener = listener;
	}

	abstract void bind(View row, T item);

	// The caller may pass the list this adapter already holds, so it is kept, not copied.
	public void setItems(List<T> items) {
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
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = inflater.inflate(rowLayout, parent, false);
		// One listener object serves all rows, and the position is looked up at click time, so a
		// recycled row reports its current item.
		row.setOnClickListener(this);
		return new RecyclerView.ViewHolder(row) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind(holder.itemView, items.get(position));
		boolean selected = position == selectedPosition;
		holder.itemView.setSelected(selected);
		// The background is reset on every bind, because a recycled row may still carry the colour
		// of a previously selected row.
		holder.itemView.setBackgroundColor(selected ? 0xFF33B5E5 : Color.TRANSPARENT);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		int position = recyclerView.getChildAdapterPosition(view);
		// A click on a row that is being removed or is not yet laid out has no adapter position,
		// so it is dropped.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		if (selectable) {
			setSelectedPosition(position);
		}
		listener.onItemClick(view, items.get(position), position);
	}
}
