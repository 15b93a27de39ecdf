/*
 * Parses the two coordinate pairs from the intent in onCreate, then asks the map fragment for its
 * map. When the map is ready, onMapReady adds both markers and centres the camera on the provider.
 */
package beltebex.app.View.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import beltebex.app.R;

/**
 * Shows where the provider is and where the order is, as two markers. The four String extras
 * captain_lat, captain_lng (provider) and order_lat, order_lng (order) must hold numbers.
 */
public class Track extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set in onCreate before the map is requested, and read only in onMapReady.
     */
    LatLng providerPlace, orderPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        // A missing extra makes parseDouble throw a NullPointerException, and non-numeric text a
        // NumberFormatException, both before the map is requested.
        providerPlace = new LatLng(Double.parseDouble(getIntent().getStringExtra("captain_lat")),
                Double.parseDouble(getIntent().getStringExtra("captain_lng")));
        orderPlace = new LatLng(Double.parseDouble(getIntent().getStringExtra("order_lat")),
                Double.parseDouble(getIntent().getStringExtra("order_lng")));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The fields above are already filled here, so the callback can use them whenever it
        // arrives.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(providerPlace).title(getString(R.string.provider_location)));
        googleMap.addMarker(new MarkerOptions().position(orderPlace).title(getString(R.string.order_location)));
        // Only the provider's place frames the view at zoom 12; the order marker may fall outside
        // it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(providerPlace, 12));
    }
}
