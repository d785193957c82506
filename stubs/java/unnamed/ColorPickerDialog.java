// Stand-in for a colour-picker library's dialog; the library is not available here.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Lets the user pick an opaque colour with red, green and blue sliders and a preview.
 */
public class ColorPickerDialog extends AlertDialog {

	public interface OnColorChangedListener {
		void onDismiss(ColorPickerDialog dialog);

		void onColorChanged(ColorPickerDialog dialog, int color);
	}

	private final OnColorChangedListener listener;
	private final View preview;
	private final SeekBar redBar;
	private final SeekBar greenBar;
	private final SeekBar blueBar;

	public ColorPickerDialog(Context context, int color, OnColorChangedListener listener) {
		super(context);
		this.listener = listener;

		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		SeekBar.OnSeekBarChangeListener updater = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		redBar = addBar(layout, "Red", Color.red(color), updater);
		greenBar = addBar(layout, "Green", Color.green(color), updater);
		blueBar = addBar(layout, "Blue", Color.blue(color), updater);
		updatePreview();
		setView(layout);

		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ColorPickerDialog.this.listener.onColorChanged(ColorPickerDialog.this,
						currentColor());
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ColorPickerDialog.this.listener.onDismiss(ColorPickerDialog.this);
			}
		});
		// Backing out of the dialog counts as cancelling it.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ColorPickerDialog.this.listener.onDismiss(ColorPickerDialog.this);
			}
		});
	}

	private static SeekBar addBar(LinearLayout layout, String label, int value,
			SeekBar.OnSeekBarChangeListener updater) {
		Context context = layout.getContext();
		TextView text = new TextView(context);
		text.setText(label);
		layout.addView(text);
		SeekBar bar = new SeekBar(context);
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(updater);
		layout.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private int currentColor() {
		return Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
	}

	private void updatePreview() {
		preview.setBackgroundColor(currentColor());
	}
}
