/*
 * Lets the user pick a main profession, then one or more of its sub-professions, and then asks the
 * server whether a booking is possible at the user's location. A GET request fills a horizontal
 * list of main professions. Tapping one stores its id in the static proff_idv and POSTs for that
 * profession's sub-professions, which fill a second list. The confirm button checks that something
 * is chosen and that location is on, reads the coordinates, asks for location permissions, and
 * only then calls checkBookAvailability, which opens SelectDate when the server answers status
 * "1". AllFinder must run before any request, because it creates the progress HUD, lists and
 * adapters that every request and parser uses.
 */
package beltebex.app.View.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_GetMainProfessions;
import beltebex.app.Model.Row_GetSubProfessions;
import beltebex.app.Presenter.Adapter.Adabter_GetMainProfessions;
import beltebex.app.Presenter.Adapter.Adabter_GetSubProfessions;
import beltebex.app.Presenter.Utilities.GPSTracker;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Activities.SelectDate;

/**
 * Also acts as a location listener: onLocationChanged stores the coordinates, and getLastLocation
 * and the confirm button write the same two fields.
 */
public class HomeFragment extends Fragment implements LocationListener {
    RecyclerView recyclerView, recyclerView_sub;
    SwipeRefreshLayout swipeContainer;
    Button confirmProfession;
    Context context;
    Adabter_GetMainProfessions adabter_getMainProfessions;
    ArrayList<Row_GetMainProfessions> arrayList_GetMainProfessions;

    Adabter_GetSubProfessions adabter_getSubProfessions;
    ArrayList<Row_GetSubProfessions> arrayList_getSubProfessions;
    KProgressHUD progressHUD;
    String LangCode;
    TextView text_hide, empty;
    private boolean shouldRefreshOnResume = false;
    /**
     * Both stay 0.0 until a last-known location, a location update or the GPSTracker read on
     * confirm sets them; checkBookAvailability sends whichever value was written last.
     */
    double latitude=0.0, longitude=0.0;
    /**
     * Static, so all instances share one list. AllFinder replaces it with an empty list, and every
     * main-list load and every sub-list response clears it. Its size gates the confirm button, and
     * its contents become both the sub_proff parameter and the "proff_id" extra for SelectDate.
     */
    public static ArrayList<Integer> arrayChosenSubProfession;
    /**
     * Static and replaced with an empty array on every view creation, so nothing carries over from
     * an earlier view.
     */
    public static SparseBooleanArray array;

