/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (not served for this support library
 * version): makes the marker images the app asks for (nothing draws them).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static final float HUE_MAGENTA = 300.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
