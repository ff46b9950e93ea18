/*
 * Picks header colors from a generated palette and applies them to the row header held by the
 * ImageLoadCallback's view holder. Dark-muted background with light-muted text is used when both
 * swatches exist, otherwise a vibrant background, or else dark gray, with white text.
 */
package it.nogood.android.getsportmedia;

import android.graphics.Color;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

final class ColorPaletteCallback implements Palette.PaletteAsyncListener {

	final ImageLoadCallback callback;
	
	ColorPaletteCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onGenerated(Palette palette) {

		int color = Color.DKGRAY;
		int textColor = Color.WHITE;

		if (palette.getSwatchForTarget(Target.DARK_MUTED) != null 
			&& palette.getSwatchForTarget(Target.LIGHT_MUTED) != null) {
			color = palette.getSwatchForTarget(Target.DARK_MUTED).getRgb();
			textColor = palette.getSwatchForTarget(Target.LIGHT_MUTED).getRgb();
		} else if (palette.getSwatchForTarget(Target.VIBRANT) != null) {
			color = palette.getSwatchForTarget(Target.VIBRANT).getRgb();
		}

		// Alpha 128 of 255 makes the background about half transparent over the image.
		color = Color.argb(128, Color.red(color),
				Color.green(color), Color.blue(color));

		callback.viewHolder.headerView.setBackgroundColor(color);
		callback.viewHolder.headerView.setTextColor(textColor);
		
	}
}
