package com.callelin.routefinder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * This class implements a prompt dialog that asks users to rate the app and
 * open the rating if they choose. It also handles prompt frequency.
 */
public class RateAppDialog {

    /**
     * Runs a rate app prompt if needed. If the user specifies to not show the
     * prompt, this will do nothing. This won't run if the user hasn't launched
     * the app at least three times.
     *
     * @param context the context to use.
     */
    public static void showRatePromptIfNeeded(final Context context) {

        // The "rate_app" file holds every key this class reads or
        // writes: dontshowagain, launch_count and date_first_launch.
        SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);

        // If dontshowagain is true, then return and do nothing.
        if (prefs.getBoolean("dontshowagain", false)) {
            // Once either "Rate Now" or "No, Thanks" has stored the flag, the launch count is no
            // longer read or increased.
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Always increment launch count each time this method is called.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        // The count goes up on every call that gets this far, whether or not a dialog follows. It
        // is only saved by the apply() at the end of the method.
        editor.putLong("launch_count", launchCount);

        // Get the date that the user first launched the app, or set it if it
        // hasn't been stored yet.
        Long dateFirstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored 0 means the date was never written, so the first call records the current time.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", dateFirstLaunch);
        }

        // If the app has launched at least three times and the current time
        // is not before the first launch date, showRateDialog() is called.
        if (launchCount >= 3) {
            // This passes whenever the device clock is not set earlier than the stored first
            // launch. Calls 1 and 2 only count. Call 3 and every later call show the dialog until
            // the flag is set.
            if (System.currentTimeMillis() >= dateFirstLaunch) {
                // show() does not wait for the user, so the apply() below saves the count and date
                // before any button is pressed. The button handlers later write to the same
                // editor.
                showRateDialog(context, editor);
            }
        }

        editor.apply();
    }

    /**
     * This function actually runs the Dialog to prompt the user.
     *
     * @param context the context to use.
     * @param editor  the shared preferences editor to apply changes.
     */
    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	// Because the dialog is not cancelable, back and outside touches do not close it. The user
    	// must pick one of the three buttons.
    	builder.setMessage("Donate your Ratings !\n" +"\nPlease Rate us for our Hard Work !")
    			.setTitle("ROUTE FINDER")
    			.setIcon(context.getApplicationInfo().icon)
    			.setCancelable(false)
    			.setPositiveButton("Rate Now", (dialogInterface, i) -> onRateNowClicked(editor, context, dialogInterface, i))
    			.setNeutralButton("Later",  (dialogInterface, i) -> dismissDialog(dialogInterface, i))
    			.setNegativeButton("No, Thanks",  (dialogInterface, i) -> onNoThanksClicked(editor, dialogInterface, i));

    	AlertDialog dialog = builder.create(); 
    	dialog.show();//show or display dialog
	}

    /**
     * Dismisses the dialog without changing the stored preferences.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        // "Later" writes nothing. Because launch_count is already 3 or more, the dialog appears
        // again on the next call.
        dialogInterface.dismiss();
    }

    /**
     * Stops further prompts and opens the store page of the app.
     */
    private static void onRateNowClicked(SharedPreferences.Editor editor, Context context, DialogInterface dialogInterface, int i) {

        // The flag is stored before the store is opened, so the prompt stays off even if no app
        // can open the link. commit() writes synchronously.
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        try {
            // An ActivityNotFoundException is raised when no installed app handles the market:
            // scheme. It is caught and only logged, and the dialog still closes.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }

    /**
     * Stops further prompts.
     */
    private static void onNoThanksClicked(SharedPreferences.Editor editor, DialogInterface dialogInterface, int i) {
        // A null editor skips the write, so the prompt is not turned off in that case.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialogInterface.dismiss();
    }
}
