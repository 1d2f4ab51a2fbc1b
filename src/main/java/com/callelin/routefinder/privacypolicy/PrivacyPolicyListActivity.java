/*
 * Shows the privacy policy as a scrolling list with an agree button and, once the user agrees,
 * runs the permission check that gates entry to Gps_Main_Activity_New. Agreeing stores
 * value_of_launch=false in FIRST_TIME_LAUNCH_CHECK and, on Android M and later, requests
 * permissions through PermissionHelper. The result arrives in onRequestPermissionsResult, which
 * calls checkPermissions. That method either opens the main activity and finishes, or leaves a
 * Snackbar asking for what is missing. onRestart repeats the check only after agreement, so coming
 * back from system settings re-evaluates the grants.
 */
package com.callelin.routefinder.privacypolicy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.callelin.routefinder.main_activity.Gps_Main_Activity_New;
import com.callelin.routefinder.splash_screen.PermissionHelper;
import com.callelin.routefinder.splash_screen.Splash_screen;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    PermissionHelper permissionHelper;


    /**
     * Below Android M the main activity opens directly. On M and later, the splash background is
     * first loaded into hide_screen and then the permission request starts. The preference is
     * written after the branch, so it is set in both cases.
     */
    private void onAgreeClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageView imageView = findViewById(R.id.hide_screen);
            Picasso.with(this)
                    .load(R.drawable.splash_screen_bg)
                    .into(imageView);
            permissionHelper.requestAllPermissions();
        } else {
            startActivity(new Intent(PrivacyPolicyListActivity.this, Gps_Main_Activity_New.class));
        }

        SharedPreferences preferences = getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("value_of_launch", false).apply();
    }


    /**
     * Pairs the two string arrays by index into items. The heading array sets the count, so the
     * text array needs at least as many entries or the loop throws ArrayIndexOutOfBoundsException;
     * extra text entries are ignored. 50 is only the initial capacity.
     */
    private List<PrivacyPolicyItem> buildPolicyItems() {

        String[] heading = getResources().getStringArray(R.array.privacy_policy_heading);
        String[] text = getResources().getStringArray(R.array.privacy_policy_text);


        List<PrivacyPolicyItem> policyItems = new ArrayList<>(50);

        for (int i = 0; i < heading.length; i++) {
            PrivacyPolicyItem item = new PrivacyPolicyItem();
            item.setHeading(heading[i]);
            item.setText(text[i]);
            policyItems.add(item);
        }
        return policyItems;
    }


    /**
     * Any one of the three denials blocks entry. When PermissionHelper reports that a rationale
     * can be shown, the Allow action asks again. Otherwise the SETTING action opens this app's
     * details page in system settings, and onRestart rechecks when the user returns. Both
     * Snackbars are indefinite, so they stay until acted on or replaced.
     */
    private void checkPermissions() {
        if (permissionHelper.isLocationPermissionDenied() || permissionHelper.isPhonePermissionDenied() || permissionHelper.isStoragePermissionDenied()) {
            Snackbar snackbar;
            if (permissionHelper.shouldShowAnyRationale()) {
                snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout), "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Allow", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionHelper.requestAllPermissions();
                            }
                        });
            } else {
                snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout), "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
            }
            snackbar.show();
        } else {
            // All three are granted: the main activity opens and this one finishes, so back no
            // longer returns to the policy.
            startActivity(new Intent(PrivacyPolicyListActivity.this, Gps_Main_Activity_New.class));
            PrivacyPolicyListActivity.this.finish();
        }
    }


    void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.dark_blue));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to Splash_screen instead of the previous screen, and this activity finishes.
        startActivity(new Intent(this, Splash_screen.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        applyStatusBarStyle();


        // Created before the agree button can be tapped, since both onAgreeClicked and
        // checkPermissions use it.
        permissionHelper = new PermissionHelper(this, this);


        recyclerView = findViewById(R.id.privacypolicy_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new PrivacyPolicyAdapter(buildPolicyItems()));


        AppCompatButton close = findViewById(R.id.btn_i_agree);


        close.setOnClickListener((v) -> onAgreeClicked(v));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result, whatever its request code, leads to the same full recheck.
        checkPermissions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SharedPreferences preferences = getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE);
        // Defaults to true, so before the user has agreed a restart does nothing.
        boolean firsttimeLaunch = preferences.getBoolean("value_of_launch", true);

        if (!firsttimeLaunch) {
            checkPermissions();
        }
    }
}
