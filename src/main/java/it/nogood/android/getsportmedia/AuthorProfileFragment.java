/*
 * Shows one author's profile and lets the user follow or unfollow that author through push
 * channels. onCreate reads the id and name from the arguments, and onCreateView shows the name at
 * once. If no author object is held yet, refreshData queries the Author row and the user's
 * Subscription row in the background. AuthorInfoCallback stores the row in author and calls
 * updateUI, which draws the bio, cover, avatar and gallery count, while FollowStatusCallback
 * enables the follow button. syncSubscription sets the subscribed flag from GalleryRepository, the
 * follow button's push callbacks flip it, and refreshSubscriptionUI mirrors it in the button
 * label.
 */
package it.nogood.android.getsportmedia;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import it.nogood.android.getsportmedia.data.GalleryRepository;

public final class AuthorProfileFragment extends Fragment {

    /**
     * Package-private so AuthorInfoCallback logs under the fragment's class name.
     */
    final String logTag = getClass().getName();
    /**
     * Stays null until AuthorInfoCallback fills it. onCreateView uses null to choose between
     * querying and redrawing, and the galleries button ignores taps while it is null.
     */
    ParseObject author;
    private String authorId;
    /**
     * Starts as the name from the arguments and is replaced by the fetched fullName.
     */
    String authorName;
    /**
     * Set by syncSubscription and changed by the subscribe and unsubscribe success callbacks.
     */
    private boolean subscribed;
    private TextView nameView;
    private TextView bioView;
    private ImageView coverView;
    private ImageView avatarView;
    /**
     * Package-private so FollowStatusCallback can enable it and set its label.
     */
    Button followButton;
    private Button galleriesButton;


    /**
     * The label names the action the next tap takes: Unfollow while subscribed, Follow otherwise.
     * followButton must already be set by onCreateView.
     */
    private void refreshSubscriptionUI() {
        Log.v(logTag, "refreshSubscriptionUI (" + (subscribed ? "subscribed" : "not subscribed") + ")");
        followButton.setText(subscribed ? R.string.unfollow : R.string.follow);
    }


    /**
     * Needs a non-null author and views created by onCreateView. It is called from
     * AuthorInfoCallback and from onCreateView when the author is already held.
     */
    final void updateUI() {
        Log.d(this.getClass().getName(), "updateUI()");
        syncSubscription();

        // Any exception here, such as a host without a support action bar, is swallowed so the
        // rest of the profile still draws.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(author.getString("fullName"));
        } catch (Exception e) {
        }

        this.nameView.setText(author.getString("fullName"));

        Locale l = Locale.getDefault();
        // Only the language is compared, so Italian in any country reads bio and every other
        // language reads bio_en.
        if (Locale.ITALIAN.getLanguage().equals(l.getLanguage())) {
            this.bioView.setText(this.author.getString("bio"));
        } else {
            this.bioView.setText(this.author.getString("bio_en"));
        }

        // The cover goes to Picasso in every case, and the placeholder covers both loading and
        // failure.
        String coverUrl = GalleryRepository.rewriteHost(this.author.getString("coverImage"));
        Picasso.get().load(coverUrl).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(this.coverView, null);

