/*
 * Settings screen with the app version, a web page link, an issue report link and a switch that
 * starts or stops the DataCollection library. The Context kept by onAttach is used by every click
 * handler and by getAppVersion, so all of them rely on the fragment being attached. The switch's
 * state is stored in the OPEN_SIGNAL preferences under switch_value. onViewCreated shows that
 * value, and the listener writes it only after the library call returns.
 */
package com.callelin.routefinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.util.Log;
import com.liveroutefinder.number.tracker.and.compass.R;
import com.raltatia.datacollection.DataCollection;

public class SettingsDataCollectionFragment  extends Fragment {

    public SettingsDataCollectionFragment() {
    }
    /**
     * Set in onAttach and not cleared on detach.
     */
    Context context;

    /**
     * Sends ACTION_VIEW for a fixed web address. resolveActivity is checked first because
     * startActivity throws ActivityNotFoundException when no installed app can handle the intent.
     * In that case a toast is shown instead.
     */
    private void openFacebook(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com"));
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        } else {
            Toast.makeText(context, "No App Found to Handle this Intent", Toast.LENGTH_LONG).show();
        }
    }

    public static Fragment newInstance() {
        return new SettingsDataCollectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.settingfragmentdatacollection, viewGroup, false);
    }


    @Override
    public void onAttach(Context context) {
        this.context=context;
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView locationTrackingText = view.findViewById(R.id.tv_location_tracking_);
        // VectorDrawableCompat inflates vector resources on API levels without native vector
        // support. The four slots are left, top, right and bottom, so this icon sits before the
        // text.
        locationTrackingText.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_data_usage_black_24dp, null), null, null, null);
        TextView madeWithLoveText = view.findViewById(R.id.text_made_with_love);
        // This icon goes in the right slot, after the text.
        madeWithLoveText.setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_res_14dp, null), null);
        TextView fanPageText = view.findViewById(R.id.tv_fan_page);
        fanPageText.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_web_white_24dp, null), null, null, null);


        TextView reportIssueText = view.findViewById(R.id.tv_report_an_issue);
        reportIssueText.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_feedback_white_24dp, null), null, null, null);

        TextView appVersion = view.findViewById(R.id.app_version_in_setting);
        // Shows "Version " plus versionName, or an empty label if the package lookup failed.
        appVersion.setText(getAppVersion());

        fanPageText.setOnClickListener((view1) -> {
            openFacebook(view1);
        });

        //report an issue
        reportIssueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConnectionUtils both checks connectivity and sends the report. Without a network
                // the user only sees a toast.
                if (ConnectionUtils.isNetworkConnected(context)) {
                    ConnectionUtils.reportIssue(context);
                } else {
                    Toast.makeText(context, "Please Check your Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            }
        });

        SwitchCompat switchCompat = view.findViewById(R.id.location_tracking_on_off);

        // Same file and key that the listener writes. With nothing saved, the default true shows
        // the switch on.
        SharedPreferences openSignalPrefs = context.getSharedPreferences("OPEN_SIGNAL", Context.MODE_PRIVATE);

        boolean switch_value = openSignalPrefs.getBoolean("switch_value", true);
        // The saved value is applied before the listener is attached, so restoring it neither
        // starts nor stops collection.
        switchCompat.setChecked(switch_value);

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {

                    // The preference is written only after the start or stop call returns. If either
                    // throws com.raltatia.datacollection.auth.ClientNotFoundException, the catch skips the write, the
                    // stored value keeps its previous state and the switch shows it again.
                    if (isChecked) {
                        DataCollection.startCollection(context);
                        context.getSharedPreferences("OPEN_SIGNAL", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("switch_value", true)
                                .apply();
                        Log.d("OPEN_SIGNAL", "SDK STARTED");


                    } else {
                        DataCollection.stopCollection(context);

                        context.getSharedPreferences("OPEN_SIGNAL", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("switch_value", false)
                                .apply();
                        Log.d("OPEN_SIGNAL", "SDK STOPPED");
                    }
                } catch (com.raltatia.datacollection.auth.ClientNotFoundException e) {
                    e.printStackTrace();
                    // The switch goes back to the state that is still in force, without running this again.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                }
            }
        });
    }
    /**
     * Reads this package's own PackageInfo with flags 0, which asks for no extra data, and
     * prefixes its versionName with "Version ". NameNotFoundException leaves the empty string, so
     * the label is blank instead of the screen failing.
     */
    String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = "Version " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
