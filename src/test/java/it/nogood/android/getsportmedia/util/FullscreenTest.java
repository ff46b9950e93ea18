/*
 * Robolectric tests for two fullscreen kinds on a real activity window. LegacyFullscreen sets
 * window layout flags and toggles FLAG_FULLSCREEN. The kind that Fullscreen.create returns under
 * this runner drives the view's system UI visibility bits. Each test hides and then shows,
 * checking both isVisible and the resulting bitmasks.
 */
package it.nogood.android.getsportmedia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {

    @Test
    public void legacyKindSetsAndClearsTheWindowFlags() {
        // setup() takes the activity through create, start and resume, so its window and layout
        // attributes exist.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegacyFullscreen fullscreen = new LegacyFullscreen(activity, new View(activity));
        fullscreen.enable();
        int layout = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Masking with the layout bits checks that both are set and ignores any other window
        // flags.
        assertEquals(layout, activity.getWindow().getAttributes().flags & layout);
        fullscreen.hide();
        assertFalse(fullscreen.isVisible());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        fullscreen.show();
        assertTrue(fullscreen.isVisible());
        // show clears only FLAG_FULLSCREEN, and this assertion checks just that bit.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void systemUiKindHidesBothBarsAndKeepsTheLayoutFlagsWhenShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        Fullscreen fullscreen = Fullscreen.create(activity, view);
        assertTrue(fullscreen instanceof SystemUiFullscreen);
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        fullscreen.hide();
        // hide adds the low-profile, hide-navigation and fullscreen bits on top of the two layout
        // bits. Comparing the whole value also proves that no other bit is set.
        assertEquals(layout | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                view.getSystemUiVisibility());
        fullscreen.show();
        // show drops the three hiding bits but keeps the layout bits, so content stays laid out
        // behind the bars.
        assertEquals(layout, view.getSystemUiVisibility());
    }
}
