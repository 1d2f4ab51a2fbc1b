/*
 * Read-only variant of the privacy policy screen. It reuses the same layout, row adapter and
 * string arrays, but relabels the agree button CLOSE and simply finishes when that button or back
 * is pressed. It writes no preferences and checks no permissions.
 */
package com.callelin.routefinder.privacypolicy;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyListActivity_NavigationDrawer extends AppCompatActivity {
    RecyclerView recyclerView;


    private void onCloseClicked(View view) {
        finish();
    }


    /**
     * Same pairing as the agree screen: one item per heading, with text taken at the same index,
     * so the text array must be at least as long as the heading array.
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
     * setStatusBarColor exists only from Lollipop on, so older versions keep the theme's status
     * bar.
     */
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
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        applyStatusBarStyle();


        recyclerView = findViewById(R.id.privacypolicy_recyclerview);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new PrivacyPolicyAdapter(buildPolicyItems()));


        AppCompatButton close = findViewById(R.id.btn_i_agree);
        // The shared layout's btn_i_agree is reused here as a close button, so its text is
        // replaced at runtime.
        close.setText("CLOSE");


        close.setOnClickListener((v) -> onCloseClicked(v));


    }


}
