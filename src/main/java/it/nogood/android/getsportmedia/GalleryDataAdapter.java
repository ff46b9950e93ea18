/*
 * Feeds a grid of gallery thumbnails from a JSON document fetched through the Volley queue held by
 * GalleryRepository. The response's "path" and "images" replace the initial empty array, and
 * notifyDataSetChanged redraws the grid. getEntry turns images[i] into a thumbnail URL and
 * caption, and getView inflates a new cell for them and loads the image with Picasso.
 */
package it.nogood.android.getsportmedia;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import it.nogood.android.getsportmedia.data.GalleryRepository;

final class GalleryDataAdapter extends ArrayAdapter{

	/**
	 * Alias the anonymous listeners use to reach this adapter's fields.
	 */
	private final GalleryDataAdapter self = this;
	private Activity activity;
	private String galleryUrl;
    private JSONArray images;
    JSONObject galleryJson;
    private String path;

	public GalleryDataAdapter(Activity activity, String galleryUrl){
		super(activity, R.layout.gallery_grid_element);
		this.activity = activity;
		this.galleryUrl = galleryUrl;
		// An empty array makes getCount return 0 before the response arrives and whenever
		// galleryUrl is null.
		this.images = new JSONArray();

		// A null galleryUrl sends no request.
		if(this.galleryUrl != null){
			GalleryRepository repo = GalleryRepository.getInstance(this.activity);
			Response.Listener successListener = new Response.Listener() {
				@Override
				public void onResponse(Object response) {
                    self.galleryJson = (JSONObject) response;

                    try {
                        self.path = self.galleryJson.getString("path");
                        // If "path" is missing the exception skips this line, so images stays
                        // empty. The grid is still notified below.
                        self.images = galleryJson.getJSONArray("images");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    self.notifyDataSetChanged();
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(getClass().getName(), "ERROR: " + error.getMessage());
				}
			};
			Request request = new JsonObjectRequest(this.galleryUrl, successListener,
					errorListener);
			// Lets Volley answer repeated requests for the same URL from its cache.
			request.setShouldCache(true);
			repo.requestQueue.add(request);
		}
	}


    /**
     * The thumbnail name replaces the first "n_" of the normal name with "th_": path "/g" and
     * normal "n_a.jpg" give "/g/th_a.jpg". On a JSON error the table comes back missing the keys
     * that were not reached.
     */
    private Hashtable<String, String> getEntry(int i){
        @SuppressWarnings("serial")
        Hashtable<String, String> entry = new Hashtable<String, String>(){};

        try {
            JSONObject image = self.images.getJSONObject(i);
            String normalName = image.getString("normal");
            String thumbUrl = normalName.replaceFirst("n_", "th_");

            entry.put("imageUrl", self.path.concat("/").concat(thumbUrl));
            entry.put("caption", images.getJSONObject(i).getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entry;
    }




	@Override
	public int getCount() {
		// Zero until a response with an "images" array has been parsed.
		return self.images.length();
	}

	@Override
	public Object getItem(int i) {
		return getEntry(i);
	}

	// create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hashtable<String, String> imageData = getEntry(position);

		View v;

		// convertView is not reused, so every call inflates a new cell.
		v = activity.getLayoutInflater().inflate(R.layout.gallery_grid_element3,
				parent, false);

		// id will be our sequence progressive
		v.setId(position);

		// Only an exact FrameLayout matches, not a subclass. 180 dp becomes pixels, so density 2.0
		// gives 360. Layout params exist because the view was inflated against the parent.
		if(v.getClass() == FrameLayout.class){
			float scale = activity.getResources().getDisplayMetrics().density;
			v.getLayoutParams().height = (int)(180 * scale);
		}


		TextView tv = (TextView) v.findViewById(R.id.gallery_grid_element_caption);
		String caption = imageData.get("caption");
		// A missing or empty caption is hidden with alpha 0, so the text view still takes its
		// space.
		if(caption != null  &&  caption.length() > 0){
			tv.setText(imageData.get("caption"));
			tv.setAlpha(1.0f);
		}else{
			tv.setAlpha(0.0f);
		}


		ImageView im = (ImageView) v.findViewById(R.id.gallery_grid_element_image);
        // Characters in the allowed list, including '/', ':' and '%', stay as they are, so the URL
        // structure and any existing escapes survive. A space becomes "%20".
        String imageUrl = GalleryRepository.rewriteHost(Uri.encode(imageData.get("imageUrl"), "@#&=*+-_.,:!?()/~'%"));
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.placeholder_square)
                .error(R.drawable.placeholder_square)
                .into(im, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("GalleryDataAdapter", "Picasso error");
                    }
                });

		return v;
	}
}
