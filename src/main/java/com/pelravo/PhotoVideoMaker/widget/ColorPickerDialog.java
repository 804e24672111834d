/*
 * Lets the user compose an ARGB colour from four SeekBars of 0..255, one per channel. Every change
 * repaints the preview from getColor, and OK passes that value to the listener before dismissing.
 * The cancel button and back both reach the listener's onCancel through the dialog's cancel
 * listener. Without showAlpha, the alpha bar is built but not added and stays at 255, so the
 * result is opaque.
 */
package com.pelravo.PhotoVideoMaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pelravo.PhotoVideoMaker.R;

// Colour picker built in code: A (only when showAlpha), R, G, B SeekBars over a preview swatch.
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
	public interface OnColorSelectedListener {
		void onColorSelected(ColorPickerDialog dialog, int color);
		void onCancel(ColorPickerDialog dialog);
	}

	/**
	 * TINTS[i] colours bar i, and the index order A, R, G, B matches both bars and getColor.
	 */
	private static final int[] TINTS = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };
	private final SeekBar[] bars = new SeekBar[4];
	private final View preview;

	public ColorPickerDialog(Context context, int color, boolean showAlpha, final OnColorSelectedListener listener) {
		super(context);
		setTitle(R.string.dlg_pick_color);
		// This is 16dp in pixels. For example, density 2 gives 32, which also makes the preview
		// 96px tall.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		preview = new View(context);
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
		// For example, 0x80FF0000 with showAlpha starts the bars at 128, 255, 0, 0; without
		// showAlpha it starts them at 255, 255, 0, 0.
		int[] values = { showAlpha ? Color.alpha(color) : 255, Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(values[i]);
			// mutate gives this bar its own drawable state, so the tint does not spread to other
			// SeekBars that share it.
			bars[i].getProgressDrawable().mutate().setColorFilter(TINTS[i], PorterDuff.Mode.SRC_IN);
			bars[i].setOnSeekBarChangeListener(this);
			bars[i].setPadding(pad, pad, pad, pad);
			if (i > 0 || showAlpha) {
				root.addView(bars[i]);
			}
		}
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(R.string.dlg_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() fires the OnCancelListener set below, which forwards to
				// listener.onCancel.
				cancel();
			}
		});
		Button ok = new Button(context);
		ok.setText(R.string.dlg_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onColorSelected(ColorPickerDialog.this, getColor());
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(ColorPickerDialog.this);
			}
		});
		// setProgress ran before each bar's listener was attached, so the preview is painted once
		// here.
		preview.setBackgroundColor(getColor());
	}

	private int getColor() {
		return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
