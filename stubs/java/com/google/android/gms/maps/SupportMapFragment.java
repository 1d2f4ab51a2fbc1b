// Stand-in for the Google Maps SDK's SupportMapFragment (the Maps renderer is not on these machines): a plain
// support Fragment whose view draws nothing. Its view holds a RelativeLayout with two empty child views with the
// ids 1 and 2, where the SDK keeps its map controls (2 is the my-location button). getMapAsync calls back on the
// main looper, once the view exists, with this fragment's GoogleMap, which keeps its state in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        map.context = context;
        FrameLayout root = new FrameLayout(context);
        RelativeLayout controls = new RelativeLayout(context);
        View controlsPanel = new View(context);
        controlsPanel.setId(1);
        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(controlsPanel);
        controls.addView(myLocationButton, buttonParams);
        root.addView(controls, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callBackWaiting();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) callBackWaiting();
    }

    private void callBackWaiting() {
        Handler main = new Handler(Looper.getMainLooper());
        for (OnMapReadyCallback callback : waiting) main.post(() -> callback.onMapReady(map));
        waiting.clear();
    }
}
