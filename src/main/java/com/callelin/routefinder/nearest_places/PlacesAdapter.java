/*
 * Binds a RecyclerView list that mixes place cards and native ad slots. getItemViewType picks a
 * layout from each item's class, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder either fills a place card or requests a native ad for the ad holder. A tap on a
 * card goes through showAdThenOpen, which counts clicks in shared preferences and, on even counts,
 * shows a preloaded interstitial first. openNearestPlace then checks network and GPS and starts
 * the map activity with the place type and icon for the tapped row. Whether ads show is read each
 * time from the REMOVE_ADS preference remove_ads, which defaults to true.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.callelin.routefinder.ConnectionUtils;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Mixed list in which FeaturedPlace entries become place cards and String entries become
     * native ad slots.
     */
    private List<Object> items;
    /**
     * A single interstitial for the adapter's lifetime; the constructor loads it and it is
     * reloaded each time one closes.
     */
    private InterstitialAd interstitialAd;

    /**
     * One icon per place type, indexed by the same value as the place_type string array in
     * openNearestPlace, so both must keep the same order and length.
     */
    private int[] placeIcons =
            {R.drawable.icon_1_accounting, R.drawable.icon_2_airport, R.drawable.icon_3_amusementpark, R.drawable.icon_4_aquarium, R.drawable.icon_5_artgallery,
             R.drawable.icon_7_backery, R.drawable.icon_9_bar, R.drawable.icon_10_beauty_salloon, R.drawable.icon_11_bicycle, R.drawable.icon_12_book_store,
             R.drawable.icon_13_bowling_alley, R.drawable.icon_15_cafe, R.drawable.icon_16_campground, R.drawable.icon_17_car_dealar, R.drawable.icon_18_car_rental,
             R.drawable.icon_19_car_repair, R.drawable.icon_20_car_wash, R.drawable.icon_21_casino, R.drawable.icon_22_cemetery, R.drawable.icon_23_church,
             R.drawable.icon_24_city_hall, R.drawable.icon_25_clothing_store, R.drawable.icon_26_convience_store, R.drawable.icon_27_court_house, R.drawable.icon_28_dentist,
             R.drawable.icon_29_department_store, R.drawable.icon_31_electrician, R.drawable.icon_32_elecronic_store, R.drawable.icon_33_embassy, R.drawable.icon_34_establishment,
             R.drawable.icon_35_finance, R.drawable.icon_36_fire_station, R.drawable.icon_37_florist, R.drawable.icon_38_food, R.drawable.icon_39_funeral_home,
             R.drawable.icon_40_furniture_store, R.drawable.icon_42_general_contractor, R.drawable.icon_43_gorocery_or_super_market, R.drawable.icon_44_gym, R.drawable.icon_45_hair_care,
             R.drawable.icon_46_hardware_store, R.drawable.icon_47_health, R.drawable.icon_49_home_goods_shop, R.drawable.icon_51_insurance_agency, R.drawable.icon_52_jewelry,
             R.drawable.icon_53_laundry, R.drawable.icon_54_lawyer, R.drawable.icon_55_library, R.drawable.icon_56_liquor_store, R.drawable.icon_57_local_goverment_office,
             R.drawable.icon_58_lock_smith, R.drawable.icon_59_lodging, R.drawable.icon_60_meal_delevary, R.drawable.icon_61_meal_takeaway, R.drawable.icon_63_movie_rentle,
             R.drawable.icon_64_movie_theater, R.drawable.icon_65_moving_company, R.drawable.icon_66_museum_icon, R.drawable.icon_67_night_club, R.drawable.icon_68_painter,
             
             R.drawable.icon_71_pat_store, R.drawable.icon_73_physio_theropy, R.drawable.icon_74_place_of_worship, R.drawable.icon_75_plumber, R.drawable.icon_77_post_office,
             R.drawable.icon_78_real_state_agency, R.drawable.icon_80_roofing_contractor, R.drawable.icon_81_rv_park, R.drawable.icon_82_school, R.drawable.icon_83_shoe_store,
             R.drawable.icon_84_shopping_mall, R.drawable.icon_85_spa, R.drawable.icon_86_stadium, R.drawable.icon_87_storage, R.drawable.icon_88_store, R.drawable.icon_89_subway_station,
             R.drawable.icon_90_synagogue, R.drawable.icon_91_taxi_stand, R.drawable.icon_93_travel_agency, R.drawable.icon_95_veteniry, R.drawable.icon_96_zoo};
    
    
    PlacesAdapter(Context context, List<Object> items) {
        
        this.context = context;
        this.items = items;
    
        // Created even with ads off; it then gets no ad unit and no request, so isLoaded() stays
        // false and taps open the place directly.
        interstitialAd = new InterstitialAd(context);
    
        SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
    
        // A missing key counts as true, so ads show until remove_ads is stored as false.
        boolean showAd = adPref.getBoolean("remove_ads", true);
    
        if(showAd) {
        
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial_ad_unit));
        
            interstitialAd.loadAd(new AdRequest.Builder()
                                     .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                                     .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                                     .build());
        }
        
    }
    
    
    
    /**
     * Copies each asset of a loaded native ad into the matching view registered on adView, hides
     * the price, store and rating views when the ad lacks them, and finally hands the ad to adView
     * with setNativeAd. A null adView does nothing.
     */
    private void populateAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        
        
        if(adView != null) {
    
            // Icon, headline, body and call to action are set only when present; a missing asset
            // leaves the recycled view showing what it had before.
            if(nativeAd.getIcon() != null) {
        
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
    
    
            if(nativeAd.getHeadline() != null) {
        
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
    
    
            if(nativeAd.getBody() != null) {
        
                ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
            }
    
            if(nativeAd.getCallToAction() != null) {
        
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
    
            // When nativeAd.getVideoController().hasVideoContent() holds, the image branch is skipped and only the media view is
            // set again.
            if(nativeAd.getVideoController().hasVideoContent()) {
        
                adView.setMediaView(adView.getMediaView());
            }
            else {
        
                // Only the first entry of nativeAd.getImages() is drawn. An out-of-bounds access is logged
                // rather than thrown, so the rest of the ad still gets filled.
                try {
    
                    if((nativeAd.getImages() != null) && (nativeAd.getImages().size() > 0)) {
        
                        Drawable adImage = nativeAd.getImages().get(0).getDrawable();
    
                        if(adImage != null) {
                            // Glide is given the application context, so the request is not tied
                            // to an activity's lifecycle.
                            com.bumptech.glide.Glide.with(context.getApplicationContext())
                                    .load(adImage)
                                    .into((ImageView)adView.getImageView());
                        }
                    }
                    
                }catch(ArrayIndexOutOfBoundsException indexOutOfBoundsException) {
                    
                    indexOutOfBoundsException.printStackTrace();
                }
            }
            
    
    
            // Price, store and rating switch between INVISIBLE and VISIBLE, so their space in the
            // layout is kept either way.
            if(nativeAd.getPrice() == null) {
        
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
            else {
        
                adView.getPriceView().setVisibility(View.VISIBLE);
        
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
    
    
            if(nativeAd.getStore() == null) {
        
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
            else {
        
                adView.getStoreView().setVisibility(View.VISIBLE);
        
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        
            }
    
    
            if(nativeAd.getStarRating() == null) {
        
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
            else {
        
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
    
    
            adView.setNativeAd(nativeAd);
        }
    }
    
    
    
    @Override
    public int getItemCount() {
    
        // Counts place and ad entries alike.
        return items.size();
    }
    
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        
        // The holder's class picks the branch; it matches getItemViewType because
        // onCreateViewHolder made the holder from that type.
        if(holder instanceof PlaceViewHolder) {
            
            final PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
    
            // Items are read here as FeaturedPlace, so every non-ad entry in items must be castable to
            // it.
            final FeaturedPlace place = (FeaturedPlace) items.get(holder.getAdapterPosition());
    
            placeHolder.name.setText(place.getName());
            placeHolder.image.setImageResource(place.getIcon());
            
            // Passes the holder rather than the position, so openNearestPlace reads
            // getAdapterPosition() at click time.
            placeHolder.card.setOnClickListener(view -> showAdThenOpen(holder, view));
        }
        else if(holder instanceof AdViewHolder) {
    
            final PlacesAdapter.AdViewHolder adViewHolder = (PlacesAdapter.AdViewHolder) holder;
    
            // Each bind of an ad holder starts a new native ad request, and populateAdView draws
            // the loaded ad into that holder's item view when it arrives.
            new AdLoader.Builder(context, context.getResources().getString(R.string.admob_ad_unit_for_main_activity_after_6_position))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    
                    populateAdView(context, ad, (UnifiedNativeAdView)adViewHolder.itemView);
                }
            })
        
                    .withAdListener(new AdListener() {
        
                @Override
                public void onAdLoaded() {
                    
                    super.onAdLoaded();
                }
        
        
                @Override
                public void onAdClosed() {
                    
                    super.onAdClosed();
                }
            })
        
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                    .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                    .build())
        
                    .build()
            
                    .loadAd(new AdRequest.Builder()
                    .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                    .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                    .build());
            
        }
    }
    
    
    
    // Every second click shows the loaded interstitial before the place opens
    private void showAdThenOpen(RecyclerView.ViewHolder holder, View view) {
        
        
        // The click counter is stored in AD_ADMOB under clickcount and starts at 1 when unset, so
        // the first tap is odd and opens the place directly.
        SharedPreferences clickCountPref = context.getSharedPreferences("AD_ADMOB", Context.MODE_PRIVATE);
        
        int clickCount = clickCountPref.getInt("clickcount", 1);
    
        // Even counts show the interstitial only when interstitialAd.isLoaded() also holds. Otherwise the
        // place opens at once.
        if((clickCount % 2 == 0) && interstitialAd.isLoaded()) {
    
            SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
    
            // Read again here, so a change to remove_ads after the constructor loaded the
            // interstitial is still honored.
            boolean showAd = adPref.getBoolean("remove_ads", true);
    
            if(showAd) {
    
                interstitialAd.show();
    
                // On this path the place opens only from the listener's onAdClosed(), after a
                // request for the next interstitial has been started.
                interstitialAd.setAdListener(new AdListener() {
        
                    @Override
                    public void onAdClosed() {
            
                        // Starts loading the next interstitial so a later even click has one
                        // ready.
                        interstitialAd.loadAd(new AdRequest.Builder()
                                                 .addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                                                 .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                                                 .build());
            
                        openNearestPlace(holder);
            
                        super.onAdClosed();
                    }
                });
            }
            else {
                
                openNearestPlace(holder);
            }
        }
        else {
    
            openNearestPlace(holder);
        }
    
        // Rises on every tap, whichever path ran: a stored 2 shows the ad if it is loaded and
        // stores 3, and the next tap, at 3, opens directly and stores 4.
        clickCount++;
        
        clickCountPref.edit().putInt("clickcount", clickCount).apply();
    }
    
    
    
    /**
     * Reports only whether the GPS provider is on; other location providers are not considered.
     */
    private boolean isGpsEnabled(Context context) {
        
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        assert locationManager != null;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    
    
    private void openNearestPlace(RecyclerView.ViewHolder holder) {
        
        
        // Network is checked before GPS, so with both off the user sees only the connection
        // message.
        if(ConnectionUtils.isNetworkConnected(context)) {
            
            if(isGpsEnabled(context)) {
    
                Intent intent;
    
                SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
    
                boolean showAd = adPref.getBoolean("remove_ads", true);
    
                // With ads on, tapping the row at position 5 uses index 4 for both the place_type
                // string and placeIcons.
                if(showAd) {
        
                    //Subtract 1 from the holder's position to keep the pairing
                    //with placeType and placeIcon, one position is taken by the ad item
                    intent = new Intent(context, NearestPlaceOnMapActivity.class);
                    intent.putExtra("place_type", context.getResources().getStringArray(R.array.place_type)[holder.getAdapterPosition() - 1]);
                    intent.putExtra("place_icon", placeIcons[holder.getAdapterPosition() - 1]);
                }
                else {
        
                    intent = new Intent(context, NearestPlaceOnMapActivity.class);
                    // With ads off, the row position itself is the index into place_type and
                    // placeIcons.
                    intent.putExtra("place_type", context.getResources().getStringArray(R.array.place_type)[holder.getAdapterPosition()]);
                    intent.putExtra("place_icon", placeIcons[holder.getAdapterPosition()]);
                }
    
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else {
                
                Toast.makeText(context, "OOPS! GPS Disabled. Please Turn On GPS", Toast.LENGTH_LONG).show();
            }
        }
        else {
            
            Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
    
    
    
    @Override
    public int getItemViewType(int position) {
        
        Object childItem = items.get(position);
        
        // Layout resource ids double as view type ids, so onCreateViewHolder inflates by the same
        // value; any other item class yields -1.
        if(childItem instanceof FeaturedPlace) {
            
            return R.layout.listviewitem;
        } else if(childItem instanceof String) {
            
            return R.layout.unified_native_ad_layout_main_activity;
        }
        return -1;
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         
         if(viewType == R.layout.listviewitem) {
             
             View placeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem, parent, false);
             
             return new PlaceViewHolder(placeView);
         } else if(viewType == R.layout.unified_native_ad_layout_main_activity) {
             
             View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unified_native_ad_layout_main_activity, parent, false);
             
             return new AdViewHolder(nativeAdView);
         }
         // The -1 type, or any unknown type, falls back to the place card layout.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem, parent, false);
         
         return new PlaceViewHolder(view);
     }
    
    
    
    /**
     * Holds the name, icon and clickable card of one place row.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {
        
        TextView name;
        ImageView image;
        CardView card;
        
        PlaceViewHolder(View itemView) {
            super(itemView);
            
            
            name = itemView.findViewById(R.id.placeName);
            image = itemView.findViewById(R.id.placeImage);
            card = itemView.findViewById(R.id.card_view_featured_places_list);
        }
    }
    
    
    
    
    /**
     * Finds each asset view in the native ad layout and registers it on the UnifiedNativeAdView,
     * so populateAdView can get it back through getters such as getHeadlineView().
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
    
        TextView headlineView;
        TextView bodyView;
        TextView storeView;
        TextView priceView;
        ImageView imageView;
        ImageView iconView;
        MediaView mediaView;
        RatingBar ratingView;
        Button callToActionView;
    
    
        AdViewHolder(View view) {
        
            super(view);
        
            // The root of unified_native_ad_layout_main_activity must be a UnifiedNativeAdView, or
            // this cast throws.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
        
            headlineView = adView.findViewById(R.id.appinstall_headline);
            bodyView = adView.findViewById(R.id.appinstall_body);
            storeView = adView.findViewById(R.id.appinstall_store);
            priceView = adView.findViewById(R.id.appinstall_price);
            imageView = adView.findViewById(R.id.appinstall_image_asset);
            iconView = adView.findViewById(R.id.appinstall_app_icon);
            mediaView = adView.findViewById(R.id.appinstall_media);
            ratingView = adView.findViewById(R.id.appinstall_stars);
            callToActionView = adView.findViewById(R.id.appinstall_call_to_action);
        
        
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setStoreView(storeView);
            adView.setPriceView(priceView);
            adView.setIconView(iconView);
            adView.setImageView(imageView);
            adView.setStarRatingView(ratingView);
            adView.setCallToActionView(callToActionView);
            // The media view is registered here as well; populateAdView sets it again when the ad
            // has video content.
            adView.setMediaView(mediaView);
        }
    }
}
