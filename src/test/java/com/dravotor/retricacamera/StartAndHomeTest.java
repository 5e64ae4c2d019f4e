/*
 * Drives the start and home screens as a user does and checks which activity each button or back
 * press launches. The start button opens MainActivity and back finishes the start screen. Each of
 * home's four mode buttons opens its own selector and sets AppState's singleMode and frameMode,
 * and back on home restarts StartActivity in a cleared new task.
 */
package com.dravotor.retricacamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravotor.retricacamera.data.CollagePhotoSelector;
import com.dravotor.retricacamera.data.CollagePhotoSelectorFrame;
import com.dravotor.retricacamera.data.FreeMultiPhotoSelectorActivity;
import com.dravotor.retricacamera.data.FreeSinglePhotoSelectorActivity;
import com.dravotor.retricacamera.data.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

/** Start and home screens, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @Test
    public void startOpensHomeAndBackLeavesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void eachModeOpensItsSelectorWithItsFlags() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The four arrays run in parallel: index i pairs a button with its selector and the
        // expected flags, e.g. the single button with FreeSinglePhotoSelectorActivity, singleMode
        // true and frameMode false.
        int[] modes = { R.id.collage, R.id.scapbook, R.id.single, R.id.frame };
        Class<?>[] selectors = { CollagePhotoSelector.class, FreeMultiPhotoSelectorActivity.class,
                FreeSinglePhotoSelectorActivity.class, CollagePhotoSelectorFrame.class };
        boolean[] single = { false, false, true, false };
        boolean[] frame = { false, false, false, true };
        for (int i = 0; i < modes.length; i++) {
            // All clicks hit one home activity in turn, so each button must set both flags itself;
            // the test does not reset them between clicks.
            home.findViewById(modes[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(selectors[i].getName(), next.getComponent().getClassName());
            assertEquals(single[i], AppState.singleMode);
            assertEquals(frame[i], AppState.frameMode);
        }
    }

    @Test
    public void backOnHomeReturnsToStartInAFreshTask() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Clear-task only takes effect together with new-task, so both flags are checked.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
