/*
 * Stand-in for Google Maps' SupportMapFragment (a renderer, not served for this support library
 * version): a support Fragment whose view is a plain, empty View; getMapAsync hands over its
 * GoogleMap on the main looper.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map.attach(view);
        return view;
    }

    /** Posted, so the caller's onCreate finishes before onMapReady runs. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