    GoogleApiClient client;
    GPSTracker gpsTracker;
    /**
     * Holds the main profession last tapped, so pull-to-refresh reloads the same sub-list. It
     * starts as "", so a refresh before any tap POSTs an empty proff_id.
     */
    static String proff_idv = "";

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.setHasOptionsMenu(true);
        AllFinder(v);
        volleyCATEGORIES_home();
        timer_stop_progr();
    }

    /**
     * proff_id goes into a static field, so every instance shares it and the last call wins. The
     * context is this instance's, set again from its own activity on each view creation, and is
     * used for the layout managers, adapters and request queue.
     */
    public static Fragment newInstance(Context context, String proff_id) {
        proff_idv = proff_id;
        Log.d(VolleyLog.TAG, "newInstance: " + proff_id);
        HomeFragment fragment = new HomeFragment();
        fragment.context = context;
        return fragment;
    }


    /**
     * Binds views and sets up the location sources, HUD, layout managers and adapters. It replaces
     * the shared static selection containers, so each new view starts with no choice made.
     */
    public void AllFinder(View v) {
        context = getActivity();
        gpsTracker = new GPSTracker(getActivity());
        // Runs before the views are bound. Without a location permission it returns without
        // fetching anything.
        getLastLocation();

        LangCode = Locale.getDefault().getLanguage();
        recyclerView_sub = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView_sub = (RecyclerView) v.findViewById(R.id.recyclerView_sub);
        empty = (TextView) v.findViewById(R.id.empty);
        text_hide = (TextView) v.findViewById(R.id.text_hide);

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        confirmProfession = (Button) v.findViewById(R.id.btn_confirmProfession);

        // Created and dismissed at once, so it starts hidden until a request calls show().
        progressHUD = new KProgressHUD(getContext());
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        progressHUD.dismiss();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager gridLayoutManager;
        // A span count of 1 lays the sub-professions out in a single column.
        gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView_sub.setLayoutManager(gridLayoutManager);
        recyclerView_sub.setItemAnimator(new DefaultItemAnimator());

        arrayChosenSubProfession = new ArrayList();
        array = new SparseBooleanArray();

        arrayList_GetMainProfessions = new ArrayList<>();
        adabter_getMainProfessions = new Adabter_GetMainProfessions(context, arrayList_GetMainProfessions);

        arrayList_getSubProfessions = new ArrayList<>();
        adabter_getSubProfessions = new Adabter_GetSubProfessions(context, arrayList_getSubProfessions, "selectProfession");

        // Pull-to-refresh reloads the sub-list for proff_idv. The spinner is forced off after 4000
        // ms even when no response arrives; a successful parse also stops it sooner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                volleyGetSubProfessions("" + proff_idv);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 4000);
            }
        });


        // With no sub-profession chosen, it shows a dialog. With location services off, it shows
        // the tracker's settings alert. Otherwise it takes the coordinates from the tracker and
        // asks for permissions; the booking check only runs if every permission is granted.
        confirmProfession.setOnClickListener(view -> {
            if (arrayChosenSubProfession.size() == 0) {
                Helpers.showDialog(getActivity(), getString(R.string.ChooseSubProfession), "0");
            } else {
                if (gpsTracker != null) {
                    if (GPSTracker.isLocationEnabled(getActivity())) {
                        latitude = gpsTracker.getLatitude();
                        longitude = gpsTracker.getLongitude();
                        requestLocationPermission();
                    } else
                        gpsTracker.showSettingsAlert();

                }
            }
        });

    }

    /**
     * POSTs proff_id as a form field and the device language as a "lang" header. On success it
     * empties the row list and the chosen ids before parsing, so choices made under the previous
     * main profession are dropped.
     */
    void volleyGetSubProfessions(final String proff_id) {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/GetSubProfessions",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        arrayList_getSubProfessions.clear();
                        arrayChosenSubProfession.clear();
                        readJSON_GetSubProfessions(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The HUD is dismissed before the isAdded check, so it is hidden even for a
                // fragment that is no longer attached.
                progressHUD.dismiss();
                // A fragment the user has already left has no screen for the popup.
                if (!isAdded()) return;
                Helpers.showDialog(getActivity(), getString(R.string.PleaseTryAgain), "0");
            }


        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("proff_id", proff_id);

                Log.d(VolleyLog.TAG, "getParams: map proff_id  " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(VolleyLog.TAG, "onCreateView:LangCode " + LangCode);
                return headers;
            }
        };
        // A 30000 ms timeout with 0 retries makes one attempt only; a timeout goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // context is this fragment's activity, set again in AllFinder on each view creation.
        MySingleton.getMinstance(context).addToRequestQueue(stringRequest);


    }


    /**
     * Expects {"data":[{"proff_id":int,"name":...,"proff_img":...}, ...]}. A missing key or a
     * non-int proff_id throws JSONException, which is caught and printed. Rows added before the
     * bad entry stay in the list, but the adapter is not attached or notified in that call.
     */
    private void readJSON_GetSubProfessions(String response) {
        try {
            swipeContainer.setRefreshing(false);
            arrayList_getSubProfessions.clear();

            JSONObject jsonObject = new JSONObject(response);
            JSONArray array_result = jsonObject.getJSONArray("data");
            for (int i = 0; i < array_result.length(); i++) {
                JSONObject object = array_result.getJSONObject(i);
                int proff_id = object.getInt("proff_id");
                String name = object.getString("name");
                String proff_img = object.getString("proff_img");
                arrayList_getSubProfessions.add(new Row_GetSubProfessions(proff_id, name, proff_img));

            }

            recyclerView_sub.setAdapter(adabter_getSubProfessions);
            adabter_getSubProfessions.notifyDataSetChanged();

            // An empty "data" array shows the empty-state text; one or more rows hide it.
            if (arrayList_getSubProfessions.size() == 0)
                empty.setVisibility(View.VISIBLE);
            else
                empty.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * GETs the main professions with only the lang header. It clears the chosen sub-professions
     * first, so a fresh load never keeps an earlier selection.
     */
    void volleyCATEGORIES_home() {
        arrayChosenSubProfession.clear();
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app.example/api/GetMainProfessions",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The HUD is hidden before parsing, so a parse failure still leaves it
                        // hidden.
                        progressHUD.dismiss();
                        readJSON_home(response);
                        Log.d(VolleyLog.TAG, "readJSON: " + response);


                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(VolleyLog.TAG, "readJSON:gggggggggggg " + volleyError);
                progressHUD.dismiss();
                // A fragment the user has already left has no screen for the popup.
                if (!isAdded()) return;
                Helpers.showDialog(getActivity(), getString(R.string.PleaseTryAgain), "0");
            }


        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lang", LangCode);
                Log.d(VolleyLog.TAG, "onCreateView:ffff " + LangCode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Parses the same {"data":[...]} shape into main-profession rows. Inside the loop it
     * re-attaches the adapter, notifies it and re-sets the click listener for each row. With an
     * empty array, the adapter is never attached.
     */
    private void readJSON_home(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array_result = jsonObject.getJSONArray("data");
            for (int i = 0; i < array_result.length(); i++) {
                JSONObject object = array_result.getJSONObject(i);
                int proff_id = object.getInt("proff_id");
                String name = object.getString("name");
                String proff_img = object.getString("proff_img");
                arrayList_GetMainProfessions.add(new Row_GetMainProfessions(proff_id, name, proff_img));
                recyclerView.setAdapter(adabter_getMainProfessions);
                adabter_getMainProfessions.notifyDataSetChanged();
                adabter_getMainProfessions.setmOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClicked(View v, String proff_id) {
                        // The first tap hides the placeholder text and reveals the refreshable
                        // sub-list.
                        text_hide.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.VISIBLE);
                        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).
                                setAnimationSpeed(2).setDimAmount(0.5f).show();
                        proff_idv = proff_id;
                        volleyGetSubProfessions("" + proff_id);
                        Log.d(VolleyLog.TAG, "onClicked:position  " + proff_id);

                    }
                });

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only the JSON failure path dismisses the HUD here; on success, onResponse has
            // already done it.
            progressHUD.dismiss();
        }

    }

    /**
     * POSTs the coordinates and the chosen sub-profession ids. Status "1" opens SelectDate with
     * the ids, provider_id "0" and type "new". Any other status shows the server message in
     * dialog_alart, which gives a close icon for "0" and a check icon otherwise.
     */
    void checkBookAvailability() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/checkBookAvailability",
                response -> {
                    try {
                        progressHUD.dismiss();
                        Log.d(VolleyLog.TAG, "onResponse:response  checkBookAvailability " + response);

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equals("1")) {
                            Intent intent = new Intent(context, SelectDate.class);
                            intent.putIntegerArrayListExtra("proff_id", arrayChosenSubProfession);
                            intent.putExtra("provider_id", "0");
                            intent.putExtra("type", "new");
                            startActivity(intent);
                        } else {
                            dialog_alart(message, "" + status);

                        }

                    } catch (Exception e) {
                    }
                    progressHUD.dismiss();
                }, volleyError -> {
            progressHUD.dismiss();
            if (!isAdded()) return;
            Helpers.showDialog(getActivity(), getString(R.string.PleaseTryAgain), "0");
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> map = new HashMap<>();
                // Coordinates are sent as Java double strings; a location never found is sent as
                // "0.0".
                map.put("order_lat", "" + latitude);
                map.put("order_lng", "" + longitude);
                // ArrayList.toString formatting: the ids 3 and 7 are sent as "[3, 7]", and an
                // empty list as "[]".
                map.put("sub_proff", "" + arrayChosenSubProfession);

                Log.d(VolleyLog.TAG, "onResponse:params  checkBookAvailability " + map);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lang", LangCode);
                Log.d(VolleyLog.TAG, "onCreateView:ffff " + LangCode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses getActivity() rather than the stored context, unlike the other two requests.
        MySingleton.getMinstance(getActivity()).addToRequestQueue(stringRequest);

    }


    /**
     * Shows a custom popup that a touch outside cannot dismiss; only the done button closes it. A
     * type of "0" shows the close drawable and any other value the check drawable; the button
     * reads Ok either way. Any exception, such as a detached fragment, is printed and no dialog
     * appears.
     */
    public void dialog_alart(String txt, String type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view1 = getLayoutInflater().inflate(R.layout.popup, null);

            ImageView check = (ImageView) view1.findViewById(R.id.check);

            if (type.equals("0")) {
                check.setImageDrawable(getResources().getDrawable(R.drawable.close));
            } else {
                check.setImageDrawable(getResources().getDrawable(R.drawable.check));
            }

            TextView text_dialog = (TextView) view1.findViewById(R.id.text_dialog);
            Button done = (Button) view1.findViewById(R.id.done);
            builder.setView(view1);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            text_dialog.setText(txt);

            dialog.show();

            if (type.equalsIgnoreCase("0")) {
                done.setText(getString(R.string.Ok));
            } else {
                done.setText(getString(R.string.Ok));
            }


            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once on the Timer's own thread, 5 s after it is scheduled; the thread then ends.
     */
    public void timer_stop_progr() {
        Timer buttonTimer = new Timer();
        buttonTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                progressHUD.dismiss();
                buttonTimer.cancel();
            }
        }, 5000);
    }

    /**
     * Requests fine and coarse location together. If all are granted, it runs the booking check.
     * If any is permanently denied, it explains why with a close-icon dialog. Any other denial
     * does nothing, so the user must press confirm again.
     */
    private void requestLocationPermission() {

        String[] permission = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION

        };
        Dexter.withActivity(getActivity()).withPermissions(permission).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted())
                    checkBookAvailability();
                else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    dialog_alart(getString(R.string.locationPermissionExplain), "0");

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues straight to the system prompt without showing any rationale of its
                // own.
                permissionToken.continuePermissionRequest();

            }
        }).check();

    }

    /**
     * Casts the hosting activity to both GoogleApiClient callback interfaces, so an activity that
     * lacks them throws ClassCastException. getLastLocation catches that exception and prints it.
     */
    protected synchronized void buildGoogleApiClient() {
        client = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) getActivity())
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) getActivity())
                .addApi(LocationServices.API)
                .build();

        client.connect();
    }
    @Override
    public void onLocationChanged(Location location) {
        try {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            try {
                if (client != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            client, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            Log.d(VolleyLog.TAG, "onLocationChanged: catch: "+e);
        }
    }
    /**
     * Returns early when neither location permission is granted, so in that case no API client is
     * built either. Otherwise it fetches the last known fix asynchronously; a null result, meaning
     * the device has no fix yet, leaves the coordinates unchanged. The API client is built right
     * away, without waiting for that result.
     */
    private void getLastLocation() {
        Log.d(VolleyLog.TAG, "onSuccess:  onMapReady "+latitude +" "+longitude);
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });
        try {
            buildGoogleApiClient();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
