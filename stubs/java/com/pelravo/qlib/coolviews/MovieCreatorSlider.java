// Stand-in for the maker's qlib slider library: a SeekBar that reports user changes.
package com.pelravo.qlib.coolviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MovieCreatorSlider extends SeekBar {
	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private OnValueChangedListener listener;

	public MovieCreatorSlider(Context context) {
		this(context, null);
	}

	public MovieCreatorSlider(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public MovieCreatorSlider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && listener != null) {
					listener.onValueChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}
}
