/*
 * Exercises the remove-ads screen, Remove_Ads, under Robolectric against StandInStore, whose SKUs,
 * owned purchases and next purchase-flow result each test sets up before opening the screen. Every
 * test reaches the screen from the main screen's button and idles the main looper so posted
 * billing work finishes before asserting. Results are read from the screen's texts, its dialog
 * fragments found by tag, and the REMOVE_ADS preferences, where a stored remove_ads of false marks
 * ads as bought. Network state is switched through a shadow ConnectivityManager to reach the
 * no-internet fragments and their retry button.
 */
package com.callelin.routefinder.remove_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.liveroutefinder.number.tracker.and.compass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * Product id the screen prices and buys; each test registers it in the store before opening.
     */
    private static final String SKU = "in_app_remove_ads";

    /**
     * The store is reached through static calls, so it is reset before and after each test to keep
     * one test's SKUs and purchases out of the next.
     */
    @Before
    public void setUp() {
        StandInStore.reset();
    }

    @After
    public void tearDown() {
        StandInStore.reset();
    }

    /** Opens the screen as the app does: from the main screen's button. */
    private Remove_Ads open() {
        // The started intent must name Remove_Ads; the screen is then built from that intent so it
        // sees the extras the main screen sent.
        Gps_Main_Activity_New main = Robolectric.buildActivity(Gps_Main_Activity_New.class).setup().get();
        main.findViewById(R.id.btn_remove_ads).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Remove_Ads.class.getName(), started.getComponent().getClassName());
        Remove_Ads screen = Robolectric.buildActivity(Remove_Ads.class, started).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Online installs a connected Wi-Fi NetworkInfo; offline leaves no active network at all.
     */
    private static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The getBoolean reads below default to true, so reading false proves a stored false, while
     * contains shows whether anything was written.
     */
    private static SharedPreferences removeAdsPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePriceOfTheSkuOnSale() {
        StandInStore.addSku(SKU, "$1.99");
        assertEquals("$1.99", text(open(), R.id.txt_price));
    }

    @Test
    public void purchaseTurnsAdsOffAndTheScreenShowsTheBoughtState() {
        StandInStore.addSku(SKU, "$1.99");
        // An OK flow result lets the buy click complete the purchase.
        StandInStore.setNextFlowResult(BillingClient.BillingResponse.OK);
        open().findViewById(R.id.btn_rmv_ads).performClick();
        idle();
        assertFalse(removeAdsPrefs().getBoolean("remove_ads", true));

        // A fresh instance shows the bought state, so it is read back at startup rather than held
        // only by the first screen.
        Remove_Ads again = open();
        assertEquals("You have Purchased this plan", text(again, R.id.txt_punch_line));
        assertEquals("Thanks", text(again, R.id.txt_go_premium));
        assertEquals("You are a Premium Customer Now", text(again, R.id.txt_join_premium));
        // INVISIBLE, not GONE, so the hidden button still keeps its place in the layout.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_rmv_ads).getVisibility());
    }

    @Test
    public void cancelledFlowChangesNothing() {
        // No flow result is set, which this test treats as a cancelled flow: nothing may be
        // written and no "dialog" fragment may appear.
        StandInStore.addSku(SKU, "$1.99");
        Remove_Ads screen = open();
        screen.findViewById(R.id.btn_rmv_ads).performClick();
        idle();
        assertFalse(removeAdsPrefs().contains("remove_ads"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void alreadyOwnedTurnsAdsOffAndShowsTheDialog() {
        StandInStore.addSku(SKU, "$1.99");
        // The SKU is already owned, so the buy click stores remove_ads false and shows the thanks
        // dialog.
        StandInStore.addPurchase(SKU);
        Remove_Ads screen = open();
        screen.findViewById(R.id.btn_rmv_ads).performClick();
        idle();
        assertFalse(removeAdsPrefs().getBoolean("remove_ads", true));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.getView();
        assertEquals("Thanks!", ((TextView) view.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("You have already purchased", ((TextView) view.findViewById(R.id.dialog_description)).getText().toString());
        assertEquals(R.drawable.icon_thumbs_up, shadowOf(((android.widget.ImageView) view.findViewById(R.id.dialog_icon)).getDrawable()).getCreatedFromResId());
        // After dialog_btn, getDialog may be null or merely hidden, so the check accepts either.
        view.findViewById(R.id.dialog_btn).performClick();
        idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void offlinePriceCheckWaitsForRetry() {
        StandInStore.addSku(SKU, "$1.99");
        // Offline before opening, so the startup price check lands on its no-internet fragment and
        // txt_price stays empty.
        setOnline(false);
        Remove_Ads screen = open();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads_check_price"));
        assertEquals("", text(screen, R.id.txt_price));

        setOnline(true);
        // Retry after going online removes that fragment and reruns the price check, which fills
        // txt_price.
        screen.findViewById(R.id.btn_retry).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads_check_price"));
        assertEquals("$1.99", text(screen, R.id.txt_price));
    }

    @Test
    public void offlinePurchaseWaitsForRetry() {
        StandInStore.addSku(SKU, "$1.99");
        StandInStore.setNextFlowResult(BillingClient.BillingResponse.OK);
        Remove_Ads screen = open();
        // Offline only after opening, so the price loads but the buy click reaches the purchase's
        // own no-internet fragment, tagged differently from the price one.
        setOnline(false);
        screen.findViewById(R.id.btn_rmv_ads).performClick();
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads"));
        // Retry while still offline only toasts and writes nothing.
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(removeAdsPrefs().contains("remove_ads"));

        // Online retry completes the purchase using the OK flow result set at the start.
        setOnline(true);
        screen.findViewById(R.id.btn_retry).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("no_internet_remove_ads"));
        assertFalse(removeAdsPrefs().getBoolean("remove_ads", true));
    }

    @Test
    public void backAndGoBackReturnToTheMainScreen() {
        Remove_Ads screen = open();
        screen.findViewById(R.id.go_back).performClick();
        Intent viaButton = shadowOf(screen).getNextStartedActivity();
        screen.onBackPressed();
        Intent viaBack = shadowOf(screen).getNextStartedActivity();
        // The go_back button and the back key must build the same intent: the main screen with
        // exactly CLEAR_TASK and NEW_TASK and no other flag bits.
        for (Intent intent : new Intent[]{viaButton, viaBack}) {
            assertEquals(Gps_Main_Activity_New.class.getName(), intent.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        }
    }
}
