/*
 * Drives SettingsActivity under Robolectric and checks which fragment fills the content container
 * and what the toolbar title reads. The title should be Settings at start and after recreation, My
 * data after tapping its entry, and Settings again after Back or Up. Each interaction is followed
 * by idling the main looper so pending fragment transactions finish before the assertions run.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.my_data.MyDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * findFragmentById returns the fragment most recently added to that container, which is the
     * one on screen.
     */
    private static Fragment shown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
    }

    private static String title(SettingsActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.activity_simple_toolbar)).getTitle().toString();
    }

    /**
     * Clicks the real settings entry, so the test also covers SettingsFragment's listener and its
     * cast to SettingsActivity.
     */
    private static void openMyData(SettingsActivity activity) {
        activity.findViewById(R.id.settings_my_data).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sends a down and up Back pair as a real key press would, then idles so the back stack pop
     * runs.
     */
    private static void pressBack(SettingsActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void opensSettingsWithUpArrowAndShowsItOnceAfterRecreation() {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals("Settings", title(activity));
        assertNotNull(((Toolbar) activity.findViewById(R.id.activity_simple_toolbar)).getNavigationIcon());
        assertTrue(shown(activity) instanceof SettingsFragment);

        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // A single fragment after recreation shows that the activity does not add another
        // SettingsFragment on top of the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("Settings", title(activity));
    }

    @Test
    public void myDataOpensFromSettingsAndBackOrUpReturns() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        openMyData(activity);
        assertTrue(shown(activity) instanceof MyDataFragment);
        assertEquals("My data", title(activity));

        pressBack(activity);
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("Settings", title(activity));

        openMyData(activity);
        // android.R.id.home is the menu id of the toolbar Up arrow; it must pop back to settings
        // without finishing the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("Settings", title(activity));
        assertFalse(activity.isFinishing());

        // With only settings left, Back finishes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }
}
