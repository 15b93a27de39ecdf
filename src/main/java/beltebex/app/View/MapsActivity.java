/*
 * Activity where the user picks a service location on a map and then submits a booking request.
 * onCreate reads booking details from the launching intent into fields and starts map loading.
 * onMapReady, map taps and a one-shot fused-location update all write the shared
 * latitude/longitude fields and the address label. The confirm button posts those coordinates with
 * the intent data through Volley_BookService, and dialog_alart shows the server reply. Closing
 * that dialog on any status other than "0" returns to Home. The request parameters are built from
 * the fields when Volley asks for them, so they carry whatever location was last selected.
 */
package beltebex.app.View;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import beltebex.app.Presenter.Pref.Permissions;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.GetAddress;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

/**
 * As the GoogleApiClient callback target it receives connection events in onConnected. As the
 * LocationListener it receives the live fix in onLocationChanged.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationButtonClickListener {
    SupportMapFragment mapFragment;
    Button confirm;
    TextView name_title;
    TextView address_text;
    LinearLayout line_tofagment;
    /**
     * latitude/longitude hold the coordinates that are submitted. They stay 0 until a last-known
     * location, a tap or a live fix sets them, and 0 is how the confirm paths detect that no
     * location has been chosen yet.
     */
    double latitude, longitude;
    /**
     * lat/lng mirror latitude/longitude when the last-known location arrives or the user taps, and
     * the tap handler reads them for the address lookup.
     */
    double lat = 0, lng = 0;
    private Marker marker;
    Geocoder geocoder;
    private FusedLocationProviderClient mFusedLocationClient;
    private Marker currentLocationmMarker;
    private GoogleMap mMap = null;
    String LangCode, proff_id = "";
    UserInfo userInfo;
    KProgressHUD progressHUD;
    /**
     * Booking details copied from the intent extras in onCreate. A value keeps its "" default only
     * when reading the extras stops with an exception before reaching it.
     */
    String Date = "", time = "", proff_idv = "", offer_code = "", type = "", provider_id = "";
    /**
     * Chosen sub-profession ids. It is sent in its List.toString form, so ids 3 and 7 go out as
     * "[3, 7]".
     */
    ArrayList<Integer> arrayChosenSubProfession;

    private static final String TAG = "MapsActivity";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    /**
     * Only read in onMapLoaded, where it gates hiding the built-in my-location button.
     */
    private Boolean mLocationPermissionsGranted = false;

    /**
     * Each intent read sits in one try block, so an intent without extras makes getExtras() return
     * null. The resulting exception is swallowed and the later fields keep their defaults, while
     * the views and progress HUD are still set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(MapsActivity.this);
        Helpers.localLanguage(MapsActivity.this);
        setContentView(R.layout.activity_maps);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(MapsActivity.this);
        ImageView back = findViewById(R.id.back_btn);
        ((TextView) findViewById(R.id.name_title)).setText(R.string.Add_Address);
        // When the permission helper returns false, finish() is called, but the rest of onCreate
        // still runs, so the later view lookups must not depend on the map being initialised.
        if (Permissions.requestLocationPermission(MapsActivity.this)) { initMap(); } else finish();
        if (LangCode.equals("ar")) back.setImageResource(R.drawable.back_right);
        back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
        try {
            arrayChosenSubProfession = new ArrayList<>();
            // Overwrites the empty list just created and can leave the field null if the
            // "proff_id" extra is absent.
            arrayChosenSubProfession = getIntent().getIntegerArrayListExtra("proff_id");
            Date = getIntent().getExtras().getString("Date");
            time = getIntent().getExtras().getString("time");
            offer_code = getIntent().getExtras().getString("offer_code");
            type = getIntent().getExtras().getString("type");
            provider_id = getIntent().getExtras().getString("provider_id");
            Log.d(TAG, "Maps: onCheckedChanged " + provider_id);
            Log.d(TAG, "Maps: onCheckedChanged " + type);
            Log.d(TAG, "Maps: onCheckedChanged " + arrayChosenSubProfession);
        } catch (Exception e) {
        }
        line_tofagment = findViewById(R.id.line_tofagment);
        address_text = findViewById(R.id.address);
        LangCode = Locale.getDefault().getLanguage();
        geocoder = new Geocoder(this, Locale.getDefault());
        progressHUD = new KProgressHUD(this);
        // One HUD instance is reused by map loading, location fixes and both network calls, so
        // each show is paired with a dismiss on every success and error path.
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen location it shows the send_location prompt with status "0"
                // (close icon, no navigation) instead of calling the server.
                if (latitude != 0 && latitude != 0) Volley_BookService(type);
                else dialog_alart(getString(R.string.send_location), "0");
            }
        });

    }

    /**
     * The HUD shown here stays up until the map finishes rendering. All location wiring waits for
     * onMapLoaded so that markers and camera moves act on a drawn map.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        progressHUD.show();
        mMap = googleMap;
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                progressHUD.dismiss();
                // The client is created on each map load, before the permission check, so the
                // field is set even when the method returns early without either location
                // permission.
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MapsActivity.this);
                if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The last-known location can be null, for example on a device with no recent fix.
                // In that case nothing is set, the coordinates stay 0 and the user must tap the
                // map or wait for a live fix.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(MapsActivity.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            lat = latitude = location.getLatitude();
                            lng = longitude = location.getLongitude();
                            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("Marker").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
                            // The camera jumps straight to zoom 14. The later zoomTo(14) animation
                            // over 2000 ms replaces the zoomIn step, so the view settles back at
                            // 14.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));
                            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
                            address_text.setText(GetAddress.getAddresslLocation(MapsActivity.this, latitude, longitude, LangCode));
                        }
                    }
                });

                // Map taps and the GoogleApiClient live update are wired up only with fine
                // location permission, so with coarse permission alone the user keeps only the
                // last-known location.
                if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    bulidGoogleApiClient();
                    mMap.setMyLocationEnabled(true);
                    mMap.setOnMyLocationButtonClickListener(MapsActivity.this);
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            return false;
                        }
                    });
                    // A tap makes the tapped point the booking location, replacing any earlier
                    // marker. For example, a tap at (30.05, 31.23) sets lat = latitude = 30.05 and
                    // lng = longitude = 31.23 before the camera and address update.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            List<Address> list = new ArrayList<>();

                            // When the geocoder throws or finds nothing, the address is skipped and
                            // the tapped point is still chosen.
                            try {
                                list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // A null or empty geocoder result gives a null address, and then
                                // only the address-line assembly is skipped.
                                Address address = list == null || list.isEmpty() ? null : list.get(0);
                                if (address != null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                                        sb.append(address.getAddressLine(i) + "\n");
                                    }
                                }
                                // clear() also removes markers not held in the marker field, such
                                // as the last-known-location marker, so exactly one marker remains
                                // after a tap.
                                if (marker != null) marker.remove();
                                mMap.clear();
                                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("Marker").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
                                lat = latitude = latLng.latitude;
                                lng = longitude = latLng.longitude;
                                Log.d(TAG, "onMapClick: " + latitude);
                                Log.d(TAG, "onMapClick: " + longitude);
                                // The address label is filled from GetAddress using the current
                                // language code, not from the Geocoder result above.
                                address_text.setText(GetAddress.getAddresslLocation(MapsActivity.this, lat, lng, LangCode));
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));
                                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
                                address_text.setText(GetAddress.getAddresslLocation(MapsActivity.this, latitude, longitude, LangCode));
                            } catch (Exception e) {
                            }
                        }
                    });


                }
                // This branch keeps the location dot but hides the built-in my-location button. It
                // re-checks permission because setMyLocationEnabled needs fine or coarse
                // permission at call time.
                if (mLocationPermissionsGranted) {
                    if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            }
        });
    }


    /**
     * Connecting here leads to onConnected, which asks for live updates. The client is stored in a
     * field so onLocationChanged can unregister from it.
     */
    protected synchronized void bulidGoogleApiClient() {
        client = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        client.connect();
    }

    private GoogleApiClient client;
    private LocationRequest locationRequest;
    private Location lastlocation;

    public static final int REQUEST_LOCATION_CODE = 99;

    /**
     * Receives fixes requested in onConnected, and centres the camera at zoom 12 rather than the
     * 14 used for taps and the last-known location.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The first fix replaces every marker, including one the user placed by tapping, and
        // overwrites latitude/longitude. lat/lng are left unchanged.
        mMap.clear();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude, longitude));
            mMap.clear();
            mMap.addMarker(markerOptions);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12);
            mMap.animateCamera(center);
            address_text.setText(GetAddress.getAddresslLocation(this, latitude, longitude, LangCode));
        } catch (Exception e) {
        }
        // Removing updates right after the first fix makes this a one-shot location refresh and
        // not continuous tracking.
        if (client != null) { LocationServices.FusedLocationApi.removeLocationUpdates(client, this); }
        progressHUD.dismiss();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    /**
     * The request is registered only if fine permission is still granted, and results arrive in
     * onLocationChanged. Balanced-power priority lets the provider use network-based positioning.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = new LocationRequest();
        // These are milliseconds, asking for updates as often as every 100 ms but accepting them
        // no faster than once per 1000 ms.
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Returning false lets the map apply its default behaviour of moving the camera to the device
     * location. Only the markers are cleared, and latitude/longitude keep the previously chosen
     * point.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        Log.d(TAG, "onMyLocationButtonClick: btn clicked");
        mMap.clear();
        Log.d(TAG, "onLocationChanged:1 " + latitude);
        Log.d(TAG, "onLocationChanged:1 " + longitude);
        return false;
    }

    /**
     * Builds a marker icon from two layers. The "location" drawable sets the bitmap size, and the
     * drawable vectorResId is drawn on top of it offset 40 px right and 20 px down. Any part of
     * the top layer beyond the base's bounds is cut off by the bitmap edges.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.location);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());

        Drawable vectorDrawableTop = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawableTop.setBounds(40, 20, vectorDrawableTop.getIntrinsicWidth() + 40, vectorDrawableTop.getIntrinsicHeight() + 20);

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        vectorDrawableTop.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * getMapAsync eventually calls onMapReady on this activity. This lookup requires the layout
     * set in onCreate to contain the R.id.map fragment.
     */
    private void initMap() {
        Log.d(TAG, "initMap: initializing map");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Dismisses the shared HUD from a new java.util.Timer after a 5 ms delay.
     */
    public void timer_stop_progr() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHUD.dismiss();
            }
        }, 5);
    }

    /**
     * Asks the server whether booking is possible at the current coordinates for the chosen
     * sub-professions. Status "1" goes on to the same location check and booking call used by the
     * confirm button, and any other status shows the server message with that status.
     */
    void checkBookAvailability() {
        progressHUD.show();
        String url = "https://booking.example/api/checkBookAvailability";
        // A missing "status" or "message" key or an invalid JSON body throws inside the try and is
        // swallowed. The dismiss after the try still removes the HUD.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                progressHUD.dismiss();
                Log.d(TAG, "onResponse:response  checkBookAvailability " + response);
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");
                String message = jsonObj.getString("message");
                if (status.equals("1")) {
                    if (latitude != 0 && latitude != 0) Volley_BookService(type);
                    else dialog_alart(getString(R.string.send_location), "0");
                } else dialog_alart(message, "" + status);
            } catch (Exception e) {
            }
            progressHUD.dismiss();
        },
                e -> {
                    progressHUD.dismiss();
                    Helpers.showDialog(MapsActivity.this, getString(R.string.PleaseTryAgain), "0");
                }) {
            // Volley reads these when the request is sent, so the coordinates are those selected
            // at that moment, written as decimal strings such as "30.05".
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap();
                hashMap.put("order_lat", "" + latitude);
                hashMap.put("order_lng", "" + longitude);
                hashMap.put("sub_proff", "" + arrayChosenSubProfession);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // A 30000 ms timeout with 0 retries means a slow server produces one error dialog and no
        // automatic resend of the booking data.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(MapsActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Inside this method, type is the parameter, which shadows the field. It is sent as the "type"
     * parameter and also decides whether provider_id is included.
     */
    void Volley_BookService(String type) {
        progressHUD.show();
        String url = "https://booking.example/api/BookService";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressHUD.dismiss();
                    Log.d(TAG, "onResponse: Volley_BookService " + response);
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String message = jsonObj.getString("message");
                    // Both branches show the server message. The status string then picks the
                    // dialog icon and whether dismissing it navigates to Home.
                    if (status.equals("1")) {
                        dialog_alart(message, "" + status);
                    } else dialog_alart(message, "" + status);
                } catch (Exception e) {
                }
                progressHUD.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressHUD.dismiss();
                Log.d(TAG, "onErrorResponse: Volley_BookService " + volleyError);
                Helpers.showDialog(MapsActivity.this, getString(R.string.PleaseTryAgain), "0");
            }
        }) {
            // user_id comes from the stored UserInfo, while date, time, offer code and
            // sub-professions come from the intent extras read in onCreate.
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap();
                hashMap.put("user_id", "" + userInfo.getKeyID());
                hashMap.put("order_time", time);
                hashMap.put("order_date", Date);
                hashMap.put("order_lat", "" + latitude);
                hashMap.put("order_lng", "" + longitude);
                hashMap.put("offer_code", offer_code + "");
                hashMap.put("sub_proff", "" + arrayChosenSubProfession);
                hashMap.put("type", type);
                // provider_id is sent only for type "fav"; other types send no provider.
                if (type.equals("fav")) {
                    hashMap.put("provider_id", provider_id + "");
                }
                Log.d(TAG, "getParams: Volley_BookService " + hashMap);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Shows a non-cancelable popup with the message. status "0" shows the close icon, and any
     * other value shows the check icon. The button reads Ok in both cases.
     */
    public void dialog_alart(String message, String status) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MapsActivity.this);
        View dialoglayout = getLayoutInflater().inflate(R.layout.popup, null);
        ImageView imgbookbutton = dialoglayout.findViewById(R.id.check);
        if (status.equals("0")) { imgbookbutton.setImageDrawable(getResources().getDrawable(R.drawable.close)); } else imgbookbutton.setImageDrawable(getResources().getDrawable(R.drawable.check));
        TextView text = dialoglayout.findViewById(R.id.text_dialog);
        Button done = dialoglayout.findViewById(R.id.done);
        dialog.setView(dialoglayout);
        final AlertDialog dialog2 = dialog.create();
        // Touches outside the popup do not close it, so the button handler below is the way out,
        // and it runs the navigation for non-"0" statuses.
        dialog2.setCanceledOnTouchOutside(false);
        text.setText(message);
        dialog2.show();
        if (status.equalsIgnoreCase("0")) done.setText(getString(R.string.Ok));
        else done.setText(getString(R.string.Ok));
        // A touch listener fires on the first touch event, usually ACTION_DOWN, and returning true
        // consumes it. finishAffinity then closes this activity and the ones below it in the task,
        // so Back does not return to the map.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // any status other than "0" means the booking went through
                if (!status.equals("0")) {
                    Intent intent = new Intent(MapsActivity.this, Home.class);
                    intent.putExtra("openSessionsFragment", "openSessionsFragment");
                    intent.putExtra("go_to", "go_to");
                    startActivity(intent);
                    finishAffinity();
                }
                dialog2.dismiss();
                return true;
            }
        });

    }

}
