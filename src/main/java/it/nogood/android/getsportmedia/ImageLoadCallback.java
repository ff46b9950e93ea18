/*
 * Runs after Picasso loads a row's cover image: it renders the shown drawable into a bitmap at its
 * intrinsic size and starts asynchronous palette generation, whose ColorPaletteCallback reads
 * viewHolder from this object to color the header.
 */
package it.nogood.android.getsportmedia;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

final class ImageLoadCallback implements com.squareup.picasso.Callback {

	final TimelineAdapter adapter;
	final TimelineViewHolder viewHolder;
	
	ImageLoadCallback(TimelineAdapter adapter, TimelineViewHolder viewHolder) {
		this.adapter = adapter;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onSuccess() {

		Drawable drawable = viewHolder.imageView.getDrawable();

		Bitmap bitmap = TimelineAdapter.drawableToBitmap(drawable , drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		androidx.palette.graphics.Palette.generateAsync(bitmap, new ColorPaletteCallback(this));
	}

	@Override
	public void onError(Exception e) {
		Log.d("MyRecyclerAdapter", "Picasso error");
	}
}
