/*
 * Checks the main screen's two tab titles, that the selected page survives a recreation, and the
 * text of the about dialog.
 */
package it.nogood.android.getsportmedia;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.MaterialDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsBothPagesKeepsTheSelectedOneAndTellsTheVersion() throws Exception {
        Backend.createProviders();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals("GALLERIES", pager.getAdapter().getPageTitle(0));
        assertEquals("PHOTOGRAPHERS", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1);
        // recreate destroys the activity and rebuilds it from saved state, so the new pager must
        // still be on page 1.
        controller.recreate();
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());

        // The about menu item must open a MaterialDialog whose text is the info title followed, on
        // a new line, by the expected version text.
        org.robolectric.Shadows.shadowOf(controller.get()).clickMenuItem(R.id.action_about);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.info_title) + "\nv1.0 (1)",
                ((TextView) about.getContentView()).getText().toString());
    }
}
