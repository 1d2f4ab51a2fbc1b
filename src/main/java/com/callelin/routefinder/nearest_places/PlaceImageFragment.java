package com.callelin.routefinder.nearest_places;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.e;
import com.b.a.t;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.ArrayList;

/**
 * Shows one photo of a place. A tap opens the full-screen slider at this photo's position.
 */
public class PlaceImageFragment extends Fragment {
    
    
    Context context;
    String photoUrl;
    ArrayList<String> photoUrls;
    int position;
    android.support.v7.app.e activity;
    
    
    /**
     * The framework re-creates fragments through this empty constructor, which sets none of the
     * fields.
     */
    public PlaceImageFragment() {}
    
    
    
    public PlaceImageFragment(Context context, android.support.v7.app.e activity, String photoUrl, ArrayList<String> photoUrls, int position) {
        
        this.context = context;
        this.photoUrl = photoUrl;
        this.position = position;
        this.activity = activity;
        this.photoUrls = photoUrls;
        
        Log.d("PHOTO_REF", "Final URL in fragment constructor    >>PHOTO FRAGMENT>>  "+photoUrl);
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.place_details_pager_fragment_layout, container, false);
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        
        
        ImageView image = view.findViewById(R.id.img_fragment);
    
        
        // Only the e callback's a() hides the progress bar. b() does nothing, so the bar stays
        // visible on that path.
        t.a(context)
         .a(getPhotoUrl())
         .a()
         .c()
         .a(image, new e() {
             
             @Override
                    public void a() {
                        
                        view.findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                    }
            
            
             @Override
             public void b() {}
         });
    
        t.a(context).a(true);
    
    
        image.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
        
                // Passes the whole photoUrls list and this page's position, so the slider opens on
                // the same photo. The fragment is tagged "fragment_image_gallery".
                activity.f()
                                .a()
                                .a(R.id.bottom_sheet_place_details, new PlaceSliderFragment(activity, photoUrls, position), "fragment_image_gallery")
                                .d();
            }
        });
    }
    
    
    
    public String getPhotoUrl() {
        
        return photoUrl;
    }
}
