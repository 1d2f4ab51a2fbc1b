/*
 * Shows one place photo, cropped to fill its image view, and on a tap opens a full-screen gallery
 * of all the place's photos, starting at this one. The constructor puts this URL, the full URL
 * list and the position into the fragment arguments. onAttach reads them back along with the host
 * activity. onViewCreated then loads the image with Picasso and builds the gallery fragment from
 * the same values.
 */
package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;

public class PlaceImageFragment extends Fragment {
    
    
    Context context;
    String photoUrl;
    /**
     * All photo URLs of the place, handed unchanged to the gallery so it can page through them.
     */
    ArrayList<String> photoUrls;
    /**
     * Index of this photo within photoUrls; the gallery opens on that page.
     */
    int position;
    /**
     * Host activity whose support fragment manager adds the gallery. onAttach sets it from
     * getActivity(), so the host must be an AppCompatActivity or that cast throws.
     */
    android.support.v7.app.AppCompatActivity activity;
    
    
    /**
     * The framework re-creates fragments through this empty constructor, which sets none of the
     * fields; onAttach sets them from the host and the arguments.
     */
    public PlaceImageFragment() {}
    
    
    
    public PlaceImageFragment(Context context, android.support.v7.app.AppCompatActivity activity, String photoUrl, ArrayList<String> photoUrls, int position) {
        
        this.context = context;
        this.photoUrl = photoUrl;
        this.position = position;
        this.activity = activity;
        this.photoUrls = photoUrls;
        Bundle arguments = new Bundle();
        arguments.putString("photoUrl", photoUrl);
        arguments.putStringArrayList("photoUrls", photoUrls);
        arguments.putInt("position", position);
        setArguments(arguments);
        
        Log.d("PHOTO_REF", "Final URL in fragment constructor    >>PHOTO FRAGMENT>>  "+photoUrl);
    }
    
    
    
    @Override
    public void onAttach(Context context) {
        
        super.onAttach(context);
        
        this.context = context;
        this.activity = (android.support.v7.app.AppCompatActivity) getActivity();
        this.photoUrl = getArguments().getString("photoUrl");
        this.photoUrls = getArguments().getStringArrayList("photoUrls");
        this.position = getArguments().getInt("position");
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.place_details_pager_fragment_layout, container, false);
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        
        
        // Target of the Picasso load below. fit() waits until the view is measured and resizes the
        // image to its bounds, and centerCrop() fills the view and trims the overflow.
        ImageView image = view.findViewById(R.id.img_fragment);
    
        
        // The Callback hides the progress bar, on onSuccess() and on onError().
        Picasso.with(context)
         .load(getPhotoUrl())
         .fit()
         .centerCrop()
         .into(image, new Callback() {
             
             @Override
                    public void onSuccess() {
                        
                        view.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                    }
            
            
             @Override
             public void onError() {
                 
                 view.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
             }
         });
    
        // Picasso.with returns the shared instance, so the indicators show on every image it
        // loads, not only this one.
        Picasso.with(context).setIndicatorsEnabled(true);
    
    
        // A tap on the photo opens the full-screen gallery over the place details.
        image.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
        
                // Each tap adds a new PlaceSliderFragment into bottom_sheet_place_details under
                // the tag fragment_image_gallery, with no back stack entry. Because it uses add
                // rather than replace, the details stay underneath.
                activity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.bottom_sheet_place_details, new PlaceSliderFragment(activity, photoUrls, position), "fragment_image_gallery")
                                .commit();
            }
        });
    }
    
    
    
    public String getPhotoUrl() {
        
        return photoUrl;
    }
}
