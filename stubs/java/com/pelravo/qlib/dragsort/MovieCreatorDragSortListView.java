// Stand-in for the maker's qlib drag-sort library: a ListView that reports a row pressed at one position and released over another.
package com.pelravo.qlib.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MovieCreatorDragSortListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int downPosition = INVALID_POSITION;

	public MovieCreatorDragSortListView(Context context) {
		super(context);
	}

	public MovieCreatorDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieCreatorDragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		} else if (action == MotionEvent.ACTION_UP) {
			int upPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (dropListener != null && downPosition != INVALID_POSITION && upPosition != INVALID_POSITION && upPosition != downPosition) {
				dropListener.drop(downPosition, upPosition);
			}
			downPosition = INVALID_POSITION;
		}
		return super.onTouchEvent(ev);
	}

	// Moves the single checked position the way row from moved to to.
	public void moveCheckState(int from, int to) {
		int checked = getCheckedItemPosition();
		int moved = checked;
		if (checked == from) {
			moved = to;
		} else if (from < checked && checked <= to) {
			moved = checked - 1;
		} else if (to <= checked && checked < from) {
			moved = checked + 1;
		}
		if (moved != checked) {
			setItemChecked(moved, true);
		}
	}
}
