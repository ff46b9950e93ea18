/*
 * Tests the galleries timeline: its list on the main screen, the queries behind it, paging at the
 * list's end, and the header colours taken from a palette. Each test reseeds the backend, so the
 * ids in alice, bruno and carla are fresh. tap sends real touch events through the RecyclerView so
 * that its item click handling sees them. tint builds a two-colour bitmap and passes its palette
 * to a ColorPaletteCallback wrapped around an ImageLoadCallback, with no download involved.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.nogood.android.getsportmedia.data.GalleryQueryFactory;
import it.nogood.android.getsportmedia.data.GalleryRepository;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    String alice;
    String bruno;
    String carla;

    @Before
    public void seed() throws Exception {
        Backend.createProviders();
        String[] authors = Backend.seed();
        alice = authors[0];
        bruno = authors[1];
        carla = authors[2];
    }

    /**
     * A down and then an up 10 ms later, one pixel inside the row's top-left corner, reads as a
     * tap rather than a long press or a scroll.
     */
    static void tap(RecyclerView recycler, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsEnabledAuthorsGalleriesNewestFirstAndOpensOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.timeline_recycler);
        // Two rows, because the disabled author's gallery is left out.
        Backend.waitFor(() -> recycler.getChildCount() == 2);
        TextView first = recycler.getChildAt(0).findViewById(R.id.timeline_row_header);
        // The gallery with the newest event date comes first.
        assertEquals("Beta", first.getText().toString());
        assertEquals("Alpha", ((TextView) recycler.getChildAt(1).findViewById(R.id.timeline_row_header)).getText().toString());
        Backend.waitFor(() -> first.getBackground() instanceof ColorDrawable);
        // The header background is a palette colour at alpha 128 out of 255.
        assertEquals(128, Color.alpha(((ColorDrawable) first.getBackground()).getColor()));
        // By now the screen is expected to have shown either a toast or a dialog; either passes.
        assertTrue(ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.timeline_swipeRefreshLayout);
        Backend.pullToRefresh(refresh);
        Backend.waitFor(() -> !refresh.isRefreshing());

        // Tapping the older gallery must pass its own fields, its author's id, name and image, and
        // the gallery JSON URL as text extras.
        tap(recycler, recycler.getChildAt(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alpha", intent.getStringExtra("name"));
        assertEquals("Alpha title", intent.getStringExtra("title"));
        assertEquals("About Alpha", intent.getStringExtra("description"));
        assertEquals(alice, intent.getStringExtra("authorId"));
        assertEquals("Alice", intent.getStringExtra("authorFullName"));
        assertEquals(Backend.MEDIA + "avatar.png", intent.getStringExtra("authorImage"));
        assertEquals(Backend.MEDIA + "g1/gallery.json", intent.getStringExtra("privateURL"));
        // For the date, only its presence is checked.
        assertNotNull(intent.getStringExtra("eventDate"));
    }

    static List<String> names(GalleryQueryFactory factory) throws Exception {
        List<String> names = new ArrayList<String>();
        for (ParseObject gallery : factory.create().find()) {
            names.add(gallery.getString("name"));
        }
        return names;
    }

    @Test
    public void queriesOnlyEnabledAuthorsNewestFirstWithAndWithoutAnAuthor() throws Exception {
        GalleryRepository repository = GalleryRepository.getInstance(RuntimeEnvironment.getApplication());
        // A fourth gallery, newer than all the seeded ones, comes first in both the full list and
        // its author's list.
        Backend.gallery("Alpha 2", alice, "2026-07-01T10:00:00.000Z");
        assertEquals(Arrays.asList("Alpha 2", "Beta", "Alpha"), names(repository.getTimelineQueryFactory(null)));
        assertEquals(Arrays.asList("Alpha 2", "Alpha"), names(repository.getTimelineQueryFactory(alice)));
        // The disabled author's query returns nothing, even though a gallery points to that
        // author.
        assertEquals(Arrays.asList(), names(repository.getTimelineQueryFactory(carla)));
    }

    @Test
    public void theEndRowShowsTheLoadingTextAndLoadsTheNextPage() throws Exception {
        // Fifteen more galleries for bruno, all older than the seeded one, give 16 in total.
        for (int day = 10; day < 25; day++) {
            Backend.gallery("Bruno " + day, bruno, "2026-01-" + day + "T10:00:00.000Z");
        }
        TimelineAdapter adapter = new TimelineAdapter(RuntimeEnvironment.getApplication(), bruno);
        // 16 rows are expected: a first page of 15 galleries, and an end row with a null item at
        // index 15.
        Backend.waitFor(() -> adapter.getItemCount() == 16);
        assertNull(adapter.queryAdapter.getItem(15));

        TimelineViewHolder holder = (TimelineViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding the end row shows the loading text and starts loading the next page.
        adapter.onBindViewHolder(holder, 15);
        assertEquals("Caricamento in corso", holder.headerView.getText().toString());
        Backend.waitFor(() -> adapter.queryAdapter.getItem(15) != null);
        // The next page brings the oldest gallery into position 15.
        assertEquals("Bruno 10", ((ParseObject) adapter.queryAdapter.getItem(15)).getString("name"));
    }

    static int[] tint(int left, int right) {
        // Columns 0 to 31 take the left colour and 32 to 63 the right, since i % 64 is the column
        // within a 64-pixel row.
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 64 < 32 ? left : right;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
        View row = View.inflate(RuntimeEnvironment.getApplication(), R.layout.timeline_row2, null);
        TimelineViewHolder holder = new TimelineViewHolder(row, R.id.timeline_row_image, R.id.timeline_row_header);
        // ImageLoadCallback gets null as its first argument; only the holder's header is read back
        // afterwards.
        new ColorPaletteCallback(new ImageLoadCallback(null, holder)).onGenerated(Palette.from(bitmap).generate());
        // Returns the header's background colour and then its text colour.
        return new int[] {((ColorDrawable) holder.headerView.getBackground()).getColor(), holder.headerView.getCurrentTextColor()};
    }

    @Test
    public void headerTakesTheMutedPairThenTheVibrantSwatchThenDarkGrey() {
        int dark = Color.rgb(0x38, 0x48, 0x40), light = Color.rgb(0xc8, 0xc0, 0xb0), vibrant = Color.rgb(0xe0, 0x10, 0x20);
        int grey = Color.rgb(0x80, 0x80, 0x80);
        // A dark half and a light half give a muted pair: the dark colour becomes the background
        // at alpha 128 and the light one the text colour.
        assertEquals(Arrays.toString(new int[] {Color.argb(128, 0x38, 0x48, 0x40), light}), Arrays.toString(tint(dark, light)));
        // A single vibrant colour has no muted pair, so it becomes the background at alpha 128,
        // with white text.
        assertEquals(Arrays.toString(new int[] {Color.argb(128, 0xe0, 0x10, 0x20), Color.WHITE}), Arrays.toString(tint(vibrant, vibrant)));
        // Plain grey gives neither swatch, so the background falls back to 0x444444 at alpha 128,
        // with white text.
        assertEquals(Arrays.toString(new int[] {Color.argb(128, 0x44, 0x44, 0x44), Color.WHITE}), Arrays.toString(tint(grey, grey)));
    }
}
