// Stand-in for the colour-picker library, which no registry here serves: a dialog of colour
// swatches in a grid. A tap on a swatch hands its colour on and closes the dialog; closing it
// any other way is a cancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPicker {

	public interface OnChooseColorListener {
		void onChooseColor(int position, int color);

		void onCancel();
	}

	private static final String[] COLORS = { "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
			"#8CEEE8", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E",
			"#607D8B", "#000000" };

	private final Activity activity;
	private OnChooseColorListener listener;
	private int defaultColor;
	private boolean round;
	private int columns = 5;
	private boolean chosen;

	public ColorPicker(Activity activity) {
		this.activity = activity;
	}

	public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
		this.listener = listener;
		return this;
	}

	public ColorPicker setDefaultColorButton(int color) {
		defaultColor = color;
		return this;
	}

	public ColorPicker setRoundColorButton(boolean round) {
		this.round = round;
		return this;
	}

	public ColorPicker setColumns(int columns) {
		this.columns = columns;
		return this;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(columns);
		int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < COLORS.length; i++) {
			final int position = i;
			final int color = Color.parseColor(COLORS[i]);
			GradientDrawable swatch = new GradientDrawable();
			swatch.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
			swatch.setColor(color);
			if (color == defaultColor) {
				swatch.setStroke(size / 8, Color.DKGRAY);
			}
			View button = new View(activity);
			button.setBackground(swatch);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen = true;
					dialog.dismiss();
					// Here a tap chooses the colour and closes the dialog at once, with no OK
					// button; in the library, a tap with this listener only marks the swatch, and
					// onChooseColor comes when the dialog's OK button is pressed.
					listener.onChooseColor(position, color);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(size / 10, size / 10, size / 10, size / 10);
			grid.addView(button, params);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!chosen) {
					listener.onCancel();
				}
			}
		});
		dialog.setContentView(grid);
		dialog.show();
	}
}
