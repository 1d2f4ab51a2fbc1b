/*
 * Shows one photo from a URL as a pager page. The URL goes into the fragment arguments in the
 * constructor. onAttach reads it back with the host context. onViewCreated then loads it with
 * Picasso into the page image and hides the progress bar when the load ends, whether it succeeded
 * or failed.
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

public class PhotoFragment extends Fragment {
    
    
    /**
     * Host context that Picasso is built from; the two-argument constructor sets it and onAttach
     * replaces it.
     */
    Context context;
    String photoUrl;
    
    
    
    /**
     * Empty constructor the framework uses to re-create the fragment; photoUrl stays null until
     * onAttach reads the arguments.
     */
    public PhotoFragment() {}
    
    
    
    /**
     * Sets context and photoUrl and keeps photoUrl in the arguments. onAttach sets both again, so a
     * fragment that the system re-creates through the empty constructor has them too.
     */
    public PhotoFragment(Context context, String photoUrl) {
        
        this.context = context;
        this.photoUrl = photoUrl;
        Bundle arguments = new Bundle();
        arguments.putString("photoUrl", photoUrl);
        setArguments(arguments);
        
        Log.d("PHOTO_REF", "Final URL in fragment constructor    >>PHOTO FRAGMENT>>  "+photoUrl);
    }
    
    
    
    @Override
    public void onAttach(Context context) {
        
        super.onAttach(context);
        
        this.context = context;
        // Needs arguments set through the two-argument constructor or setArguments, because
        // getArguments() returns null otherwise.
        this.photoUrl = getArguments().getString("photoUrl");
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Passes false so the view is not attached to container here; the caller adds the returned
        // view itself.
        return inflater.inflate(R.layout.place_details_pager_fragment_layout, container, false);
    }
    
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        
        ImageView image = view.findViewById(R.id.img_fragment);
        
        // The progress bar is hidden through the callback, on onSuccess() and on onError().
        Picasso.with(context)
                .load(getPhotoUrl())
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
    
    
        // Turns on Picasso's debug indicators, which mark each loaded image with a colored corner
        // for memory, disk or network origin.
        Picasso.with(context).setIndicatorsEnabled(true);
    }
    
    
    
    public String getPhotoUrl() {
        
        return photoUrl;
    }
}
