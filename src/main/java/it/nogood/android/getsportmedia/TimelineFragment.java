/*
 * Shows the timeline of galleries, optionally limited to one author id passed in the arguments.
 * onCreate reads the id and builds the TimelineAdapter, which starts loading at once. onCreateView
 * then attaches the adapter to a RecyclerView, opens GalleryActivity with the tapped gallery's
 * fields on a row tap, reloads on swipe, and loads a banner ad only when Google Play services are
 * available. The fragment becomes the adapter's load listener on the first swipe, so from then on
 * onLoadFinished stops the refresh spinner after each load.
 */
package it.nogood.android.getsportmedia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.parse.ParseException;
import com.parse.ParseObject;

import it.nogood.android.getsportmedia.data.GalleryRepository;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment showing the timeline of the galleries.
 *
 */
public final class TimelineFragment extends androidx.fragment.app.Fragment implements LoadFinishedListener {

    /**
     * Package-visible; created in onCreate and used from the touch and refresh listeners.
     */
    TimelineAdapter adapter;
	private String authorId;
    private boolean autoLoad = true;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;	

	public TimelineFragment() {
	}

	public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }
	
	public static TimelineFragment newInstance(String authorId) {
        final TimelineFragment fragment = new TimelineFragment();
        final Bundle args = new Bundle();
        args.putString("authorId", authorId);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
						
		layoutManager = new LinearLayoutManager(getActivity());
		
		recyclerView = (RecyclerView) view.findViewById(R.id.timeline_recycler);
		
		// Tells the RecyclerView that adapter changes don't alter its own size, so updates skip a
		// full relayout of the parent.
		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(layoutManager);
		
		// adapter is created in onCreate, which has to run before this view is built.
		recyclerView.setAdapter(adapter);
		
	    recyclerView.addOnItemTouchListener(new GalleryTouchListener(getActivity(), new GalleryTouchListener.ItemClickListener() {
	        @Override
	        public void onItemClick(int position) {
	        	
	        	// Positions at or past the adapter count are ignored.
	        	if(position>=adapter.getItemCount()){
	        		return; 
	        	}
	        	
	    		Log.d(getClass().getName(), "onClick (" + position + ")");
				final ParseObject item = adapter.queryAdapter.getItem(position);
				final Intent intent = new Intent(getActivity(), GalleryActivity.class);

				intent.putExtra("galleryId", item.getObjectId());
				intent.putExtra("name", item.getString("name"));
				intent.putExtra(getString(R.string.key_gallery_title), item.getString("title"));
				intent.putExtra("description", item.getString("description"));

				ParseObject author = (ParseObject) item.get("author");
				// An author pointer that isn't loaded is fetched synchronously on the main thread
				// before its image, id and full name are copied; a failed fetch is printed and
				// those extras are left out.
				if (!author.isDataAvailable()) {
					try {
						author.fetchIfNeeded();
						intent.putExtra("authorImage",
								GalleryRepository.rewriteHost(((ParseObject) item.get("author")).getString("image")));
						intent.putExtra("authorId", ((ParseObject) item.get("author")).getObjectId());
						intent.putExtra("authorFullName", ((ParseObject) item.get("author")).getString("fullName"));
					} catch (final ParseException e) {
						e.printStackTrace();
					}
				} else {
					intent.putExtra("authorImage",
							GalleryRepository.rewriteHost(((ParseObject) item.get("author")).getString("image")));
					intent.putExtra("authorId", ((ParseObject) item.get("author")).getObjectId());
					intent.putExtra("authorFullName", ((ParseObject) item.get("author")).getString("fullName"));
				}

				final Date date = item.getDate("eventDate");
				// The event date is formatted in the default locale's date-time style and passed
				// as text.
				intent.putExtra("eventDate", DateFormat.getDateTimeInstance().format(date));
				// Host rewriting is applied to the author image and private URL, as it is to cover
				// images.
				intent.putExtra("privateURL", GalleryRepository.rewriteHost(item.getString("privateURL")));
				getActivity().startActivity(intent);

				final Map<String, String> dimensions = new HashMap<String, String>();
				dimensions.put("id", item.getObjectId());
	        }
	    }));

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.timeline_swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
              // Setting the fragment as load listener here means onLoadFinished runs only for
              // loads from the first swipe on, including the one started on the next line.
              adapter.loadListener = TimelineFragment.this;
              adapter.queryAdapter.loadObjects();
			}
		});
		
		final int status;
		status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		// When services are unavailable, a user-fixable cause shows the platform error dialog with
		// request code 1001, and any other cause shows a toast; in both cases no ad is requested.
		if (status != ConnectionResult.SUCCESS) {
			Log.e("statuscode", String.valueOf(status));
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				// Show the "getErrorDialog" dialog now.
				Dialog dialog;
				dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 1001);

				if (dialog != null) {
					dialog.show();
				}
			} else {
				final String text = getString(R.string.toast_google_play_services_not_found);
				Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
			}

		} else {
			
			Log.d("GSM", "before addTestDevice");

			final AdRequest adRequest;
			adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("2C05A72912BA0296962AE6376B53D56D")
					.build();

			// The banner view comes from the fragment_timeline_recycler layout and is loaded only
			// on the success path.
			final AdView adView = (AdView) view.findViewById(R.id.adView);

			adView.loadAd(adRequest);

		}				
		
		return view;
	}

	@Override
	public void onLoadFinished() {
		// Stops the swipe spinner; swipeRefreshLayout is assigned in onCreateView, so the view
		// must exist first.
		swipeRefreshLayout.setRefreshing(false);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument bundle or key leaves authorId null, and the adapter receives it
            // as is.
            authorId = getArguments().getString("authorId");
        }

        if (authorId != null && !authorId.isEmpty()) {
        	final Map<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("authorId", authorId);
        }
        
        // Create an adapter for the list
        adapter = new TimelineAdapter(getActivity(), authorId);
    }

}
