/*
 * Backs the timeline RecyclerView with a paginated Parse query. The constructor builds a
 * ParseQueryAdapter from the repository's factory for the author, listens for loads and starts the
 * first one. Rows are counted and read from that query adapter, and cover images are loaded by
 * Picasso with an ImageLoadCallback for header coloring. Binding a row whose item is null asks for
 * the next page, and loadListener, when set, is told after each load that reports no exception.
 */
package it.nogood.android.getsportmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import it.nogood.android.getsportmedia.data.GalleryRepository;
import it.nogood.android.getsportmedia.util.ParseLoginHelper;

import java.util.List;

final class TimelineAdapter  extends RecyclerView.Adapter {

    private Context context;
    ParseQueryAdapter queryAdapter;
    LoadFinishedListener loadListener = null;
    
    /**
     * Lets the anonymous load listener reach this adapter, since inside it 'this' is the listener
     * itself.
     */
    TimelineAdapter self = this;
	
	public TimelineAdapter(final Context context, final String authorId) {

		this.context = context;
		
		final GalleryRepository repository = GalleryRepository.getInstance(this.context);
		
        ParseQueryAdapter.QueryFactory<ParseObject> factory = repository.getTimelineQueryFactory(authorId);

        // Create the ParseQueryAdapter that loads the timeline galleries
        queryAdapter = new ParseQueryAdapter(this.context, factory) {
            @Override
            public View getItemView(ParseObject object, View view, ViewGroup parent) {
                // The query adapter here supplies data only, but its getItemView must still return
                // a view, so the row layout is inflated when none is recycled.
                super.getItemView(object, view, parent);
                return view != null ? view :
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_row, parent, false);
            }
        };

        queryAdapter.addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener<ParseObject>() {

            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(List<ParseObject> objects, Exception e) {
            	// On error the session handler runs and the method returns before notifying
            	// loadListener.
            	if(e != null){
            		Log.e(getClass().getName(), e.getMessage());
            		ParseLoginHelper.handleSessionError((ParseException) e);
            		return;
            	}else{
                    if (objects != null) {
                        Log.d(getClass().getName(), "timeline: " + objects.size() + " items");
                        self.notifyDataSetChanged();
                    }
            	}

            	if(loadListener!=null){
            		loadListener.onLoadFinished();
            	}
            }
        });

        // Set the pagination
        queryAdapter.setPaginationEnabled(true);
        // Pages hold 15 objects; onBindViewHolder treats a null item as the slot past the loaded
        // page and requests the next one.
        queryAdapter.setObjectsPerPage(15);

        // Execute the query
        queryAdapter.loadObjects();
	}
	
	/**
	 * Draws the drawable stretched to width by height onto a new ARGB_8888 bitmap. Any exception,
	 * such as createBitmap rejecting a zero or negative size, is logged and gives null.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable, int width, int height) {

	    Bitmap bitmap = null;

	    try{

	    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, width, height);
		    drawable.draw(canvas);
	    }catch(Exception e){
	    	io.fabric.sdk.android.Fabric.getLogger().e("BUG", e.getMessage());
	    	return null;
	    }


	    return bitmap;
	}
	
	@Override
	public int getItemCount() {
		
		return queryAdapter.getCount();
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {	
		
		final TimelineViewHolder SViewHolder = (TimelineViewHolder) viewHolder;
		
		// Positions at or past getCount get a fixed header text and no image.
		if(i < queryAdapter.getCount()){
	        final ParseObject item = queryAdapter.getItem(i);
	        if (item != null) {
				Picasso.get()
					.load(GalleryRepository.rewriteHost(item.getString("coverImage")))
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder)
					.into(SViewHolder.imageView , new ImageLoadCallback(this, SViewHolder));
				
				SViewHolder.headerView.setText(item.getString("name"));
	        } else {
	        	Log.d("Timeline", "reached the end...");
		    	// Binding the null slot triggers the next page, and the header shows a loading
		    	// message until the load completes and notifyDataSetChanged rebinds.
		    	queryAdapter.loadNextPage();

	        	SViewHolder.headerView.setText("Caricamento in corso");
	        }
		} else {		
			SViewHolder.headerView.setText("PROVA UTENTE");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		
		Log.v(getClass().getName(), "onCreateViewHolder (0) onClick");
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timeline_row2, viewGroup, false);

		return new TimelineViewHolder(view, R.id.timeline_row_image, R.id.timeline_row_header);
	}

}
