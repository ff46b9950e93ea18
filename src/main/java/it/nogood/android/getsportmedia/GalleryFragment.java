package it.nogood.android.getsportmedia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Hashtable;
import java.util.Random;

/**
 * A fragment that shows the images of a gallery in a
 * {@link android.widget.GridView} and opens them full screen.
 */
public final class GalleryFragment extends androidx.fragment.app.Fragment {

	/**
	 * Last tapped grid position. The listener set in onCreate reads it again to open the pager at
	 * the same image.
	 */
	private int selectedPosition;
	private Hashtable<String, String> info;
	private GalleryDataAdapter adapter;
	private InterstitialAd interstitialAd;

	public GalleryFragment() {

	}

	/**
	 * Creates a new instance of <code>GalleryFragment</code> initialized to
	 * display the gallery described by the specified info.
	 *
	 * @param info the gallery info, holding the "privateURL" of the gallery
	 */
	public static GalleryFragment newInstance(final Hashtable<String, String> info) {
		final GalleryFragment fragment = new GalleryFragment();
		final Bundle args = new Bundle();
		// The table is stored as a Serializable and read back under the same "info" key in
		// onCreate.
		args.putSerializable("info", info);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadAdRequest() {
		final AdRequest adRequest;
		adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("2C2B133F2D5F1BD4AAA9CE21FAA627F0").build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);

		GridView gridView;

		// Without info there is nothing to load, so the bare layout is returned with no adapter
		// and no click handling.
		if (info == null) {
			return view;
		}

		gridView = view.findViewById(R.id.galleryGridView);

		// Only a gallery with a "privateURL" gets an adapter and click handling; otherwise the
		// grid stays empty.
		if (info.get("privateURL") != null) {
			adapter = new GalleryDataAdapter(getActivity(), info.get("privateURL"));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					Random random = new Random();
					random.nextInt(10);
					selectedPosition = position;
					Intent intent = new Intent(getActivity(), FullscreenImagePagerActivity.class);
					intent.putExtra("currentPosition", selectedPosition);
					// The pager gets the whole gallery as JSON text plus the index to start from.
					intent.putExtra("gallery", adapter.galleryJson.toString());
					GalleryFragment.this.startActivity(intent);
				}
			});
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			try {
				// A failed read or cast is only logged. info then stays null and the grid is left
				// empty.
				info = (Hashtable<String, String>) getArguments().getSerializable("info");
			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}


		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

		// A request is loaded once here and again at the start of every onAdClosed() call.
		loadAdRequest();

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadAdRequest();

				Intent intent = new Intent(GalleryFragment.this.getActivity(), FullscreenImagePagerActivity.class);
				intent.putExtra("currentPosition", selectedPosition);
				intent.putExtra("gallery", adapter.galleryJson.toString());
				GalleryFragment.this.startActivity(intent);
			}
		});
	}
}
