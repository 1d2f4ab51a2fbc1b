/*
 * Shows a three-column grid of place types, built from parallel string-array resources and a local
 * icon table, optionally led by a single ad entry. onAttach stores the host activity as context.
 * onViewCreated then reads the remove_ads preference (true by default) to decide whether position
 * 0 spans the full row and, through buildItems, whether the "unifiedAd" String goes first in the
 * list. The combined list is given to a PlacesAdapter attached to the recycler view.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;

public class NearestPlacesFragment extends Fragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached; onViewCreated and the list
     * builders depend on it.
     */
    Context context;
    /**
     * Replaced by a new list on every loadPlaceTypes call.
     */
    List<FeaturedPlace> placeTypes;
    List<Object> items;
    private List<String> adUnits;
    private int[] placeIcons = new int[]{
            R.drawable.icon_1_accounting,
            R.drawable.icon_2_airport,
            R.drawable.icon_3_amusementpark,
            R.drawable.icon_4_aquarium,
            R.drawable.icon_5_artgallery,
            R.drawable.icon_7_backery,
            R.drawable.icon_9_bar,
            R.drawable.icon_10_beauty_salloon,
            R.drawable.icon_11_bicycle,
            R.drawable.icon_12_book_store,
            R.drawable.icon_13_bowling_alley,
            R.drawable.icon_15_cafe,
            R.drawable.icon_16_campground,
            R.drawable.icon_17_car_dealar,
            R.drawable.icon_18_car_rental,
            R.drawable.icon_19_car_repair,
            R.drawable.icon_20_car_wash,
            R.drawable.icon_21_casino,
            R.drawable.icon_22_cemetery,
            R.drawable.icon_23_church,
            R.drawable.icon_24_city_hall,
            R.drawable.icon_25_clothing_store,
            R.drawable.icon_26_convience_store,
            R.drawable.icon_27_court_house,
            R.drawable.icon_28_dentist,
            R.drawable.icon_29_department_store,
            R.drawable.icon_31_electrician,
            R.drawable.icon_32_elecronic_store,
            R.drawable.icon_33_embassy,
            R.drawable.icon_34_establishment,
            R.drawable.icon_35_finance,
            R.drawable.icon_36_fire_station,
            R.drawable.icon_37_florist,
            R.drawable.icon_38_food,
            R.drawable.icon_39_funeral_home,
            R.drawable.icon_40_furniture_store,
            R.drawable.icon_42_general_contractor,
            R.drawable.icon_43_gorocery_or_super_market,
            R.drawable.icon_44_gym,
            R.drawable.icon_45_hair_care,
            R.drawable.icon_46_hardware_store,
            R.drawable.icon_47_health,
            R.drawable.icon_49_home_goods_shop,
            R.drawable.icon_51_insurance_agency,
            R.drawable.icon_52_jewelry,
            R.drawable.icon_53_laundry,
            R.drawable.icon_54_lawyer,
            R.drawable.icon_55_library,
            R.drawable.icon_56_liquor_store,
            R.drawable.icon_57_local_goverment_office,
            R.drawable.icon_58_lock_smith,
            R.drawable.icon_59_lodging,
            R.drawable.icon_60_meal_delevary,
            R.drawable.icon_61_meal_takeaway,
            R.drawable.icon_63_movie_rentle,
            R.drawable.icon_64_movie_theater,
            R.drawable.icon_65_moving_company,
            R.drawable.icon_66_museum_icon,
            R.drawable.icon_67_night_club,
            R.drawable.icon_68_painter,
            R.drawable.icon_71_pat_store,
           R.drawable.icon_73_physio_theropy,
            R.drawable.icon_74_place_of_worship,
            R.drawable.icon_75_plumber,
            R.drawable.icon_77_post_office,
            R.drawable.icon_78_real_state_agency,
            R.drawable.icon_80_roofing_contractor,
            R.drawable.icon_81_rv_park,
            R.drawable.icon_82_school,
            R.drawable.icon_83_shoe_store,
            R.drawable.icon_84_shopping_mall,
            R.drawable.icon_85_spa,
            R.drawable.icon_86_stadium,
            R.drawable.icon_87_storage,
            R.drawable.icon_88_store,
            R.drawable.icon_89_subway_station,
            R.drawable.icon_90_synagogue,
            R.drawable.icon_91_taxi_stand,
            R.drawable.icon_93_travel_agency,
            R.drawable.icon_95_veteniry,
            R.drawable.icon_96_zoo
    };

    /**
     * Builds one FeaturedPlace per entry in place_type_name, taking the name, icon and type at the
     * same index. The loop length comes from the titles, so place_type and placeIcons need at
     * least as many entries, or an ArrayIndexOutOfBoundsException is thrown. For example, index 0
     * pairs the first title with icon_1_accounting and the first place_type string.
     */
    private List<FeaturedPlace> loadPlaceTypes(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.place_type_name);
        String[] places = context.getResources().getStringArray(R.array.place_type);
        placeTypes = new ArrayList<>(120);
        for (int i = 0; i < titles.length; i++) {
            FeaturedPlace placeType = new FeaturedPlace();
            placeType.setName(titles[i]);
            placeType.setIcon(placeIcons[i]);
            placeType.setType(places[i]);
            placeTypes.add(placeType);
        }
        return placeTypes;
    }

    /**
     * Puts the ad entries first and the place types after them, replacing the items field on each
     * call. The span lookup in onViewCreated relies on the ad sitting at index 0.
     */
    private List<Object> buildItems() {
        items = new ArrayList<>(120);
        SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
        boolean showAd = adPref.getBoolean("remove_ads", true);
        if(showAd) {
            items.addAll(buildAdItems());
        }
        items.addAll(loadPlaceTypes(context));
        return items;
    }


    private List<String> buildAdItems() {
        adUnits = new ArrayList<>(2);
        // Runs once, so exactly one "unifiedAd" String is returned. A String entry is what
        // FeaturedPlacesAdapter treats as an ad.
        for (int i = 0; i < 1; i++) {
            adUnits.add("unifiedAd");
        }
        return adUnits;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_places_list_all, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the context argument.
        this.context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_all_places);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager= new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        SharedPreferences adPref = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
        boolean showAd = adPref.getBoolean("remove_ads", true);
        if(showAd) {
            // The ad in the first position spans the whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 3 : 1;
                }
            });
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that its own size does not change with adapter content, so item
        // changes need no relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        // The list is rebuilt each time the view is created, so a changed remove_ads preference
        // takes effect at the next view creation.
        recyclerView.setAdapter(new PlacesAdapter(context, buildItems()));

    }
}
