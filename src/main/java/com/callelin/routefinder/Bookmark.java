package com.callelin.routefinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callelin.routefinder.ads.InterstitialAdController;
import com.callelin.routefinder.ads.InterstitialAdHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity listing saved locations. Bookmarks persist as a string set under key "set" in
 * "gps_tracker_prefs". The adapter is built over items, so items is changed in place and
 * notifyDataSetChanged() follows each change.
 */
public class Bookmark extends Activity {
    EditText bookmarkInput;
    ListView bookmarkList;
    InterstitialAdController adController;
    private ArrayList<String> items;
    private ArrayAdapter<String> adapter;
    private SharedPreferences prefs;
    private Set<String> bookmarks;

    /**
     * Builds the confirm-clear dialog. The full-screen translucent theme and the transparent
     * window background leave only the inflated layout visible, centred, with the screen behind
     * dimmed to 80%.
     */
    private void showDeleteDialog (){

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A null parent is used because the dialog only gets its window content at setContentView;
        // the size comes from the WRAP_CONTENT layout set below.
        @SuppressLint ("InflateParams")
        View dialogView = inflater.inflate(R.layout.dlog_lout, null, false);

        final Dialog dialogWindow = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); /*transparent backgroud dialog*/

        Button confirm = dialogView.findViewById(R.id.btn_delete);
        Button cancel  = dialogView.findViewById(R.id.btn_cancel);

        //noinspection Convert2MethodRef
        confirm.setOnClickListener((v) -> confirmDelete(dialogWindow,v));
        //noinspection Convert2MethodRef
        cancel.setOnClickListener((v) -> closeDialog(dialogWindow,v));

