// Stand-in for the maker's qlib progress library: a plain horizontal progress bar, 0..100.
package com.pelravo.qlib.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MovieCreatorNumberProgressBar extends ProgressBar {
	public MovieCreatorNumberProgressBar(Context context) {
		this(context, null);
	}

	public MovieCreatorNumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MovieCreatorNumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminate(false);
		setMax(100);
	}
}
