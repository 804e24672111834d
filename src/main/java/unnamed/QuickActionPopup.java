/*
 * Builds a dropdown popup whose rows are added one at a time from ActionItems. Each row shows the
 * item's icon at its left and its title, padded by 10dp. A tap reports the row's position and the
 * item's action id to the listener, if one is set, and then closes the popup. show anchors the
 * popup below a view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

// A popup with one row (icon + title) per ActionItem; a row click reports it and closes the popup.
public class QuickActionPopup extends PopupWindow {
	public interface OnActionItemClickListener {
		void onItemClick(QuickActionPopup source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout container;
	private OnActionItemClickListener listener;

	public QuickActionPopup(Context context, int orientation) {
		super(context);
		this.context = context;
		container = new LinearLayout(context);
		// Takes a LinearLayout orientation constant, so rows stack vertically or side by side.
		container.setOrientation(orientation);
		container.setBackgroundColor(Color.DKGRAY);
		setContentView(container);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Focusable so the popup takes key events, letting back dismiss it.
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The position is the child count at the moment of adding and is captured per row: the
		// first row reports 0, the second 1, and so on.
		final int pos = container.getChildCount();
		int pad = DensityUtil.dpToPx(context, 10);
		TextView row = new TextView(context);
		row.setText(item.getTitle());
		row.setTextColor(Color.WHITE);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setCompoundDrawablePadding(pad);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the popup closes whether or not one is set.
				if (listener != null) {
					listener.onItemClick(QuickActionPopup.this, pos, item.getActionId());
				}
				dismiss();
			}
		});
		container.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// Places the popup just below the anchor view.
		showAsDropDown(anchor);
	}
}
