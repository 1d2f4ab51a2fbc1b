package com.callelin.routefinder.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest {

    @Test
    public void showsVersionAndNotesUpdateOpensTheStorePageRemindLaterDismisses() {
        Gps_Main_Activity_New activity = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        UpdateDialogFragment dialog = new UpdateDialogFragment("2.1", "Faster routes");
        dialog.show(activity.getFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ver 2.1", ((TextView) dialog.getView().findViewById(R.id.txt_online_version)).getText().toString());
        assertEquals("Faster routes", ((TextView) dialog.getView().findViewById(R.id.whats_new_text)).getText().toString());

        dialog.getView().findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.liveroutefinder.number.tracker.and.compass", store.getDataString());
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.btn_remind_me_later).performClick();
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void aRecreatedDialogKeepsVersionAndNotes() {
        ActivityController<Gps_Main_Activity_New> controller = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup();
        new UpdateDialogFragment("2.1", "Faster routes").show(controller.get().getFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        View view = controller.get().getFragmentManager().findFragmentByTag("update").getView();
        assertEquals("Ver 2.1", ((TextView) view.findViewById(R.id.txt_online_version)).getText().toString());
        assertEquals("Faster routes", ((TextView) view.findViewById(R.id.whats_new_text)).getText().toString());
    }
}
