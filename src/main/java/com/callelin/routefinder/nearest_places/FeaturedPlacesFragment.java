/*
 * Shows featured place types in a three-column grid, optionally preceded by one ad item that spans
 * the full row. onAttach stores the context, then onViewCreated sets up the grid and an adapter
 * over loadItems, which joins ad placeholder strings and FeaturedPlace objects built from two
 * string resource arrays paired by index with the icon ids. The REMOVE_ADS flag is read in both
 * places with the same default, so the ad item and its full-width span appear together.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturedPlacesFragment extends Fragment {

    /**
     * The name array drives the loop, so it must not be longer than this array, and the type array
     * must be at least as long as the name array.
     */
    private int[] iconIds;
    private List<FeaturedPlace> featuredPlaces;
    private List<String> adUnits;
    List<Object> items;
    /**
     * getActivity is called here before the fragment is attached; onAttach replaces this value,
     * and buildFeaturedPlaces reads it, so loadItems must run after attach.
     */
    Context context =getActivity();


    public FeaturedPlacesFragment(){
        iconIds = new int[]{//icons of the featured place types, in the order of the name array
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


    private List<Object> loadItems(Context context) {
        featuredPlaces = buildFeaturedPlaces();
        adUnits = buildAdUnits();
        items = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
        // A true or missing flag puts the ad item first, before the places, at the position the
        // span lookup in onViewCreated widens.
        if(prefs.getBoolean("remove_ads",true)){
            items.addAll(adUnits);
        }

        items.addAll(featuredPlaces);
        return items;
    }


    private List<FeaturedPlace> buildFeaturedPlaces() {
        featuredPlaces = new ArrayList<>(100);
        String[] featuredNames = context.getResources().getStringArray(R.array.place_type_featured_name);
        for (int j = 0; j < featuredNames.length; j++) {
            FeaturedPlace featuredPlace = new FeaturedPlace();
            featuredPlace.setIcon(iconIds[j]);
            featuredPlace.setName(featuredNames[j]);
            featuredPlace.setType(getResources().getStringArray(R.array.place_type_featured)[j]);
            featuredPlaces.add(featuredPlace);
        }
        return featuredPlaces;
    }


    private List<String> buildAdUnits(){
        adUnits = new ArrayList<>(2);
        // Runs once, so exactly one ad item is added.
        for (int i=0;i<1;i++){
            adUnits.add("unifiedAd");
        }
        return adUnits;
    }


   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_places_list_featured, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_featured_places);
        // Three columns, vertical, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(context,
                3,GridLayoutManager.VERTICAL,false);


        SharedPreferences prefs = context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE);
        if(prefs.getBoolean("remove_ads",true)){
            // the ad item at the top spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with the flag set and 15 names, 1 ad plus 15 places gives 16 items;
                    // position 0 takes all 3 columns and each place takes 1, giving five rows of
                    // three below it.
                    if(position==0){
                        return 3;
                    }else {
                        return 1;
                    }
                }
            });
        }




        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new FeaturedPlacesAdapter(context, loadItems(context)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }
}
