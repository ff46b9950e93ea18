/*
 * Turns taps on RecyclerView rows into adapter positions for an ItemClickListener. Each
 * intercepted event is copied, hit-tested against the children and fed to a gesture detector that
 * returns true only for a single tap up. On a hit the position is delivered and the event
 * consumed; otherwise the method returns false and the RecyclerView handles the event itself.
 */
package it.nogood.android.getsportmedia;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryTouchListener implements RecyclerView.OnItemTouchListener {

    GestureDetector gestureDetector;

    private ItemClickListener listener;
    
    public GalleryTouchListener(Context context, ItemClickListener listener) {

	        this.listener = listener;
	        gestureDetector = new GestureDetector(context ,new GestureDetector.SimpleOnGestureListener(){
	            @Override
	            public boolean onSingleTapUp(MotionEvent e) {
	                return true;
	            }
	        });
    }
	
	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

		// work on a copy of the MotionEvent
       final MotionEvent eventCopy = MotionEvent.obtain(e);
       final float x = eventCopy.getX();
       final float y = eventCopy.getY();
       		
       // Find the child view that was touched (perform a hit test)
       View childView = null;
       // Children are scanned from last to first so the topmost drawn view wins where children
       // overlap, and bounds include each child's translation.
       for (int i = recyclerView.getChildCount()-1; i >= 0; i--) {
           View child = recyclerView.getChildAt(i);

           float translationX = child.getTranslationX();
           float translationY = child.getTranslationY();

           if (x >= child.getLeft() + translationX && 
        		   x <= child.getRight() + translationX && 
        		   y >= child.getTop() + translationY && 
        		   y <= child.getBottom() + translationY) {
        	   
               childView = child;
               break;
           }
       }

       // Since only onSingleTapUp returns true, down and move events fall through, and only the up
       // event of a tap triggers a click.
       if (childView != null && listener != null && gestureDetector.onTouchEvent(eventCopy)) {
           RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
           listener.onItemClick(viewHolder != null ? viewHolder.getAdapterPosition() : -1);
           // Both return paths recycle the copy taken from the MotionEvent pool.
           eventCopy.recycle();
           return true;
       }

       eventCopy.recycle();
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
	
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
