/*
 * Holds a timeline row's image and header views, looked up once by ids the caller passes, so
 * binding and palette callbacks reuse them.
 */
package it.nogood.android.getsportmedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TimelineViewHolder extends RecyclerView.ViewHolder {
		
	protected ImageView imageView;
	protected TextView headerView;
	
	public TimelineViewHolder(View itemView, int imageId, int headerId) {
		super(itemView);
		imageView = itemView.findViewById(imageId);
		headerView = itemView.findViewById(headerId);
	}

}
