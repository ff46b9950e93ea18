/*
 * Turns the gallery JSON in the intent into a list of full-image URLs, then shows them one per
 * page in a ViewPager that starts at currentPosition. Each page is a fresh ImageView that Picasso
 * fills from its URL. Every page shares one click listener that switches the Fullscreen helper
 * between hidden and shown system UI. The URL list is complete before the adapter is set and never
 * changes afterwards, so getCount stays fixed for the activity's life.
 */
package it.nogood.android.getsportmedia;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import it.nogood.android.getsportmedia.data.GalleryRepository;
import it.nogood.android.getsportmedia.util.Fullscreen;

/**
 * Pages through a gallery's full images, given as the gallery JSON text, from currentPosition on.
 * A tap on an image hides the system UI, or shows it again.
 */
public class FullscreenImagePagerActivity extends AppCompatActivity {

    /**
     * Package-visible so tests can read whether the system UI is currently shown.
     */
    Fullscreen fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image_pager);

        final List<String> urls = new ArrayList<String>();
        try {
            JSONObject gallery = new JSONObject(getIntent().getStringExtra("gallery"));
            JSONArray images = gallery.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                // Each full image sits under the gallery's path: a path "p" and a normal name
                // "n_02.png" give "p/n_02.png".
                String url = gallery.getString("path") + "/" + images.getJSONObject(i).getString("normal");
                // Encodes only characters outside the listed set before the host is rewritten. A
                // space becomes %20, while slashes, colons and existing % escapes stay as they
                // are.
                urls.add(GalleryRepository.rewriteHost(Uri.encode(url, "@#&=*+-_.,:!?()/~'%")));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop. URLs gathered before it are kept, and the pager
            // shows just those, or no pages.
            Log.e(getClass().getName(), e.getMessage());
        }

        ViewPager pager = findViewById(R.id.fullscreen_pager);
        fullscreen = Fullscreen.create(this, pager);
        fullscreen.enable();
        final View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullscreen.isVisible()) {
                    fullscreen.hide();
                } else {
                    fullscreen.show();
                }
            }
        };
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so an identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(toggle);
                Picasso.get().load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A dropped page loses its view; paging back builds a new ImageView and loads the
                // image again.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the position applies to the loaded list. ViewPager clamps a
        // position past the last page, and a missing extra starts at the first image.
        pager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
    }
}
