/*
 * Opens the grid of one gallery. Every text extra of the intent, such as name and privateURL, is
 * copied into a table handed to the fragment, and name becomes the title.
 */
package it.nogood.android.getsportmedia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Hashtable;

/**
 * Hosts the grid of one gallery. The text extras that the timeline puts become the fragment's info,
 * and the gallery's name its title.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        // Only a first creation adds the fragment; a recreated activity gets it back from the
        // fragment manager.
        if (savedInstanceState == null) {
            Hashtable<String, String> info = new Hashtable<String, String>();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Non-text extras are skipped, since the table holds strings only.
                    if (extras.get(key) instanceof String) {
                        info.put(key, extras.getString(key));
                    }
                }
            }
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GalleryFragment.newInstance(info)).commit();
        }
    }
}
