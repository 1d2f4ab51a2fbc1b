/*
 * A filter screen that stores the user's place category, sort mode, open-only choice and search
 * distance in shared preferences, and on apply builds a Places API nearby-search URL and hands it
 * to the callback listener. The context is kept in onAttach and the location and starting category
 * come from the arguments in onActivityCreated. onViewCreated binds the views, restores the saved
 * settings and fills both tab rows. The tab, radio, seek bar and reset handlers update the shared
 * fields placeType, radius and rankBy, which the apply click reads.
 */
package com.callelin.routefinder.nearest_places;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.callelin.routefinder.ConnectionUtils;
import com.callelin.routefinder.nearest_places.callbacks.PlaceDialogCallback;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.Objects;

/**
 * Implements three listener interfaces so the radio buttons, seek bar, reset text and apply button
 * all report to this one instance.
 */
public class PlaceFilterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Parallel to placeTypeNames: index i in either array is the same category and the same
     * position in placeTypeTabs.
     */
    String[] placeTypes;
    String[] placeTypeNames;
    /**
     * Receives the built URL on apply; setListener or resetListener replace it.
     */
    PlaceDialogCallback listener = new NearestPlaceOnMapActivity();
    String placeType;
    String placeTypeName;
    String rankBy;
    int radius;
    /**
     * 0 selects the "Around You" tab and the "distance" rank, 1 the "Distance" tab and the
     * "importance" rank.
     */
    int rankByPosition;
    /**
     * Distance in kilometres; radius holds the same value in metres, so 10 becomes 10000.
     */
    int seekbarValue;
    boolean bothPlaces;
    boolean onlyOpenPlaces;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TabLayout placeTypeTabs, sortTabs;
    AppCompatRadioButton onlyOpenRadio, bothRadio;
    AppCompatSeekBar distanceSeekBar;
    AppCompatTextView resetText;
    FrameLayout applyButton;
    String latitude;
    String longitude;
    ProgressBar progressBar;
    Context context;

    public PlaceFilterFragment() {
        // Requires empty public constructor
    }

    /**
     * Copies its arguments into the fields, looks up the display name for the category, then
     * chooses one of four URL forms from the open-only radio state and the rank mode.
     */
    private String buildSearchUrl(String placeType, int radius, String lat, String lng, String rankBy) {
        this.placeType = placeType;
        this.radius = radius;
        this.latitude = lat;
        this.longitude = lng;
        this.rankBy = rankBy;

        // matches treats placeTypes[i] as a regular expression that must cover the whole string;
        // the last match wins, and with no match placeTypeName keeps its earlier value.
        for (int i = 0; i < placeTypes.length; i++) {
            if (placeType.matches(placeTypes[i])) {
                placeTypeName = placeTypeNames[i];
            }
        }

        String url;

        // Example: "both" checked, rank "importance" and radius 5000 give
        // rankby=prominence&radius=5000 with no opennow filter.
        if (bothRadio.isChecked() && rankBy.matches("importance")) {
            url = (new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=YOUR_API_KEY")
                    .append("&type=").append(placeType)
                    .append("&location=")
                    .append(lat).append(",").append(lng)
                    .append("&rankby=prominence&radius=")
                    .append(radius)
            ).toString();
        } else if (!bothRadio.isChecked() && rankBy.matches("importance")) {
            // Radio not set to "both" means open-only, so opennow=true is added to the prominence
            // query.
            url = (new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=YOUR_API_KEY")
                    .append("&type=").append(placeType)
                    .append("&location=")
                    .append(lat).append(",").append(lng)
                    .append("&opennow=true&rankby=prominence&radius=")
                    .append(radius)
            ).toString();
        } else if (!bothRadio.isChecked() && rankBy.matches("distance")) {
            // Distance ranking sends the category's display name as keyword instead of a radius.
            url = (new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=YOUR_API_KEY")
                    .append("&type=").append(placeType)
                    .append("&location=")
                    .append(lat).append(",").append(lng)
                    .append("&opennow=true&rankby=distance&keyword=")
                    .append(placeTypeName)
            ).toString();
        } else {
            // Reached for "both" with "distance", and for any rankBy matching neither "importance"
            // nor "distance".
            url = (new StringBuilder("https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=YOUR_API_KEY")
                    .append("&type=").append(placeType)
                    .append("&location=")
                    .append(lat).append(",").append(lng)
                    .append("&rankby=distance&keyword=")
                    .append(placeTypeName)
            ).toString();
        }

        // Log the query without the API key
        Log.d("PLACE_SEARCH", url.substring(url.indexOf("&type=")));
        return url;
    }

    /**
     * Registers this fragment as listener on each control; it must run after onAttach, and the
     * arrays it loads must exist before onViewCreated builds the tabs.
     */
    private void bindViews(View view) {
        placeTypeTabs = view.findViewById(R.id.tablayout_place_type);
        sortTabs = view.findViewById(R.id.tablayout_sotby);
        onlyOpenRadio = view.findViewById(R.id.rb_only_open_place);
        onlyOpenRadio.setOnCheckedChangeListener(this);
        bothRadio = view.findViewById(R.id.rb_both_place);
        bothRadio.setOnCheckedChangeListener(this);
        distanceSeekBar = view.findViewById(R.id.seekbar_distance);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        resetText = view.findViewById(R.id.tv_rest_all);
        resetText.setOnClickListener(this);
        applyButton = view.findViewById(R.id.btn_apply_filter);
        applyButton.setOnClickListener(this);
        progressText = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progress_bar_in_btn);
        // Needs the context stored in onAttach.
        prefs = context.getSharedPreferences("FILTER_SETTING", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        placeTypes = getResources().getStringArray(R.array.all_place_type);
        placeTypeNames = getResources().getStringArray(R.array.all_place_type_name);
    }

    /**
     * Defaults when nothing is stored: 10 km, sort tab 0, and "both" rather than open-only.
     */
    private void loadPreferences() {
        seekbarValue = prefs.getInt("seekbar_value", 10);
        rankByPosition = prefs.getInt("rank_by_position", 0);
        onlyOpenPlaces = prefs.getBoolean("rb_only_open_place", false);
        bothPlaces = prefs.getBoolean("rb_both_place", true);
    }

    /**
     * Must follow loadPreferences. Example: stored 10 and position 0 give radius 10000 and rank
     * "distance". setProgress fires onProgressChanged, which updates the kilometre label.
     */
    private void applyStoredFilters() {
        radius = seekbarValue * 1000;
        rankBy = rankByPosition == 0 ? "distance" : "importance";

        onlyOpenRadio.setChecked(onlyOpenPlaces);
        bothRadio.setChecked(bothPlaces);
        distanceSeekBar.setProgress(seekbarValue);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_placefilter, container, false);

        // Circular reveal needs API 21, so older devices show the panel without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the reveal runs only on the first layout pass, not on every
                    // later resize.
                    rootView.removeOnLayoutChangeListener(this);
                    // The diagonal lets the circle cover the whole view from a corner; a 300 by
                    // 400 view gives 500.
                    float finalRadius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());
                    Animator anim = ViewAnimationUtils.createCircularReveal(rootView, right, top, 0, finalRadius);
                    anim.setInterpolator(new DecelerateInterpolator(2f));
                    anim.setDuration(500);
                    anim.start();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Kept for bindViews, which opens the preferences, and for the network check and toast on
        // apply.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        loadPreferences();
        // Radios, seek bar and radius now match the stored settings before the tabs are built.
        applyStoredFilters();

        // Distance ranking sends no radius, so the seek bar is locked for sort tab 0. With no
        // stored value the default here is 0, the sort tab selected by default, so the bar is locked.
        int savedRankPosition = prefs.getInt("rank_by_position", 0);
        if (savedRankPosition == 0) {
            distanceSeekBar.setEnabled(false);
            distanceSeekBar.setClickable(false);
        }

        // Tabs are added in array order, so a tab's position indexes straight into placeTypes.
        for (String placeTypeName : placeTypeNames) {
            placeTypeName.matches("HOSPITAL");
            placeTypeTabs.addTab(placeTypeTabs.newTab().setText(placeTypeName));
        }

        placeTypeTabs.setSmoothScrollingEnabled(true);

        // Runs on the main thread a quarter second later. By then onActivityCreated, which the
        // framework calls after onViewCreated, has normally read placeType from the arguments.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