        String avatarUrl = GalleryRepository.rewriteHost(this.author.getString("image"));
        // The host-rewritten URL is tested. Null or empty shows the square placeholder without
        // starting a Picasso request.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            this.avatarView.setImageResource(R.drawable.placeholder_square);
        } else {
            Picasso.get().load(avatarUrl).placeholder(R.drawable.placeholder_square).error(R.drawable.placeholder_square).into(this.avatarView, null);
        }

        // getString needs an attached fragment, and this can run from a background query callback.
        // The singular is used unless n > 1: 3 gives "3 galleries", while 1 and 0 give "1 gallery"
        // and "0 gallery".
        if (!isDetached() && this.getActivity() != null) {
            int n = this.author.getInt("numberOfGalleries");
            this.galleriesButton.setText(n + " " + this.getString(n > 1 ? R.string.galleries : R.string.gallery));
        }

    }



    /**
     * The id and name travel in a Bundle under "authorId" and "authorName", the same keys
     * onCreate reads back.
     */
    public static AuthorProfileFragment newInstance(String id, String name) {
        AuthorProfileFragment f = new AuthorProfileFragment();

        Bundle args = new Bundle();
        args.putString("authorId", id);
        args.putString("authorName", name);
        f.setArguments(args);

        return f;
    }


    /**
     * Uses getActivity, so the fragment must be attached.
     */
    private void syncSubscription() {
        GalleryRepository repo = GalleryRepository.getInstance(this.getActivity());
        this.subscribed = repo.isAuthorChannel(this.authorId);
        this.refreshSubscriptionUI();
    }


    // Reads the author id and name from the arguments
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, authorId and authorName stay null.
        if (this.getArguments() != null) {
            this.authorId = this.getArguments().getString("authorId");
            this.authorName = this.getArguments().getString("authorName");
        }
    }

    // Builds the profile view and starts loading the author data
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getName(), "onCreateView ---> showAuthorGalleries");

        View v = inflater.inflate(R.layout.fragment_author_profile, container, false);

        this.nameView = (TextView) v.findViewById(R.id.tv_author_name);
        this.nameView.setText(this.authorName);

        this.bioView = (TextView) v.findViewById(R.id.tv_author_bio);
        this.bioView.setText("");

        this.coverView = (ImageView) v.findViewById(R.id.iv_author_cover);

        this.avatarView = (ImageView) v.findViewById(R.id.iv_author_avatar);

        this.followButton = (Button) v.findViewById(R.id.btn_author_follow);
        this.followButton.setText("");
        this.followButton.setEnabled(false);
        // Acts only on ACTION_UP. Returning false leaves the event unconsumed, so the button's own
        // touch handling still runs.
        this.followButton.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d(getClass().getName(), "onTouch");

                boolean result = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The flag changes only when a request succeeds, so a further tap before
                        // then repeats the same request.
                        if (!AuthorProfileFragment.this.subscribed) {
                            GalleryRepository.getInstance(AuthorProfileFragment.this.getActivity());
                            // The channel is "author_" plus the id, so id "abc" gives
                            // "author_abc".
                            ParsePush.subscribeInBackground("author_" + AuthorProfileFragment.this.authorId, new SaveCallback() {
                                @Override
                                public final void done(ParseException e) {
                                    if (e == null) {
                                        Log.d(getClass().getName(), "Subscribe OK");
                                        AuthorProfileFragment.this.subscribed = true;
                                        AuthorProfileFragment.this.refreshSubscriptionUI();
                                    } else {
                                        // A failure leaves the flag and the label as they were.
                                        Log.d(getClass().getName(), "Subscribe KO: " + e.getMessage());
                                    }
                                }
                            });
                        } else {
                            GalleryRepository.getInstance(AuthorProfileFragment.this.getActivity());
                            ParsePush.unsubscribeInBackground("author_" + AuthorProfileFragment.this.authorId, new SaveCallback() {
                                @Override
                                public final void done(ParseException parseException) {
                                    if (parseException == null) {
                                        Log.d(getClass().getName(), "Unubscribe OK");
                                        AuthorProfileFragment.this.subscribed = false;
                                        AuthorProfileFragment.this.refreshSubscriptionUI();
                                    } else {
                                        Log.d(getClass().getName(), "Unsubscribe KO: " + parseException.getMessage());
                                    }
                                }
                            });
                        }
                }
                return result;
            }
        });

        this.galleriesButton = (Button) v.findViewById(R.id.btn_author_galleries);
        this.galleriesButton.setText("");
        this.galleriesButton.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Taps are ignored until the author row has been loaded and has an object
                        // id.
                        if (AuthorProfileFragment.this.author != null && AuthorProfileFragment.this.author.getObjectId() != null) {
                            // The cast requires the fragment to be hosted by
                            // AuthorProfileActivity.
                            AuthorProfileActivity activity = (AuthorProfileActivity) AuthorProfileFragment.this.getActivity();
                            String objectId = AuthorProfileFragment.this.author.getObjectId();
                            Log.d(activity.getClass().getName(), "showAuthorGalleries");
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            TimelineFragment timeline = TimelineFragment.newInstance(objectId);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // The timeline replaces the whole content view. addToBackStack lets
                            // Back return to this profile.
                            transaction.replace(android.R.id.content, timeline, "timeline");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                }

                return result;
            }
        });

        // A held author means the view was rebuilt for a fragment that had already loaded, so it
        // is redrawn without a new query.
        if (this.author == null) {
            this.refreshData();
        } else {
            this.updateUI();
        }
        // Refreshes the label from the repository, including on the refreshData path where
        // updateUI has not run yet.
        this.syncSubscription();
        return v;
    }


    /**
     * Both queries run in the background. Their callbacks later write into this fragment and touch
     * its views.
     */
    private void refreshData() {
        Log.d(logTag, "refreshData()");
        GalleryRepository.getInstance(getActivity().getApplicationContext());
        ParseQuery<ParseObject> authorQuery = ParseQuery.getQuery("Author");
        // Matching on objectId yields at most one row, and AuthorInfoCallback uses the first.
        authorQuery.whereEqualTo("objectId", this.authorId);
        authorQuery.findInBackground(new AuthorInfoCallback(this));

        // With no logged-in user the follow button stays disabled. In the shown code it is enabled
        // only by FollowStatusCallback.
        if (ParseUser.getCurrentUser() != null){
            GalleryRepository.getInstance(getActivity());
            FindCallback<ParseObject> followCallback = new FollowStatusCallback(this);
            if (ParseUser.getCurrentUser() == null) {
                followCallback.done(null, new ParseException(null));
            } else {
                ParseQuery<ParseObject> subscriptionQuery = ParseQuery.getQuery("Subscription");
                subscriptionQuery.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
                // The author is matched as a pointer built from the id without fetching the Author
                // object.
                subscriptionQuery.whereEqualTo("authorId", ParseObject.createWithoutData("Author", this.authorId));
                subscriptionQuery.findInBackground(followCallback);
            }
        }
        else{
            this.followButton.setEnabled(false);
        }
    }
}
