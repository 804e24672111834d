package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Adds a gap to the right of and below each item.
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int horizontal;
	private final int vertical;

	public SpacingItemDecoration(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, horizontal, vertical);
	}
}
