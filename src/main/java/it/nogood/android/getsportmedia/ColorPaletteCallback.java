package it.nogood.android.getsportmedia;

import android.graphics.Color;

final class ColorPaletteCallback implements androidx.h.a.b_2.c_2 {

	final ImageLoadCallback callback;
	
	ColorPaletteCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void a(androidx.h.a.b_2 palette) {

		// Fallback when neither the swatch pair nor the single swatch exists: dark grey behind
		// white text.
		int color = Color.DKGRAY;
		int textColor = Color.WHITE;

		if (palette.a(androidx.h.a.c_2.f) != null 
			&& palette.a(androidx.h.a.c_2.d) != null) {
			color = palette.a(androidx.h.a.c_2.f).a;
			textColor = palette.a(androidx.h.a.c_2.d).a;
		} else if (palette.a(androidx.h.a.c_2.b) != null) {
			color = palette.a(androidx.h.a.c_2.b).a;
		}

		// Alpha 128 makes the header half transparent over the cover, e.g. 0xFF336699 becomes
		// 0x80336699.
		color = Color.argb(128, Color.red(color),
				Color.green(color), Color.blue(color));

		callback.viewHolder.headerView.setBackgroundColor(color);
		callback.viewHolder.headerView.setTextColor(textColor);
		
	}
}
