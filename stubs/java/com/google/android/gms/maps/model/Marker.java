/*
 * Stand-in for Google Maps' Marker (not served for this support library version): a marker kept
 * in its map's marker list until removed. Made by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;

    /** owner is the list of the map the marker is on; remove() takes it out of that list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        owner.remove(this);
    }
}
