/*
 * Switches a ViewFlipper to the direct child with a given id, fading for pushLevel and sliding for
 * backToLevel. The animations are set before every switch, so each call overrides the previous
 * direction.
 */
package unnamed;

import android.app.Activity;
import android.widget.ViewFlipper;

// Moves a ViewFlipper between its level children by id: fading forward, sliding back.
public class ViewFlipperController {
	private final Activity activity;
	private final ViewFlipper flipper;

	public ViewFlipperController(Activity activity, ViewFlipper flipper, int levels) {
		this.activity = activity;
		this.flipper = flipper;
	}

	public void pushLevel(int childId) {
		flipper.setInAnimation(activity, android.R.anim.fade_in);
		flipper.setOutAnimation(activity, android.R.anim.fade_out);
		show(childId);
	}

	public void backToLevel(int childId) {
		flipper.setInAnimation(activity, android.R.anim.slide_in_left);
		flipper.setOutAnimation(activity, android.R.anim.slide_out_right);
		show(childId);
	}

	private void show(int childId) {
		// findViewById also finds deeper descendants, but indexOfChild only matches direct
		// children, so an id of a nested view or a missing id gives -1.
		int index = flipper.indexOfChild(flipper.findViewById(childId));
		// An unknown id or the already shown child changes nothing, so no animation plays.
		if (index >= 0 && index != flipper.getDisplayedChild()) {
			flipper.setDisplayedChild(index);
		}
	}
}
