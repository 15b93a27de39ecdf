/*
 * Stand-in for Google Maps' UiSettings (not served for this support library version): the
 * map's control switches, only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
