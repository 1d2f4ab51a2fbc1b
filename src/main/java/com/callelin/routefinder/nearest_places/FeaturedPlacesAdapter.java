/*
 * Feeds a RecyclerView with a mixed list in which String entries become native ad cards and
 * FeaturedPlace entries become clickable place cards. getItemViewType returns a layout resource
 * id, and onCreateViewHolder switches on that id. The constructor initializes the Mobile Ads SDK
 * and, when the remove_ads preference is true (the default), preloads an interstitial. A place
 * click goes through showAdThenOpen, which may show that interstitial first, and then through
 * openPlace, which checks network and GPS before starting NearestPlaceOnMapActivity. The same
 * preference is read again at each step, and when it is true place indexes shift by one to skip
 * the leading ad entry.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callelin.routefinder.ConnectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.List;

class FeaturedPlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list shared with the caller. getItemViewType picks a layout from each entry's class,
     * and openPlace assumes that the ad entry, when present, sits at index 0.
     */
    private List<Object> items;
    private Context context;
    /**
     * Created in the constructor for every instance, but given an ad unit and loaded only when ads
     * are enabled. An unloaded ad fails the isLoaded check in showAdThenOpen, so clicks then open
     * the place directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Holds the asset views of one native ad card. itemView must be the UnifiedNativeAdView root
     * of the inflated ad layout, or the cast in the constructor throws ClassCastException.
     */
    public class UnifiedAdViewHolder extends RecyclerView.ViewHolder {
        TextView headlineView;
        TextView bodyView;
        TextView storeView;
        TextView priceView;
        ImageView imageAssetView;
        ImageView appIconView;
        MediaView mediaView;
        RatingBar starRatingView;
        Button callToActionView;
         UnifiedAdViewHolder(View itemView) {
            super(itemView);
            UnifiedNativeAdView adView = (UnifiedNativeAdView)itemView;
            headlineView = adView.findViewById(R.id.appinstall_headline);
            bodyView = adView.findViewById(R.id.appinstall_body);
            storeView = adView.findViewById(R.id.appinstall_store);
            priceView = adView.findViewById(R.id.appinstall_price);
            imageAssetView = adView.findViewById(R.id.appinstall_image_asset);
            appIconView = adView.findViewById(R.id.appinstall_app_icon);
            mediaView = adView.findViewById(R.id.appinstall_media);
            starRatingView = adView.findViewById(R.id.appinstall_stars);
            callToActionView = adView.findViewById(R.id.appinstall_call_to_action);
            // Register the view used for each individual asset.
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setStoreView(storeView);
            adView.setPriceView(priceView);
            adView.setIconView(appIconView);
            adView.setImageView(imageAssetView);
            adView.setStarRatingView(starRatingView);
            adView.setCallToActionView(callToActionView);
            adView.setMediaView(mediaView);
        }
    }

    /**
     * Copies one loaded native ad into its card, and does nothing for a null view. Headline, body,
     * icon and call to action are set only when present, so a missing one leaves whatever the view
     * showed before. Price, store and rating views are made INVISIBLE rather than GONE, which
     * keeps their layout space.
     */
    private void populateAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedAdView) {
        if (unifiedAdView != null) {
            if (nativeAd.getIcon() != null) {
                ((ImageView)unifiedAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            if (nativeAd.getHeadline() != null) {
                ((TextView)unifiedAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (nativeAd.getBody() != null) {
                ((TextView)unifiedAdView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() != null) {
                ((Button)unifiedAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            // Video ads use the media view; otherwise the first image is loaded into the image view.
            if (nativeAd.getVideoController().hasVideoContent()) {
                unifiedAdView.setMediaView(unifiedAdView.getMediaView());
            } else {
                try {
                    // Only the first image is used. Glide loads its drawable through the
                    // application context, so the load is tied to the application rather than to
                    // an activity.
                    if(nativeAd.getImages() != null && nativeAd.getImages().size() > 0){
                        Drawable drawable = nativeAd.getImages().get(0).getDrawable();
                        if (drawable != null) {
                         com.bumptech.glide.Glide.with(context.getApplicationContext())
                                    .load(drawable)
                                    .into((ImageView) unifiedAdView.getImageView());
                        }
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
            if (nativeAd.getPrice() == null) {
                unifiedAdView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                unifiedAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)unifiedAdView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                unifiedAdView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                unifiedAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)unifiedAdView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                unifiedAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)unifiedAdView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                unifiedAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            // Hands the ad to the view after all its assets have been filled in.
            unifiedAdView.setNativeAd(nativeAd);
        }
    }

    /**
     * Holds the name, icon and clickable card of one place tile from the listviewitem layout.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;
        CardView cardView;

        PlaceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.placeName);
            imageView = itemView.findViewById(R.id.placeImage);
            cardView = itemView.findViewById(R.id.card_view_featured_places_list);
        }
    }

    FeaturedPlacesAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        // Runs for every adapter created, before the interstitial is built.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id_route_finder));
        interstitialAd = new InterstitialAd(context);
        SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
        // The key is named remove_ads, yet a true value, which is also the default when unset, is
        // what enables ads here and in every other check in this class.
        boolean showAd = adPref.getBoolean("remove_ads", true);
        if (showAd) {
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial_ad_unit));
            // The request registers two test devices. The same builder chain is repeated for the
            // native ad request and for each interstitial reload.
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("6389BE7E4070E801E132D953BD201D5D")
                            .addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").build());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are the layout ids from getItemViewType. The -1 returned for any other entry
        // type falls to default and yields a PlaceViewHolder, whose bind then casts the entry to
        // FeaturedPlace.
        switch (viewType) {
            case R.layout.unified_native_ad_layout_main_activity:
                View unifiedAdLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.unified_native_ad_layout_main_activity, parent, false);
                return new UnifiedAdViewHolder(unifiedAdLayoutView);

            case R.layout.listviewitem:
            default:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.listviewitem,
                        parent, false);
                return new PlaceViewHolder(layoutView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaceViewHolder) {
            final PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
            // The item is looked up through holder.getAdapterPosition(), not the position argument. That entry must
            // be a FeaturedPlace, or the cast throws ClassCastException.
            final FeaturedPlace featuredPlace = (FeaturedPlace) items.get(holder.getAdapterPosition());
            placeViewHolder.nameView.setText(featuredPlace.getName());
            placeViewHolder.imageView.setImageResource(featuredPlace.getIcon());
            // The listener captures the holder rather than a position, so the index used to open
            // the place is read at click time.
            placeViewHolder.cardView.setOnClickListener(view -> showAdThenOpen(holder, view));

        } else if (holder instanceof UnifiedAdViewHolder) {
            final UnifiedAdViewHolder adHolder = (UnifiedAdViewHolder) holder;

            // Each bind of an ad holder starts a new native ad request with muted video, and
            // nothing is cached. Rebinding the same card after it scrolls back therefore loads a
            // new ad into it.
            AdLoader.Builder builder =  new AdLoader.Builder(context, context.getResources().getString(R.string.admob_ad_unit_for_main_activity_after_6_position));

            AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Runs when the ad arrives, which may be after the holder was rebound. It
                    // fills whatever ad view the holder owns at that moment.
                    populateAdView(context, unifiedNativeAd, (UnifiedNativeAdView) adHolder.itemView);
                }
            }).withAdListener(new AdListener() {@Override public void onAdLoaded() {
                    super.onAdLoaded();
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build()).build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("6389BE7E4070E801E132D953BD201D5D").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").build());
        }
    }

    @Override
    public int getItemCount() {
        // Logs the list size on every call, and the count comes straight from the list.
        Log.d("AD_NATIVE", String.valueOf(items.size()));
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // String maps to the ad layout and FeaturedPlace to the place layout. Any other type
        // yields -1.
        Object dataObject = items.get(position);
        return dataObject instanceof String ?
                R.layout.unified_native_ad_layout_main_activity :
                dataObject instanceof FeaturedPlace ?
                        R.layout.listviewitem :
                        -1;
    }

    // Shows the interstitial on every second click, then opens the place.
    private void showAdThenOpen(RecyclerView.ViewHolder holder, View view) {
        // The counter lives in the AD_ADMOB preferences, so it persists across adapter instances
        // and app restarts. It starts at 1 when unset and is incremented after every click,
        // whichever branch runs. For example, the first click reads 1 (odd), opens at once and
        // stores 2. The second click reads 2 and, if the interstitial is loaded and ads are on,
        // shows the ad and stores 3.
        SharedPreferences clickCountPref = context.getSharedPreferences("AD_ADMOB",Context.MODE_PRIVATE);
        int clickCount = clickCountPref.getInt("clickcount", 1);
        if (clickCount % 2 == 0 && interstitialAd.isLoaded()) {
            SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
            boolean showAd = adPref.getBoolean("remove_ads", true);
            if (showAd) {
                // The place opens only from onAdClosed, after the user dismisses the ad, and a
                // request for the next interstitial starts there too.
                interstitialAd.show();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("6389BE7E4070E801E132D953BD201D5D").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A")
                                        .build());
                        openPlace(holder);
                        super.onAdClosed();
                    }
                });
            } else {
                openPlace(holder);
            }

        } else {
            openPlace(holder);
        }
        clickCount += 1;
        clickCountPref.edit().putInt("clickcount",clickCount).apply();
    }

    /**
     * Reports whether the GPS location provider is on; network-based location does not count.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        assert manager != null;
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the map screen for the clicked place only when both network and GPS are on. Network is
     * checked first, and a toast names whichever check failed.
     */
    private void openPlace(RecyclerView.ViewHolder holder) {
        if (ConnectionUtils.isNetworkConnected(context)) {
            if (isGpsEnabled(context)) {
                SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
                boolean showAd = adPref.getBoolean("remove_ads", true);
                Intent intent;
                // When ads are shown, the first item is the ad, so place positions are shifted by one.
                if(showAd){
                     intent = new Intent(context, NearestPlaceOnMapActivity.class);
                    // For example, with ads on, the tile at adapter position 3 reads index 2 of
                    // both place_type_featured and placeIcons. The two arrays must therefore list
                    // places in the same order as the tiles.
                    intent.putExtra("place_type", context.getResources().getStringArray(R.array.place_type_featured)[holder.getAdapterPosition()-1]);
                    intent.putExtra("place_icon", placeIcons[holder.getAdapterPosition()-1]);
                }else {
                    intent = new Intent(context, NearestPlaceOnMapActivity.class);
                    intent.putExtra("place_type", context.getResources().getStringArray(R.array.place_type_featured)[holder.getAdapterPosition()]);
                    intent.putExtra("place_icon", placeIcons[holder.getAdapterPosition()]);
                }
                // NEW_TASK lets startActivity work from a Context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "OOPS! GPS Disabled. Please Turn On GPS", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fifteen icons, indexed by openPlace in step with the place_type_featured string array.
     */
    private int[] placeIcons = new int[]{
            R.drawable.icon_8_bank,
            R.drawable.icon_6_atm,
            R.drawable.icon_50_hospital,
            R.drawable.icon_62_mosque,
            R.drawable.icon_30_doctor,
            R.drawable.icon_41_gas_station,
            R.drawable.icon_76_police,
            R.drawable.icon_94_university,
            R.drawable.icon_79_resturent,
            R.drawable.icon_92_train_station,
            R.drawable.icon_48_hindu_temple,
            R.drawable.icon_70_parking,
            R.drawable.icon_72_pharmacy,
            R.drawable.icon_14_bus_stand,
            R.drawable.icon_69_park
    };

}
