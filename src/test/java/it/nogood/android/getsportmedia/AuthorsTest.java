/*
 * Drives the authors list, the author profile and the follow channels against the seeded backend.
 * Each test starts from a purge and a fresh seed, so the ids in alice and bruno change per test.
 * Backend.waitFor pumps the main looper while network replies arrive. Clicks are sent as raw touch
 * events through release and TimelineTest.tap. Follow state is checked on the server's
 * installation record rather than on the device.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.nogood.android.getsportmedia.data.ApiClientQueryFactory;
import it.nogood.android.getsportmedia.data.GalleryRepository;

@RunWith(RobolectricTestRunner.class)
public class AuthorsTest {

    /**
     * Ids of the two enabled seeded authors, seeded with order 2 and order 1, so the list puts
     * bruno before alice.
     */
    String alice;
    String bruno;

    @Before
    public void seed() throws Exception {
        Backend.createProviders();
        String[] authors = Backend.seed();
        alice = authors[0];
        bruno = authors[1];
    }

    /**
     * Restores the default locale that one test switches to Italian, so later tests read the
     * English bio.
     */
    @After
    public void englishAgain() {
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Sends only an up event at (1, 1); the follow and galleries buttons are expected to act on it
     * without a preceding down.
     */
    static void release(android.view.View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void listsEnabledAuthorsInOrderAndOpensAProfile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.authors_recycler);
        // Two rows, not three: the disabled third author is left out, and order 1 sorts before
        // order 2.
        Backend.waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("Bruno", ((TextView) recycler.getChildAt(0).findViewById(R.id.authors_row_title)).getText().toString());
        assertEquals("Alice", ((TextView) recycler.getChildAt(1).findViewById(R.id.authors_row_title)).getText().toString());
        // The first row's author was seeded with an empty image, so the square placeholder
        // resource stays.
        ImageView placeholder = recycler.getChildAt(0).findViewById(R.id.authors_row_image);
        assertEquals(R.drawable.placeholder_square, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.authors_swipeRefreshLayout);
        // The refresh must end by itself; waiting for isRefreshing to drop shows that the reload
        // completed.
        Backend.pullToRefresh(refresh);
        Backend.waitFor(() -> !refresh.isRefreshing());

        // Tapping the second row must open the profile of the order-2 author, with the id and name
        // as extras.
        TimelineTest.tap(recycler, recycler.getChildAt(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(alice, intent.getStringExtra("authorId"));
        assertEquals("Alice", intent.getStringExtra("authorName"));
    }

    /**
     * Passes an authorName that differs from the seeded one, so tests can tell fetched values from
     * the passed-in name.
     */
    AuthorProfileActivity profile(String authorId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorProfileActivity.class)
                .putExtra("authorId", authorId).putExtra("authorName", "name from the list");
        AuthorProfileActivity activity = Robolectric.buildActivity(AuthorProfileActivity.class, intent).setup().get();
        Button follow = activity.findViewById(R.id.btn_author_follow);
        // Waits for an enabled follow button and a non-empty bio, taken here as the sign that the
        // author has loaded.
        Backend.waitFor(() -> follow.isEnabled() && ((TextView) activity.findViewById(R.id.tv_author_bio)).length() > 0);
        return activity;
    }

    /**
     * Reads the channels the server holds for this device's installation. join quotes each entry,
     * so the quotes are stripped before splitting. A missing field gives an empty list; an empty
     * array gives one empty string, which matches no author channel.
     */
    static List<String> channels() throws Exception {
        JSONObject installation = Backend.call("GET", "installations/" + ParseInstallation.getCurrentInstallation().getObjectId(), null);
        return installation.has("channels") ? Arrays.asList(installation.getJSONArray("channels").join(",").replace("\"", "").split(",")) : Arrays.asList();
    }

    @Test
    public void profileShowsTheAuthorFollowsAndUnfollowsAndShowsTheirGalleries() throws Exception {
        AuthorProfileActivity activity = profile(alice);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_author_name)).getText().toString());
        // The title set from the extra is expected to have been replaced by the fetched name.
        assertEquals("Alice", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Photographer Alice", ((TextView) activity.findViewById(R.id.tv_author_bio)).getText().toString());
        // Every seeded author has numberOfGalleries 3 but only one gallery exists, so this count
        // comes from the field, not from a query.
        assertEquals("3 galleries", ((Button) activity.findViewById(R.id.btn_author_galleries)).getText().toString());

        Button follow = activity.findViewById(R.id.btn_author_follow);
        assertEquals("Follow", follow.getText().toString());
        release(follow);
        Backend.waitFor(() -> "Unfollow".contentEquals(follow.getText()));
        // Following adds the channel "author_" plus the id to the installation on the server;
        // unfollowing removes it again.
        assertTrue(channels().contains("author_" + alice));
        release(follow);
        Backend.waitFor(() -> "Follow".contentEquals(follow.getText()));
        assertFalse(channels().contains("author_" + alice));

        release(activity.findViewById(R.id.btn_author_galleries));
        // The galleries button puts the timeline fragment in the same container under the tag
        // "timeline".
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("timeline") != null);
        RecyclerView timeline = activity.findViewById(R.id.timeline_recycler);
        // One row, because only one seeded gallery points to this author.
        Backend.waitFor(() -> timeline.getChildCount() == 1);
        assertEquals("Alpha", ((TextView) timeline.getChildAt(0).findViewById(R.id.timeline_row_header)).getText().toString());
        // Back pops the timeline, and the profile views come back.
        activity.onBackPressed();
        Backend.waitFor(() -> activity.findViewById(R.id.timeline_recycler) == null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_author_name)).getText().toString());
    }

    @Test
    public void profileTakesTheBioOfTheLanguageAndCountsOneOrMoreGalleries() throws Exception {
        AuthorProfileActivity activity = profile(bruno);
        AuthorProfileFragment fragment = (AuthorProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TextView galleries = activity.findViewById(R.id.btn_author_galleries);
        // author is changed directly and updateUI is called by hand, so the plural text is tested
        // without a reload.
        fragment.author.put("numberOfGalleries", 1);
        // Under Italian the bio field is shown, and under English the bio_en field; the seed fills
        // the two with different texts.
        Locale.setDefault(Locale.ITALIAN);
        fragment.updateUI();
        // A count of one gives the singular form and two the plural.
        assertEquals("1 gallery", galleries.getText().toString());
        assertEquals("Fotografa di Bruno", ((TextView) activity.findViewById(R.id.tv_author_bio)).getText().toString());
        fragment.author.put("numberOfGalleries", 2);
        fragment.updateUI();
        assertEquals("2 galleries", galleries.getText().toString());
    }

    @Test
    public void authorsQueryKeepsTheEnabledOnesInOrder() throws Exception {
        List<String> names = new ArrayList<String>();
        // find runs the query synchronously on the test thread.
        for (ParseObject author : new ApiClientQueryFactory(null).create().find()) {
            names.add(author.getString("fullName"));
        }
        // Sorted by ascending order, with the disabled author left out.
        assertEquals(Arrays.asList("Bruno", "Alice"), names);
    }

    @Test
    public void followStateComesFromTheInstallationChannels() {
        // Changes only the local installation; nothing is saved to the server.
        ParseInstallation.getCurrentInstallation().remove("channels");
        assertFalse(GalleryRepository.isAuthorChannel("x1"));
        ParseInstallation.getCurrentInstallation().addUnique("channels", "author_x1");
        assertTrue(GalleryRepository.isAuthorChannel("x1"));
        // Matching is on the whole channel name, so "x" does not match "author_x1".
        assertFalse(GalleryRepository.isAuthorChannel("x"));
    }
}