        Window window = dialogWindow.getWindow();
        // Java assertions are off by default, so a null window would surface as a
        // NullPointerException on the next line, not here.
        assert window != null;
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.dimAmount = 0.80f;
        // This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone. dimAmount
        // only has an effect while that flag is set.
        layoutParam.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialogWindow.getWindow().setAttributes(layoutParam);
        //noinspection deprecation
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the dialog. Only the two buttons or the back key do.
        dialogWindow.setCanceledOnTouchOutside(false);
        dialogWindow.setContentView(dialogView);
        dialogWindow.show();
    }

    /**
     * Cancelling still prepares the interstitial, so both dialog buttons leave an ad loading.
     */
    private void closeDialog (Dialog d, View v){
        adController.init(Bookmark.this);
        adController.loadAd();
        d.dismiss();
    }

    /**
     * Starts navigation to the tapped bookmark. The text is URI-encoded, so a space, '&' or '#' in
     * a name stays inside the q value. Pinning the Maps package makes resolveActivity() return
     * null when Maps is absent, and the toast is shown instead of launching.
     */
    private void openBookmarkInMaps(AdapterView<?> parent , View view, int position, long id){
        String location = adapter.getItem(position);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(location)));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please Install Google Map First !",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Fills the ad layout's views by ID and registers each view with the layout. Icon, headline,
     * body and button are filled and registered only when their getter is non-null. Price, store
     * and rating use INVISIBLE, so the layout keeps their space.
     */
    private void populateNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, UnifiedNativeAd _nativeAd, UnifiedNativeAdView unifiedNativeAdLayout) {

        ImageView icon = unifiedNativeAdLayout.findViewById(R.id.appinstall_app_icon);
        if (_nativeAd.getIcon() != null) {
            icon.setImageDrawable(_nativeAd.getIcon().getDrawable());
            unifiedNativeAdLayout.setIconView(icon);
        }

        TextView header = unifiedNativeAdLayout.findViewById(R.id.appinstall_headline);
        if (_nativeAd.getHeadline() != null){
            header.setText(_nativeAd.getHeadline());
            unifiedNativeAdLayout.setHeadlineView(header);
        }

        TextView des = unifiedNativeAdLayout.findViewById(R.id.appinstall_body);
        if (_nativeAd.getBody() != null) {
            des.setText(_nativeAd.getBody());
            unifiedNativeAdLayout.setBodyView(des);
        }

        Button button =  unifiedNativeAdLayout.findViewById(R.id.appinstall_call_to_action);
        if (_nativeAd.getCallToAction() != null) {
            button.setText(_nativeAd.getCallToAction());
            unifiedNativeAdLayout.setCallToActionView(button);
        }

        // When this holds, the layout's own media view is registered. Otherwise the first image of
        // the list, if any, goes into the image asset view.
        if (_nativeAd.getVideoController().hasVideoContent()) {
            unifiedNativeAdLayout.setMediaView(unifiedNativeAdLayout.getMediaView());
        } else {
            try{
                if (_nativeAd.getImages() != null && _nativeAd.getImages().size() > 0) {
                    Drawable image = _nativeAd.getImages().get(0).getDrawable();
                    if(image != null){
                        ImageView imageAds = unifiedNativeAdLayout.findViewById(R.id.appinstall_image_asset);
                        Glide.with(this).load(image).into(imageAds);
                        unifiedNativeAdLayout.setImageView(imageAds);
                    }
                }
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }

        }

        TextView price = unifiedNativeAdLayout.findViewById(R.id.appinstall_price);
        if (_nativeAd.getPrice() == null) {
            price.setVisibility(View.INVISIBLE);
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText(_nativeAd.getPrice());
        }
        // This is registered even while hidden.
        unifiedNativeAdLayout.setPriceView(price);

        TextView store = unifiedNativeAdLayout.findViewById(R.id.appinstall_store);
        if (_nativeAd.getStore() == null) {
            store.setVisibility(View.INVISIBLE);
        } else {
            store.setVisibility(View.VISIBLE);
            store.setText(_nativeAd.getStore());
        }

        unifiedNativeAdLayout.setStoreView(store);
        RatingBar ratingBar = unifiedNativeAdLayout.findViewById(R.id.appinstall_stars);

        if (_nativeAd.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setRating(_nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        unifiedNativeAdLayout.setStarRatingView(ratingBar);
        // This runs last, after every asset view has been registered on the layout.
        unifiedNativeAdLayout.setNativeAd(_nativeAd);
    }

    private void confirmDelete (Dialog d, View v){
        adController.init(Bookmark.this);
        adController.loadAd();
        // Removing the key drops every bookmark at once. items is cleared in place because the
        // adapter holds that same list.
        prefs.edit().remove("set").apply();
        items.clear();
        adapter.notifyDataSetChanged();
        d.dismiss();
    }
    public void bookmarkLocation (View v){
        String msg;
        int duration;
        // An empty box only shows a hint. Whitespace-only text passes the length check and is
        // stored.
        String location = bookmarkInput.getText().toString();
        if(location.length() > 0 ){
            // The set returned by getStringSet must not be modified. The new entry goes into a
            // copy, and the whole copy is written back.
            bookmarks = prefs.getStringSet("set", new HashSet<String>());
            final Set<String> temp = new HashSet<>(bookmarks);
            temp.add(location);
            prefs.edit().putStringSet("set", temp)
                    .apply();
            bookmarkInput.setText("");
            // A new entry is appended at the end (one already saved is already listed). After a
            // restart, the order follows the stored set's iteration order.
            if (!items.contains(location)) items.add(location);
            adapter.notifyDataSetChanged();
            msg = "Your location '" + location + "' is Bookmarked.";
            duration = Toast.LENGTH_SHORT;
        }else{
            msg = "Enter City, Place or Location in the Text Box to add as Bookmark ! Text Box is Empty ?? ";
            duration = Toast.LENGTH_LONG;
        }
        Toast.makeText(Bookmark.this,msg, duration).show();
    }

    public void clearBookmark (View v){
        // The dialog opens only when there is something to clear.
        if(items.size() > 0 ){
            showDeleteDialog();
        }else {
           Toast.makeText(Bookmark.this, "No Bookmark City or Place found to Delete ?? ",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        /* initialization of ad helper class */
        adController = new InterstitialAdHelper();

        // FindRoute_Source2Destination reads the same file and key for its destination
        // suggestions.
        prefs = getSharedPreferences("gps_tracker_prefs", MODE_PRIVATE);
        bookmarks = prefs.getStringSet("set", new HashSet<String>());
        items = new ArrayList<>( bookmarks );
        bookmarkInput = findViewById(R.id.et_bookmark);
        bookmarkList = findViewById(R.id.lv_bookmark);
        // Rows are recycled through convertView, so the white text colour is set on every
        // getView() call, not once.
        adapter = new ArrayAdapter<String>(Bookmark.this,android.R.layout.simple_list_item_1,android.R.id.text1,items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =super.getView(position, convertView, parent);
                TextView textView=view.findViewById(android.R.id.text1);
               /*YOUR CHOICE OF COLOR*/
                textView.setTextColor(Color.parseColor("#ffffff"));
                return view;
            }
        };
        bookmarkList.setAdapter(adapter);
        bookmarkList.setOnItemClickListener((parent, view, position, id) -> openBookmarkInMaps(parent, view, position, id));
        // Requests a native ad with the native_ad_bookmark string. When it arrives,
        // populateNativeAd() fills app_install_nativeAdParentView_main.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getResources().getString(R.string.native_ad_bookmark));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = findViewById(R.id.app_install_nativeAdParentView_main);
                populateNativeAd(this,nativeAd,adView);
            }
        }).withAdListener(new com.google.android.gms.ads.AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Only this callback logs anything.
                Log.d("xcxcxc" , "Native Ad clicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        })
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .build())
                .build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("635896B40BA74454B0D7E5E567EA399D").addTestDevice("F00BE9439E9AC0C45AAAA3FCE29DAB0E").addTestDevice("E67236E15BB07800C48680D66EB78F96").build());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
