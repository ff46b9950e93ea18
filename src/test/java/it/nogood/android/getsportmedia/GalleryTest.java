/*
 * Checks the gallery grid and the full-screen viewer against media served by the local backend.
 * gallery builds a GalleryActivity from an optional privateURL. The grid tests then wait for the
 * fetched gallery JSON to fill the grid, and the viewer test reads the same JSON from the stubs
 * folder on disk. showing finds a pager page by the first pixel of its loaded bitmap, which is how
 * the test knows a page's image has arrived.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.nogood.android.getsportmedia.util.Fullscreen;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void providers() throws Exception {
        Backend.createProviders();
    }

    /**
     * Only name, and privateURL when not null, go into the intent, so the fragment's info holds
     * just those keys.
     */
    static GalleryActivity gallery(String privateURL) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("name", "Finals");
        if (privateURL != null) {
            intent.putExtra("privateURL", privateURL);
        }
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    @Test
    public void gridShowsThumbnailsWithCaptionsAndOpensTheViewer() throws Exception {
        GalleryActivity activity = gallery(Backend.MEDIA + "g1/gallery.json");
        assertEquals("Finals", activity.getTitle().toString());
        GridView grid = activity.findViewById(R.id.galleryGridView);
        // The gallery JSON lists three images, one cell each.
        Backend.waitFor(() -> grid.getChildCount() == 3);
        // Each grid item is a table; its thumbnail URL joins the media path with the th_ file
        // name.
        assertEquals(Backend.MEDIA + "g1/th_02.png", ((Hashtable<?, ?>) grid.getAdapter().getItem(1)).get("imageUrl"));
        TextView second = grid.getChildAt(1).findViewById(R.id.gallery_grid_element_caption);
        TextView third = grid.getChildAt(2).findViewById(R.id.gallery_grid_element_caption);
        assertEquals("Finish", second.getText().toString());
        // A caption with text is fully opaque, while the third cell's caption is expected to be
        // transparent.
        assertEquals(1.0f, second.getAlpha(), 0);
        assertEquals(0.0f, third.getAlpha(), 0);
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.gallery_grid_element_image);
        // Waits until Picasso has replaced the placeholder with the downloaded thumbnail.
        Backend.waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_square);

        // Clicking the second cell must pass its index and the whole gallery JSON, including the
        // full-size n_ file name, to the viewer.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));
        assertTrue(viewer.getStringExtra("gallery").contains("n_02.png"));
    }

    @Test
    public void gridStaysEmptyWithoutAUrlOrWhenTheUrlAnswersAnError() throws Exception {
        // With no URL, the grid never gets an adapter.
        assertNull(((GridView) gallery(null).findViewById(R.id.galleryGridView)).getAdapter());
        GridView grid = gallery(Backend.MEDIA + "g1/missing.json").findViewById(R.id.galleryGridView);
        // Twenty rounds of one 50 ms looper pass plus a 50 ms sleep give the failing request about
        // one second of each to land before the count is read.
        for (int i = 0; i < 20; i++) {
            Backend.waitFor(() -> true);
            Thread.sleep(50);
        }
        // The failed load leaves an adapter with no items, not a missing adapter.
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** The page whose full image, loaded from the media folder, has the given colour. */
    static View showing(ViewPager pager, int colour) {
        // Pages are plain ImageViews; any without a BitmapDrawable is still loading and is
        // skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable drawable = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == colour) {
                return pager.getChildAt(i);
            }
        }
        // Null while no page shows that colour yet.
        return null;
    }

    @Test
    public void viewerPagesFromTheTappedImageAndATapTogglesTheSystemUi() throws Exception {
        // The path is relative to the working directory of the test run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenImagePagerActivity.class)
                .putExtra("gallery", new String(Files.readAllBytes(Paths.get("stubs/media/g1/gallery.json")), "UTF-8"))
                .putExtra("currentPosition", 1);
        FullscreenImagePagerActivity activity = Robolectric.buildActivity(FullscreenImagePagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.fullscreen_pager);
        // The starting page comes straight from the extra.
        assertEquals(1, pager.getCurrentItem());
        Backend.waitFor(() -> showing(pager, 0xff43a047) != null);
        // Moving to page 2 must also load its image, which has a different first pixel.
        pager.setCurrentItem(2);
        Backend.waitFor(() -> showing(pager, 0xfffb8c00) != null);

        Fullscreen fullscreen = activity.fullscreen;
        View image = showing(pager, 0xfffb8c00);
        // A device's system reports each change of the system UI back to the view; this host does not.
        image.performClick();
        // The first tap hides the system UI, which sets the fullscreen flag.
        assertTrue((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The helper's state is read only after the change has been delivered to the pager's
        // listeners.
        pager.dispatchSystemUiVisibilityChanged(pager.getSystemUiVisibility());
        assertFalse(fullscreen.isVisible());
        image.performClick();
        // The second tap shows the UI again and clears the flag.
        assertEquals(0, pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        pager.dispatchSystemUiVisibilityChanged(pager.getSystemUiVisibility());
        assertTrue(fullscreen.isVisible());
    }
}
