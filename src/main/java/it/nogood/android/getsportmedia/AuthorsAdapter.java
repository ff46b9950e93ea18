package it.nogood.android.getsportmedia;

import android.content.Context;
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

import java.util.List;

import it.nogood.android.getsportmedia.data.ApiClientQueryFactory;
import it.nogood.android.getsportmedia.data.GalleryRepository;
import it.nogood.android.getsportmedia.util.ParseLoginHelper;

/**
 * Feeds a RecyclerView from a ParseQueryAdapter. The query adapter holds the loaded authors in
 * pages of 20, and this class reports its count and binds rows from it.
 */
final class AuthorsAdapter extends RecyclerView.Adapter {
    Reloadable refreshCallback;
    AuthorsAdapter self;
    private Context context;
    ParseQueryAdapter queryAdapter;

    public AuthorsAdapter(Context context) {
        this.self = this;
        this.context = context;
        GalleryRepository repo = GalleryRepository.getInstance(this.context);
        ParseQueryAdapter.QueryFactory<ParseObject> factory = new ApiClientQueryFactory(repo);
        final ParseQueryAdapter q = new ParseQueryAdapter(context, factory) {
            public View getItemView(ParseObject object, View v, ViewGroup parent) {
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.authors_row,parent,false);
                }
                super.getItemView(object, v, parent);
                return v;
            }
        };
        q.addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener() {
            @Override
            public void onLoading() {
                Log.d(getClass().getName(), "onLoading");
            }

            @Override
            public void onLoaded(List list, Exception e) {
                // On error the exception is logged and passed to session handling. The cast
                // assumes every load error is a ParseException.
                if (e != null){
                    Log.e(getClass().getName(), e.getMessage());
                    ParseLoginHelper.handleSessionError((ParseException)e);
                    return;
                }
                Log.d(getClass().getName(), "onLoaded");
                AuthorsAdapter.this.self.notifyDataSetChanged();
                // refreshCallback is never cleared, so after one pull every later load, next pages
                // included, calls it again.
                if (AuthorsAdapter.this.refreshCallback != null){
                    AuthorsAdapter.this.refreshCallback.refresh();
                }
            }
        });

        // Each page holds 20 authors, so the count grows in steps of 20 as further pages load.
        q.setPaginationEnabled(true);
        q.setObjectsPerPage(20);

        // Loading starts in the constructor, so the first query runs as soon as the adapter
        // exists.
        q.loadObjects();
        this.queryAdapter = q;

    }

    // Number of items
    @Override
    public int getItemCount() {
        // The count comes from the query adapter, so rows appear only after a load completes.
        return this.queryAdapter.getCount();
    }


    // Creates the row view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.authors_row, parent, false);
        // Reuses TimelineViewHolder with the author row's image and title ids.
        return new TimelineViewHolder(v, R.id.authors_row_image, R.id.authors_row_title);
    }

    // Binds the author at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // - replace the contents of the view with that element
        TimelineViewHolder holder = (TimelineViewHolder) viewHolder;

        // Checks for whether or not query actually has enough items to show index
        // Necessary because onBindViewHolder can be called even when not all objects have been loaded
        if (position < queryAdapter.getCount()) {
            // Found good index
            ParseObject o = queryAdapter.getItem(position);
            // Checks here to make sure that the item at index exists, in case we have not loaded it yet
            if (o != null) {

                // A null or empty "image" gets the placeholder drawable. Otherwise the host is
                // rewritten and Picasso loads the URL.
                String url = "";


                if (o.getString("image") != null){
                    url = o.getString("image");
                }


                if (url.length() > 0){
                    url = GalleryRepository.rewriteHost(url);

                    Picasso.get()
                            .load(url)
                            .placeholder(R.drawable.placeholder_square)
                            .error(R.drawable.placeholder_square)
                            .into(holder.imageView, null);
                }
                else {
                    Drawable imageResource = androidx.core.content.res.ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.placeholder_square, null);

                    // Add it to cell
                    holder.imageView.setImageDrawable(imageResource);
                }

                holder.headerView.setText(o.getString("fullName"));
            } else {
                // If item at index does not exist, we paint an initial image and label instead
                holder.imageView.setImageResource(R.drawable.placeholder_square);
                holder.headerView.setText("Caricamento in corso");
                // Trigger the next load here
                queryAdapter.loadNextPage();
            }


        }
    }
}
