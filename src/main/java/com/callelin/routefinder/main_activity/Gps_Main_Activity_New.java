package com.callelin.routefinder.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.callelin.routefinder.Bookmark;
import com.callelin.routefinder.FindRoute_Source2Destination;
import com.callelin.routefinder.RateAppDialog;
import com.callelin.routefinder.SettingsDataCollectionFragment;
import com.callelin.routefinder.location_address.LocationAddress_New;
import com.callelin.routefinder.location_history.User_Location_History_List;
import com.callelin.routefinder.nearest_places.NearestPlacesList;
import com.callelin.routefinder.privacypolicy.PrivacyPolicyListActivity_NavigationDrawer;
import com.callelin.routefinder.remove_ads.Remove_Ads;
import com.liveroutefinder.number.tracker.and.compass.R;

/**
 * The main screen: a button for each of the app's screens, and the data-collection settings.
 */
public class Gps_Main_Activity_New extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_main);

        openOnClick(R.id.btn_privacy_policy, PrivacyPolicyListActivity_NavigationDrawer.class);
        openOnClick(R.id.btn_bookmark, Bookmark.class);
        openOnClick(R.id.btn_find_route, FindRoute_Source2Destination.class);
        openOnClick(R.id.btn_remove_ads, Remove_Ads.class);
        openOnClick(R.id.btn_location_address, LocationAddress_New.class);
        openOnClick(R.id.btn_location_history, User_Location_History_List.class);
        openOnClick(R.id.btn_nearest_places_list, NearestPlacesList.class);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_data_collection, SettingsDataCollectionFragment.newInstance())
                    .commit();
        }

        RateAppDialog.showRatePromptIfNeeded(this);
    }

    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
