package it.nogood.android.getsportmedia;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * After a cover loads, builds a palette from the shown image and colours that row's header.
 */
final class ImageLoadCallback implements com.squareup.picasso.e {

	final TimelineAdapter outer;
	final TimelineViewHolder viewHolder;
	
	ImageLoadCallback(TimelineAdapter outer, TimelineViewHolder viewHolder) {
		this.outer = outer;
		this.viewHolder = viewHolder;
	}

	@Override
	public void a() {

		Drawable drawable = viewHolder.imageView.getDrawable();

		// The drawable is copied at its intrinsic size because the palette is built from a Bitmap.
		Bitmap bitmap = TimelineAdapter.drawableToBitmap(drawable , drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		androidx.h.a.b_2.a(bitmap, new ColorPaletteCallback(this));
	}

	@Override
	public void b() {
		Log.d("MyRecyclerAdapter", "Picasso error");
	}
}
