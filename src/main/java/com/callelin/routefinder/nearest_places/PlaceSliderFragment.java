/*
 * Shows a full-screen pager of place photos, one PhotoFragment per URL, with tabs linked to the
 * pager and the first page set to a start position. The constructor puts the URL list and start
 * position into the arguments. onAttach restores them with the host activity, and onViewCreated
 * builds the adapter from them. SliderPagerAdapter creates every page up front and hands them to
 * the pager by index.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceSliderFragment extends Fragment {
    
    
    Context context;
    ViewPager viewPager;
    TabLayout tabLayout;
    ArrayList<String> photoUrls;
    int startPosition;
    android.support.v7.app.AppCompatActivity activity;
    
    
    public PlaceSliderFragment() {}
    
    
    
    /**
     * Keeps photoUrls and startPosition in the arguments; activity is not stored there and is set
     * again from getActivity() in onAttach.
     */
    public PlaceSliderFragment(android.support.v7.app.AppCompatActivity activity, ArrayList<String> photoUrls, int startPosition) {
        
        this.activity = activity;
        this.photoUrls = photoUrls;
        this.startPosition = startPosition;
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("photoUrls", photoUrls);
        arguments.putInt("startPosition", startPosition);
        setArguments(arguments);
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.place_slider_full_screen_fragment_layout, container, false);
    }
    
    
    
    @Override
    public void onAttach(Context context) {
        
        super.onAttach(context);
        
        // onAttach runs before onCreateView and onViewCreated, so context is set when the pager
        // adapter is built. The rest is set here too for a fragment re-created through the empty
        // constructor.
        this.context = context;
        this.activity = (android.support.v7.app.AppCompatActivity) getActivity();
        this.photoUrls = getArguments().getStringArrayList("photoUrls");
        this.startPosition = getArguments().getInt("startPosition");
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        
        viewPager = view.findViewById(R.id.place_details_images_view_pager_full_screen);
        tabLayout = view.findViewById(R.id.tablayout_for_viewpager_full_screen);
        
        // The adapter is built on the activity's fragment manager rather than
        // getChildFragmentManager(), so the page fragments are held by the activity.
        viewPager.setAdapter(new SliderPagerAdapter(activity.getSupportFragmentManager(), context, photoUrls));
        // With three URLs and startPosition 2, the pager opens on the third photo. ViewPager
        // clamps an index past the end to the last page.
        viewPager.setCurrentItem(startPosition);
        
        // Creates one tab per adapter page and keeps the selected tab and the current page in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }
    
    
    
    public static class SliderPagerAdapter extends FragmentStatePagerAdapter {
        
        
        /**
         * One page fragment per URL, in URL order, kept for the adapter's lifetime.
         */
        List<PhotoFragment> fragments = new ArrayList<>();
        
        
        
        SliderPagerAdapter(FragmentManager manager, Context context, ArrayList<String> photoUrls) {
            
            super(manager);
    
            // The list is already empty at this point, since it is created with the instance.
            fragments.clear();
    
            for(int i = 0; i<photoUrls.size(); i++) {
        
                // Each page gets its URL through PhotoFragment's arguments; onAttach later
                // replaces the context passed here.
                fragments.add(new PhotoFragment(context, photoUrls.get(i)));
            }
        }
        
        
        
        @Override
        public Fragment getItem(int position) {
            
            // Returns the prebuilt fragment. FragmentStatePagerAdapter may destroy pages that
            // leave the window and call getItem again when they come back.
            return fragments.get(position);
        }
        
        
        
        @Override
        public int getCount() {
            
            // Page count equals the URL count; an empty list gives a pager with no pages.
            return fragments.size();
        }
    }
}
