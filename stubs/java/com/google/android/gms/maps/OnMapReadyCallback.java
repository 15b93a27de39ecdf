/*
 * Stand-in for Google Maps' OnMapReadyCallback (not served for this support library version).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
