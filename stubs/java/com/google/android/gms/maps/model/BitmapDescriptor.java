/*
 * Stand-in for Google Maps' BitmapDescriptor (not served for this support library version): the
 * image of a marker. Nothing draws markers here, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
