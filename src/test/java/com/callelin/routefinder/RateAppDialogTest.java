/*
 * Checks the rate prompt the main screen shows: no prompt on the first two launches, a prompt on
 * the third, and what each button does to later launches. The launch count carries over between
 * the activities built within one test, while Robolectric gives each test a fresh application, so
 * each test starts counting at zero.
 */
package com.callelin.routefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    /** Starts the main screen, which asks for the rate prompt; returns the prompt it showed, or null. */
    private static AlertDialog launch() {
        // Reset so getLatestAlertDialog reports only a dialog from this launch; without it the
        // prompt from an earlier launch would be returned again.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Gps_Main_Activity_New.class).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idle so the work the click queues, such as dismissing the dialog and starting an
        // activity, runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptFromTheThirdLaunchRateNowOpensTheStoreAndStopsIt() {
        assertNull(launch());
        assertNull(launch());
        // The third launch is the first to prompt.
        AlertDialog prompt = launch();
        assertTrue(prompt.isShowing());
        assertEquals("ROUTE FINDER", shadowOf(prompt).getTitle().toString());

        press(prompt, AlertDialog.BUTTON_POSITIVE);
        // Read from the application's record of started activities, where the store intent lands.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.liveroutefinder.number.tracker.and.compass", store.getDataString());
        assertFalse(prompt.isShowing());
        // Rate now stops the prompt for good: a fourth launch shows nothing.
        assertNull(launch());
    }

    @Test
    public void laterAsksAgainNoThanksStopsIt() {
        launch();
        launch();
        // Neutral is the later choice: the very next launch prompts again without counting up from
        // zero.
        press(launch(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog again = launch();
        assertTrue(again.isShowing());
        // Negative dismisses the prompt and, unlike neutral, keeps every later launch silent.
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
        assertNull(launch());
    }
}
