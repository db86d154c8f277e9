package com.pellemex.app.phone.mybatterywp.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

/**
 * Shows the colour it opened with above a grid of hues and greys. A click on a swatch hands its
 * opaque colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int COLUMNS = 6;

	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		View current = new View(context);
		current.setBackgroundColor(initialColor);
		layout.addView(current, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));

		// Two rows of hues, 30 degrees apart, then a row of greys from black to white.
		int[] colors = new int[3 * COLUMNS];
		for (int i = 0; i < 2 * COLUMNS; i++) {
			colors[i] = Color.HSVToColor(new float[] { i * 360f / (2 * COLUMNS), 1f, 1f });
		}
		for (int i = 0; i < COLUMNS; i++) {
			int grey = 255 * i / (COLUMNS - 1);
			colors[2 * COLUMNS + i] = Color.rgb(grey, grey, grey);
		}
		LinearLayout row = null;
		for (int i = 0; i < colors.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				layout.addView(row);
			}
			View swatch = new View(context);
			swatch.setBackgroundColor(colors[i]);
			swatch.setTag(colors[i]);
			swatch.setOnClickListener(this);
			row.addView(swatch, new LinearLayout.LayoutParams(size, size));
		}
		setTitle("Pick a colour");
		setContentView(layout);
	}

	@Override
	public void onClick(View swatch) {
		listener.colorChanged((Integer) swatch.getTag());
		dismiss();
	}
}
