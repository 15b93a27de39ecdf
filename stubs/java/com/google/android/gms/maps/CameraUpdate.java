/*
 * Stand-in for Google Maps' CameraUpdate (not served for this support library version): a move
 * of the camera, made by CameraUpdateFactory: a new target and/or zoom, or a zoom step.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
