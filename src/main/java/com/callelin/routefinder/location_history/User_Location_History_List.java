/*
 * Shows the saved location history newest first, with native ad rows mixed in, and controls
 * periodic location recording. The history is a Gson JSON array stored oldest first under "key" in
 * the "LOCATION_LIST" preferences; onCreate reverses it into locationList and builds the mixed row
 * list for HistoryAdapter. The toolbar switch arms or cancels a repeating AlarmManager broadcast
 * and saves its state in "service_boolean". The minutes dialog saves an interval and sends a local
 * broadcast, which the activity's receiver uses to rearm the alarm. Deleting one record or all of
 * them rewrites the stored JSON as well as what is shown.
 */
package com.callelin.routefinder.location_history;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.maps.model.LatLng;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class User_Location_History_List extends AppCompatActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy; it carries the interval-changed
     * broadcast sent by MinutesPickerDialog.
     */
    IntentFilter intentFilter;
    BroadcastReceiver receiver;
    RecyclerView recyclerView;
    /**
     * Set only when onCreate finds saved JSON; listType is also read later, when a single record
     * is deleted.
     */
    com.google.gson.Gson gson;
    String savedJson;
    Type listType;
    /**
     * Newest-first copy of the stored history, without ad rows. It stays null when nothing is
     * stored, and then no adapter is attached to the list.
     */
    List<LocationRecord> locationList;
    Toolbar toolbar;

    AdView adView;

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
    }

    /**
     * Switch handler. The PendingIntent uses the same target, action and request code 6575 as the
     * one built in the receiver, so both refer to the same alarm, and cancelling here also stops
     * an alarm the receiver set. Turning on arms a repeating wake-up alarm using the saved
     * minutes; turning off cancels it. In both cases the new state is saved only when AlarmManager
     * is available.
     */
    private void toggleAlarm(CompoundButton compoundButton, boolean isChecked) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(User_Location_History_List.this, MyBroadcastForAlamManager.class);
        intent.setAction("com.callelin.routefinder.alarm_manager_repeating");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(User_Location_History_List.this, 6575, intent, 0);

        if (isChecked) {
            if (alarmManager != null) {

                SharedPreferences sPref = getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE);
                int seekbarValue = sPref.getInt("Seekbar_Value", 0);
                int intervalMillis;
                // A stored 0, or no stored value, falls back to 600000 ms, which is ten minutes;
                // the dialog itself only ever saves 1 or more.
                if (seekbarValue == 0) {
                    intervalMillis = 600000;

                } else {
                    // minutes to milliseconds
                    intervalMillis = seekbarValue * 60 * 1000;
                }

                // The interval is in milliseconds; for example a saved 5
                // gives 5 * 60 * 1000 = 300000. The first trigger is the current time, so a run
                // starts at once.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent);
                // Saved after the alarm is set. The same flag sets the switch state in
                // onCreateOptionsMenu and decides whether the receiver rearms the alarm.
                getSharedPreferences("LOCATION_SERVICE", MODE_PRIVATE).edit().putBoolean("service_boolean", true).apply();
                Log.d("Location_History", "Pending Intent started - Alarm manager Repeating Started");
            }

        } else {

            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                Log.d("Location_History", "Pending Intent Cancelled - Alarm manager stopped");
                getSharedPreferences("LOCATION_SERVICE", MODE_PRIVATE).edit().putBoolean("service_boolean", false).apply();
            }
        }
    }

    /**
     * Positive-button handler. It reads the stored array, empties it and writes it back as an
     * empty JSON array. Gson returns null for a null string, so when nothing is stored the method
     * does nothing. Afterwards the activity is restarted from its own intent, so onCreate reloads
     * the now empty list and the old rows disappear.
     */
    private void clearHistory(DialogInterface dialogInterface, int which) {
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<LocationRecord>>() {
        }.getType();

        String savedJson = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE).getString("key", null);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ArrayList<LocationRecord> arrayList = gson.fromJson(savedJson, listType);

        if (arrayList != null) {

            arrayList.clear();
            String json = gson.toJson(arrayList, listType);
            getSharedPreferences("LOCATION_LIST", MODE_PRIVATE).edit().putString("key", json).apply();

            // Refresh the activity
            Intent intent = getIntent();
            finish();
            startActivity(intent);

            Snackbar snackbar = Snackbar.make(findViewById(R.id.root_layout_location_history_list), "", Snackbar.LENGTH_LONG);
            snackbar.show();

        }

    }

    /**
     * Opens the interval picker, whose seek bar writes the "Seekbar_Value" that toggleAlarm and
     * the receiver read.
     */
    private void showMinutesDialog(View view) {

        MinutesPickerDialog minutesPickerDialog = MinutesPickerDialog.newInstance();
        getSupportFragmentManager().beginTransaction().add(minutesPickerDialog, "mydoialoge").commit();

    }

    /**
     * A confirmation must come before clearHistory runs. Because setCancelable(false) is set, back
     * or an outside tap cannot close the dialog; only DELETE or Cancel can.
     */
    private void showDeleteDialog() {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(User_Location_History_List.this);
        alert.setTitle("Delete ?");
        alert.setMessage("Do you want to delete all your Location History ?");
        alert.setPositiveButton("DELETE", this::clearHistory);
        alert.setNegativeButton("Cancel", User_Location_History_List::dismissDialog);
        alert.setCancelable(false);
        alert.create().show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__location__history__list);

        toolbar = findViewById(R.id.toolbar_location_history_list);

        setSupportActionBar(toolbar);

        // Null when no history has ever been saved; locationList then stays null and no adapter is
        // set.
        savedJson = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE).getString("key", null);

        if (savedJson != null) {

            locationList = new ArrayList<>();
            gson = new com.google.gson.Gson();
            listType = new com.google.gson.reflect.TypeToken<ArrayList<LocationRecord>>() {

            }.getType();
            locationList = gson.fromJson(savedJson, listType);
            // The stored order is oldest first, so reversing it puts the newest record at the top.
            // The single-record delete depends on this reversal to map an index back to the stored
            // list.
            Collections.reverse(locationList);

        }

        recyclerView = findViewById(R.id.user_location_list);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        if (locationList != null) {

            // rowItems starts out holding only the records; ad markers are then inserted among
            // them, which shifts the later records down.
            List<Object> rowItems = new ArrayList<>(locationList);

            // adCount is the number of indexes below the record count that are multiples of 5,
            // which is the count divided by 5 and rounded up: 7 records give 2.
            int adCount = 0;

            for (int i = 0; i < locationList.size(); i++) {
                if (i % 5 == 0) {
                    adCount++;
                }
            }

            // Inserts the "NativeAds" marker at every row index that is a multiple of 5 and below
            // records plus adCount. With 7 records, inserting at 0 gives 8 rows and inserting at 5
            // gives 9, so the rows read: ad, four records, ad, three records.
            for (int i = 0; i < locationList.size() + adCount; i++) {

                if (i % 5 == 0) {
                    rowItems.add(i, "NativeAds");
                }
            }
            HistoryAdapter adapter = new HistoryAdapter(User_Location_History_List.this, rowItems);

            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }


        intentFilter = new IntentFilter();
        intentFilter.addAction("com.callelin.routefinder.local.receiver");

        // Fired by the minutes dialog when the slider is released. While the switch is on, it replaces
        // the running alarm with one using the newly saved interval, starting now.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                Intent intent2 = new Intent(User_Location_History_List.this, MyBroadcastForAlamManager.class);
                intent2.setAction("com.callelin.routefinder.alarm_manager_repeating");
                // Same action, target and request code as in toggleAlarm, so this refers to the
                // alarm the switch controls. If the service flag was never saved, it counts as on,
                // so the alarm is rearmed.
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(User_Location_History_List.this, 6575, intent2, PendingIntent.FLAG_CANCEL_CURRENT);

                // While the switch is off, the new interval is only saved; the switch arms it when turned on.
                if (!getSharedPreferences("LOCATION_SERVICE", MODE_PRIVATE).getBoolean("service_boolean", true)) return;
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent2);
                    SharedPreferences sPref = getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE);
                    int seekbarValue = sPref.getInt("Seekbar_Value", 0);
                    int intervalMillis;
                    // As in toggleAlarm, a missing value becomes 600000 ms; a saved 5 becomes
                    // 300000 ms.
                    if (seekbarValue == 0) {
                        intervalMillis = 600000;

                    } else {
                        // minutes to milliseconds
                        intervalMillis = seekbarValue * 60 * 1000;
                    }

                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent2);

                }
            }
        };

        // Stays registered for the activity's lifetime; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);




        adView = findViewById(R.id.admob_smart_banner);
        Boolean removeAdsBoolean;

        SharedPreferences sharedPreferences = User_Location_History_List.this.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
        // The flag defaults to true when it has never been stored, so the banner loads unless the
        // flag has been saved as false. In that case the banner is shrunk to zero size rather than
        // removed.
        removeAdsBoolean = sharedPreferences.getBoolean("remove_ads", true);

        if (removeAdsBoolean) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                    .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each of the three toolbar items gets a custom action view, and its click or change
        // listener is attached to a view inside that action view.
        getMenuInflater().inflate(R.menu.menu_location_history_list, menu);

        MenuItem timeSelectionItem = menu.findItem(R.id.item_select_time);
        timeSelectionItem.setActionView(R.layout.lh_time_selection_layout);
        ImageView timeSelection = timeSelectionItem.getActionView().findViewById(R.id.icon_btn_select_time);
        timeSelection.setOnClickListener(this::showMinutesDialog);


        MenuItem deleteItem = menu.findItem(R.id.item_delete_history);
        deleteItem.setActionView(R.layout.delete_layout);
        ImageView deleteButton = deleteItem.getActionView().findViewById(R.id.icon_btn_location_history_delete);
        deleteButton.setOnClickListener(this::onDeleteClick);


        MenuItem switchItem = menu.findItem(R.id.item_switchcompat);
        switchItem.setActionView(R.layout.switch_location_history_list_toolbar);
        SwitchCompat switchButton = switchItem.getActionView().findViewById(R.id.location_history_on_off);

        // If the flag was never saved, it counts as on, which matches the receiver's default.
        boolean isAlarmManagerActivated = getSharedPreferences("LOCATION_SERVICE", MODE_PRIVATE).getBoolean("service_boolean", true);

        if (isAlarmManagerActivated) switchButton.setChecked(true);
        else switchButton.setChecked(false);

        // The listener is attached after setChecked, so restoring the saved state does not call
        // toggleAlarm or rearm the alarm.
        switchButton.setOnCheckedChangeListener(this::toggleAlarm);

        return true;
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is logged and destruction continues.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Dialog with a seek bar for the recording interval in minutes. The value it saves is the
     * progress plus one, so the smallest value is 1.
     */
    public static class MinutesPickerDialog extends DialogFragment {

        Context context;
        Activity activity;

        /**
         * Sets an empty argument bundle; the dialog reads its starting value from shared
         * preferences, not from arguments.
         */
        public static MinutesPickerDialog newInstance() {

            Bundle bundle = new Bundle();
            MinutesPickerDialog minutesPickerDialog = new MinutesPickerDialog();
            minutesPickerDialog.setArguments(bundle);

            return minutesPickerDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.numberpickerdialouge, container, false);
        }

        @Override
        public void onAttach(Context context) {

            super.onAttach(context);
            // Both are kept for the seek bar listener, which saves the value through context and
            // sends the broadcast through activity.
            this.context = context;
            activity = getActivity();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            AppCompatSeekBar appCompatSeekBar = view.findViewById(R.id.minutes_selection_Seekbar);

            SharedPreferences sharedPreferences = context.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE);
            // Defaults to 1 when nothing is saved, which puts the bar at progress 0.
            int currentLevel = sharedPreferences.getInt("Seekbar_Value", 1);

            // Progress is one less than the minutes, as the value saved on release is progress + 1.
            appCompatSeekBar.setProgress(currentLevel - 1);
            appCompatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shows the value that will be saved: progress 4 reads "Minutes : 5".
                    TextView timeInMinutes = view.findViewById(R.id.time_in_minutes);
                    timeInMinutes.setText("Minutes : " + String.valueOf(seekBar.getProgress() + 1));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Saving here, rather than in onProgressChanged, gives one write and one
                    // broadcast per release. Progress 4 saves 5, which the receiver turns into
                    // 300000 ms.
                    int value = seekBar.getProgress() + 1;
                    context.getSharedPreferences("Location_History_Time", Context.MODE_PRIVATE).edit().putInt("Seekbar_Value", value).apply();
                    Intent intent = new Intent();
                    intent.setAction("com.callelin.routefinder.local.receiver");
                    // Sent through the host activity, whose registered receiver picks up this
                    // action and reads the value just saved.
                    activity.sendBroadcast(intent);

                }
            });


        }
    }

    /**
     * Holds the views of one history row, looked up once so that binding only has to set their
     * contents.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView addressView;
        TextView timeView;
        TextView dateView;
        ImageView menuButton;
        TextView batteryView;

        HistoryViewHolder(View itemView) {
            super(itemView);

            addressView = itemView.findViewById(R.id.single_row_user_address);
            dateView = itemView.findViewById(R.id.lh_date);
            timeView = itemView.findViewById(R.id.lh_time);
            batteryView = itemView.findViewById(R.id.lh_batteryPercentage);
            menuButton = itemView.findViewById(R.id.lh_option_menu_more_iv);


        }
    }

    /**
     * Its constructor casts the row's root view directly, so the ad layout's root must be a
     * UnifiedNativeAdView. Each asset view is registered with that root, which lets bindNativeAd
     * fetch the views back through its getters.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        TextView headlineView;
        TextView bodyView;
        TextView priceView;
        MediaView mediaView;
        ImageView iconView;
        TextView storeView;
        RatingBar starRatingView;
        Button callToActionView;
        ImageView imageView;

        AdViewHolder(View view) {
            super(view);
            UnifiedNativeAdView unifiednativeadview = (UnifiedNativeAdView) view;
            headlineView = unifiednativeadview.findViewById(R.id.appinstall_headline);
            bodyView = unifiednativeadview.findViewById(R.id.appinstall_body);
            storeView = unifiednativeadview.findViewById(R.id.appinstall_store);
            priceView = unifiednativeadview.findViewById(R.id.appinstall_price);
            imageView = unifiednativeadview.findViewById(R.id.appinstall_image_asset);
            iconView = unifiednativeadview.findViewById(R.id.appinstall_app_icon);
            mediaView = unifiednativeadview.findViewById(R.id.appinstall_media);

            starRatingView = unifiednativeadview.findViewById(R.id.appinstall_stars);
            callToActionView = unifiednativeadview.findViewById(R.id.appinstall_call_to_action);

            /* here the headlineview is associated with the headline asset .*/
            unifiednativeadview.setHeadlineView(headlineView);

            /* here the bodyview is associated with the body asset. */
            unifiednativeadview.setBodyView(bodyView);

            //Here the store view is associated with the store asset
            unifiednativeadview.setStoreView(storeView);

            /* Here the price view is associated with the price asset. */
            unifiednativeadview.setPriceView(priceView);

            /* Here the icon view is associated with the icon asset */
            unifiednativeadview.setIconView(iconView);

            /* Here the image view is associated with one of the image assets.
             */
            unifiednativeadview.setImageView(imageView);

            //the star rating view is associated with the star rating asset
            unifiednativeadview.setStarRatingView(starRatingView);

            //the call to action view is associated with the call to action asset
            unifiednativeadview.setCallToActionView(callToActionView);

            //the media view is associated with the media asset
            unifiednativeadview.setMediaView(mediaView);


        }
    }

    /**
     * Adapter over the mixed row list: LocationRecord entries become history rows and "NativeAds"
     * strings become ad rows. Row positions count ad rows, so they differ from indexes in
     * locationList.
     */
    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<Object> items;

        HistoryAdapter(Context c, List<Object> l) {
            context = c;
            items = l;
        }



        /**
         * Opens the per-row menu anchored at the tapped icon. The record and holder are captured,
         * so the chosen action applies to that row.
         */
        private void showItemMenu(LocationRecord locationRecord, HistoryViewHolder holder, View view) {

            PopupMenu popupMenu = new PopupMenu(User_Location_History_List.this, view, Gravity.END, 0, R.style.MyPopupMenu);
            popupMenu.getMenuInflater().inflate(R.menu.lh_menu, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> onItemMenuClick(locationRecord, holder, item));

        }

        /**
         * Copies the loaded ad's assets into the views registered in AdViewHolder. When the icon,
         * headline, body or call to action is null, that view is left untouched. setNativeAd is
         * called last, once every view has been filled.
         */
        private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            if (nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (nativeAd.getBody() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() != null) {
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // ads with video content use the media view
            if (nativeAd.getVideoController().hasVideoContent()) {

                adView.setMediaView(adView.getMediaView());
            } else {
                // otherwise the first image asset is loaded into the image view
                try {

                    // Only the first image is used, and only when the list is non-empty; Glide
                    // loads it through the application context.
                    if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                        Drawable drawable = nativeAd.getImages().get(0).getDrawable();

                        if (drawable != null && context != null) {

                            com.bumptech.glide.Glide.with(context.getApplicationContext()).load(drawable).into(((ImageView) adView.getImageView()));
                        }

                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // price, store and star rating are hidden when the ad does not provide them
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);

        }

        private boolean onItemMenuClick(LocationRecord locationRecord, HistoryViewHolder holder, MenuItem item) {

            // Handles the three row actions: show on map, delete and share. The method returns
            // false for every item.
            switch (item.getItemId()) {
                case R.id.lh_option_menu_item_viewonmap:
                    LatLng latlng = locationRecord.getLatLng();
                    String address = locationRecord.getAddress();

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The LatLng is passed as Gson JSON in the "latlng" extra, and
                    // View_Location_On_Map decodes it with LatLng.class.
                    String jsonLatLng = gson.toJson(latlng);

                    Intent intent = new Intent(User_Location_History_List.this, View_Location_On_Map.class);
                    intent.putExtra("latlng", jsonLatLng);
                    intent.putExtra("address", address);
                    startActivity(intent);
                    break;

                case R.id.lh_option_delete_menu_item:

                    // The stored array is reread from preferences and edited directly;
                    // locationList is only used to work out which stored index to remove.
                    String savedJson = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE).getString("key", null);

                    if (savedJson != null) {

                        com.google.gson.Gson gson2 = new com.google.gson.Gson();
                        // This is the listType field set in onCreate. Rows exist only when
                        // onCreate found saved JSON, so the field is set whenever this runs.
                        ArrayList<LocationRecord> storedRecords = gson2.fromJson(savedJson, listType);
                        // The stored list is oldest first and holds no ad rows, so the record's
                        // index there is counted from the end of the newest-first locationList.
                        storedRecords.remove(locationList.size() - 1 - locationList.indexOf(locationRecord));
                        // The stored index is computed before this line shrinks locationList. With
                        // 4 records and the tapped one at index 1, it is 4 - 1 - 1 = 2. indexOf
                        // matches by instance, because LocationRecord does not override equals.
                        locationList.remove(locationRecord);
                        String newJsonList = gson2.toJson(storedRecords, listType);
                        getSharedPreferences("LOCATION_LIST", MODE_PRIVATE).edit().putString("key", newJsonList).apply();
                        // Adapter positions include ad rows, so the row is removed at its holder
                        // position, not at its record index.
                        items.remove(holder.getAdapterPosition());
                        this.notifyItemRemoved(holder.getAdapterPosition());

                    }
                    break;

                case R.id.lh_option_menu_item_share_this_address:

                    // Shares the record as plain text through ACTION_SEND, with one line each for
                    // date, time and address.
                    String dataToBeShared = "Date : " + locationRecord.getDate() + "\n" + "time : " + locationRecord.getTime() + "\n" + "Address : " + locationRecord.getAddress();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, dataToBeShared);
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                    break;

            }

            return false;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Record rows and ad rows are told apart by holder type, which onCreateViewHolder
            // chose from the view type.
            if (holder instanceof HistoryViewHolder) {

                HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
                if (items != null) {

                    LocationRecord locationRecord = (LocationRecord) items.get(historyHolder.getAdapterPosition());
                    historyHolder.addressView.setText(locationRecord.getAddress());
                    historyHolder.timeView.setText(locationRecord.getTime());
                    historyHolder.timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(android.support.v7.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_access_time_black_24dp), null, null, null);
                    historyHolder.dateView.setText(locationRecord.getDate());
                    historyHolder.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(android.support.v7.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_date_range_black_24dp), null, null, null);
                    // Battery is shown as text: 80 reads "Battery Percentage : 80%".
                    int batteryPercentage = locationRecord.getBatteryPercentage();
                    historyHolder.batteryView.setText("Battery Percentage : " + String.valueOf(batteryPercentage) + "%");
                    // The listener is set again on every bind, so a recycled holder opens the menu
                    // for the record it now shows.
                    historyHolder.menuButton.setOnClickListener(view -> showItemMenu(locationRecord, historyHolder, view));

                }




            } else if (holder instanceof AdViewHolder) {

                // A new AdLoader and a new request are made on every bind of an ad row, so each
                // rebind asks for a fresh ad. The loaded ad is drawn into this holder's own view.
                AdViewHolder adHolder = (AdViewHolder) holder;
                com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, context.getResources().getString(R.string.native_ad_location_history));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Show the ad
                        bindNativeAd(nativeAd, (UnifiedNativeAdView) adHolder.itemView);
                    }
                });
                // Video assets in the loaded ad start muted.
                com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }


                }).withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .build()).build();

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                        .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                        .addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5")
                        .build();

                adLoader.loadAd(adRequest);


            }


        }

        /**
         * Layout IDs serve as view type codes. onCreateViewHolder inflates the ad layout only for
         * the ad layout ID; every other code, including -1, gets a history row.
         */
        @Override
        public int getItemViewType(int position) {
            Object recyclerViewItem = items.get(position);
            if (recyclerViewItem instanceof LocationRecord)
                return R.layout.single_row_layout_for_recycler_view_user_location_list;

            if (recyclerViewItem instanceof String) {
                if (((String) recyclerViewItem).contains("NativeAds"))
                    return R.layout.unified_native_ad_layout_main_activity;

                else
                    return R.layout.single_row_layout_for_recycler_view_user_location_list;
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Here we create a new view to be inflated and added to recyclerview
            View view;
            if (viewType == R.layout.unified_native_ad_layout_main_activity) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unified_native_ad_layout_main_activity, parent, false);
                return new AdViewHolder(view);

            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_layout_for_recycler_view_user_location_list, parent, false);
                return new HistoryViewHolder(view);

            }
        }

    }


}
