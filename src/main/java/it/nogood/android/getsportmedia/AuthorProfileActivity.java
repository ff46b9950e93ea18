/*
 * Shows one author's profile fragment, built from the authorId and authorName extras, with the
 * passed-in name as the activity title.
 */
package it.nogood.android.getsportmedia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts one author's profile, and the author's timeline that its galleries button puts in the same
 * container.
 */
public class AuthorProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authorName = getIntent().getStringExtra("authorName");
        setTitle(authorName);
        // Only a first creation adds the fragment. After a recreation the fragment manager
        // restores it, so adding it again would stack a second profile.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content,
                            AuthorProfileFragment.newInstance(getIntent().getStringExtra("authorId"), authorName))
                    .commit();
        }
    }
}