//              selecting the tab item by default
                int selected = 0;
                // Here placeType is the regular expression; if no entry matches, selected stays 0
                // and the first tab is chosen.
                for (int i = 0; i < placeTypes.length; i++) {
                    if (placeTypes[i].matches(placeType)) {
                        selected = i;
                        break;
                    }
                }
                // getTabAt returns null for an index out of range, and requireNonNull then throws.
                Objects.requireNonNull(placeTypeTabs.getTabAt(selected)).select();
            }
        }, 250);

//      Handle the tab selection from TabLayout
        placeTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Only the field changes here; nothing is sent until apply. The delayed selection
                // above also lands here, since this listener is added before it runs.
                placeType = placeTypes[pos];
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Position 0 ("Around You") maps to rank "distance" and position 1 ("Distance") to
        // "importance" in the listener below.
        sortTabs.addTab(sortTabs.newTab().setText("Around You"));
        sortTabs.addTab(sortTabs.newTab().setText("Distance"));

        sortTabs.setSmoothScrollingEnabled(true);

        // Selected before the listener is attached, so restoring the saved tab writes no
        // preference and leaves the seek bar lock to the check above.
        Objects.requireNonNull(sortTabs.getTabAt(rankByPosition)).select();

        sortTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Saved at once so the next opening of the panel restores this sort tab.
                prefsEditor.putInt("rank_by_position", pos);
                prefsEditor.apply();
                switch (pos) {
                    case 0:
                        rankBy = "distance";
                        distanceSeekBar.setEnabled(false);
                        distanceSeekBar.setClickable(false);
                        break;
                    case 1:
                        rankBy = "importance";
                        distanceSeekBar.setEnabled(true);
                        distanceSeekBar.setClickable(true);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    public void setListener(PlaceDialogCallback listener) {
        this.listener = listener;
    }

    public void resetListener(PlaceDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read the location and place type from the fragment arguments.
        if (getArguments() != null) {
            // getDouble gives 0.0 for a missing key, which becomes the string "0.0".
            latitude = String.valueOf(getArguments().getDouble("lat"));
            longitude = String.valueOf(getArguments().getDouble("lng"));
            placeType = getArguments().getString("type");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The two radios are kept exclusive by hand; unchecking the other button runs this method
        // again for it with isChecked false.
        switch (compoundButton.getId()) {
            case R.id.rb_only_open_place:
                if (isChecked) {
                    bothRadio.setChecked(false);
                }
                prefsEditor.putBoolean("rb_only_open_place", true).apply();
                prefsEditor.putBoolean("rb_both_place", false).apply();
                break;
            case R.id.rb_both_place:
                if (isChecked) {
                    onlyOpenRadio.setChecked(false);
                }
                prefsEditor.putBoolean("rb_both_place", true).apply();
                prefsEditor.putBoolean("rb_only_open_place", false).apply();
                break;
        }
    }

    /**
     * Bound in bindViews; shows the seek bar value in kilometres.
     */
    AppCompatTextView progressText;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //Apply button clicked
            case R.id.btn_apply_filter:
                // Without a connection only a toast is shown and no URL is built.
                if(ConnectionUtils.isNetworkConnected(context)) {
                    // Uses the current fields, so the latest tab, seek bar and radio changes are
                    // all included.
                    listener.onResult(buildSearchUrl(placeType, radius, latitude, longitude, rankBy), placeType, (AppCompatActivity) getActivity());
                    if (progressBar.getVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Also records the chosen category through a static setter on the map
                    // activity.
                    NearestPlaceOnMapActivity.setPlaceType(placeType);
                }else{
                    Toast.makeText(context, "Check Your Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            //Reset button clicked
            case R.id.tv_rest_all:
                // Writes the same defaults loadPreferences falls back to, then reloads them
                // through the startup path.
                prefsEditor.putInt("rank_by_position", 0);
                prefsEditor.putInt("seekbar_value", 10);
                prefsEditor.putBoolean("rb_only_open_place", false);
                prefsEditor.putBoolean("rb_both_place", true);
                prefsEditor.apply();
                loadPreferences();
                applyStoredFilters();
                // Selecting tab 0 fires the sort listener only if another tab was selected, which
                // then locks the seek bar again.
                Objects.requireNonNull(sortTabs.getTabAt(rankByPosition)).select();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is shown as 1 KM, matching the minimum that onStopTrackingTouch stores.
        progressText.setText(progress == 0 ? String.valueOf(progress + 1) + " KM" : String.valueOf(progress) + " KM");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Raises 0 to 1 so the radius is never zero: 0 gives 1000 m, and 7 gives 7000 m.
        progress = progress == 0 ? ++progress : progress;
        radius = progress * 1000;
        prefsEditor.putInt("seekbar_value", progress);
        prefsEditor.apply();
    }
}
