/*
 * Shows the signed-in user's past bookings in a pull-to-refresh list and routes a tapped booking
 * to a screen chosen by its status. onCreate sets up the title and back arrow, then AllFinder
 * builds the list views and starts the first load. Each load posts the user id, with the language
 * as a header, to the booking history endpoint. readJSON_UserActiveWaitingBookings turns the
 * "data" array into Row_Sessions rows held in arrayList, which the adapter and the click handler
 * both read. A network error or a malformed reply shows a "please try again" dialog.
 */
package beltebex.app.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.Presenter.Adapter.Adabter_History;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener_S;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.ProviderProfile;

public class History_Booking extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView empty;
    Adabter_History adabter_history;
    ArrayList<Row_Sessions> arrayList;
    /**
     * Set from the "History" extra in onCreate; it keeps this empty default when the intent
     * carries no extras.
     */
    String history = "";
    String LangCode;
    UserInfo userInfo;
    KProgressHUD progressHUD;
    SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.recyclerview);
        LangCode = Locale.getDefault().getLanguage();
        ImageView back_btn = findViewById(R.id.back_btn);
        TextView name_title = findViewById(R.id.name_title);
        name_title.setText(R.string.HistoryDetails);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(this);
        Log.d(VolleyLog.TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());
        // The right-pointing back arrow is used when either the saved language or the device's
        // default language is "ar"; otherwise the layout's own arrow stays.
        if (userInfo.getLan().equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);
        } else if (LangCode.equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);
        }

        Log.d(VolleyLog.TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() returns null when the intent has no extras, so the call throws here and the
        // empty catch leaves history at "".
        try {
            history = getIntent().getExtras().getString("History");
        } catch (Exception e) {
        }

        AllFinder();
    }

    /**
     * Must run after setContentView, because it looks up the list, empty-state and swipe views
     * that every later load and parse touches. It ends by starting the first load, and swiping
     * down starts the same load again.
     */
    public void AllFinder() {
        progressHUD = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        LangCode = Locale.getDefault().getLanguage();
        arrayList = new ArrayList<>();
        userInfo = new UserInfo(this);
        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        swipeContainer = findViewById(R.id.swipeContainer);
        // A span count of 1 gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(History_Booking.this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                volleyUserActiveWaitingBookings();
            }
        });
        volleyUserActiveWaitingBookings();
    }

    //Bookings
    void volleyUserActiveWaitingBookings() {
        // The spinner is dismissed on both the success and the error path, so each shown HUD is
        // closed once the request finishes.
        progressHUD.show();
        history.equals("History");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/UserBookingHistory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        // The list is emptied before parsing, so a reply replaces the earlier rows
                        // instead of adding to them.
                        arrayList.clear();
                        readJSON_UserActiveWaitingBookings(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                swipeContainer.setRefreshing(false);
                Helpers.showDialog(History_Booking.this, getString(R.string.PleaseTryAgain), "0");
                Log.d(VolleyLog.TAG, "readJSON:gggggggggggg " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                // Sent as a form field; the empty-string prefix turns the stored id into a String
                // for the map.
                map.put("user_id", "" + userInfo.getKeyID());
                Log.d(VolleyLog.TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The language travels as a request header here, not as a form field.
                params.put("lang", LangCode);
                Log.d(VolleyLog.TAG, "onCreateView:ffff " + LangCode);
                return params;
            }
        };

        // A 30000 ms timeout with 0 retries means a single attempt; a slow or failed call goes
        // straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    private void readJSON_UserActiveWaitingBookings(String response) {
        try {

            // Stopping the refresh indicator before parsing means it also stops when the parse
            // fails.
            swipeContainer.setRefreshing(false);
            JSONObject objData = new JSONObject(response);
            // A missing or non-array "data" throws. The handler below logs it and shows the retry
            // popup; the list stays empty and the empty/list visibility is left unchanged.
            JSONArray json = objData.getJSONArray("data");
            arrayList.clear();
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject_waiting = json.getJSONObject(i);
                // Each row needs all thirteen keys. getInt or getString throws on a missing key,
                // which ends the loop; rows already added stay in arrayList, but the visibility
                // switch below is skipped.
                arrayList.add(new Row_Sessions(
                        jsonObject_waiting.getInt("order_id"),//0
                        jsonObject_waiting.getString("provider_name"),//1
                        jsonObject_waiting.getString("provider_img"),//2
                        jsonObject_waiting.getString("order_time"),//3
                        jsonObject_waiting.getString("order_date"),//4
                        jsonObject_waiting.getString("provider_rate"),//5
                        jsonObject_waiting.getString("order_status"),//6
                        jsonObject_waiting.getString("provider_id"),//7
                        jsonObject_waiting.getString("order_total"),//8
                        jsonObject_waiting.getString("skills"),//9
                        jsonObject_waiting.getString("order_date_schedule"),//10
                        jsonObject_waiting.getString("is_rescheduled"),//11
                        jsonObject_waiting.getString("customer_rate")//12
                ));
                adabter_history  = new Adabter_History(History_Booking.this, arrayList);
                recyclerView.setAdapter(adabter_history);
                adabter_history.notifyDataSetChanged();

                // The handler reads rows back from arrayList by the position string the adapter
                // passes, so it relies on the list still matching what the adapter shows.
                adabter_history.setmOnItemClickListener(new OnItemClickListener_S() {
                    @Override
                    public void onClicked_S(View view, String orderId, String position) {
                        // A non-numeric position throws NumberFormatException.
                        Log.d(VolleyLog.TAG, "onClicked_S:provider_idprovider_idprovider_id " + arrayList.get(Integer.parseInt(position)).getStatus());
                        // The status picks the target. "onway" or "finish" opens ActiveSession
                        // with the provider id, the status, the order id and type "ty". Any status
                        // other than those two and "cancel" opens ProviderProfile with type
                        // "type".
                        if (arrayList.get(Integer.parseInt(position)).getStatus().equals("onway") ||
                                arrayList.get(Integer.parseInt(position)).getStatus().equals("finish")) {
                            Intent intent = new Intent(History_Booking.this, ActiveSession.class);
                            intent.putExtra("provider_id", "" + arrayList.get(Integer.parseInt(position)).getProvider_id());
                            intent.putExtra("Status", "" + arrayList.get(Integer.parseInt(position)).getStatus());
                            intent.putExtra("order_id", orderId + "");
                            intent.putExtra("type", "ty");
                            startActivity(intent);
                        } else if (arrayList.get(Integer.parseInt(position)).getStatus().equals("cancel")) {
                            // cancelled bookings open nothing
                        } else {
                            Intent go_ProviderProfile = new Intent(History_Booking.this, ProviderProfile.class);
                            go_ProviderProfile.putExtra("provider_id", "" + arrayList.get(Integer.parseInt(position)).getProvider_id());
                            go_ProviderProfile.putExtra("order_id", orderId + "");
                            go_ProviderProfile.putExtra("type", "type");
                            startActivity(go_ProviderProfile);
                        }


                    }
                });

            }

            // With zero rows the list is hidden and the empty label shown; one or more rows
            // reverse this.
            if (arrayList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }


        } catch (
                JSONException e) {
            // The parse error is logged and the user gets the same retry dialog as for a network
            // error.
            e.printStackTrace();
            Helpers.showDialog(History_Booking.this, getString(R.string.PleaseTryAgain), "0");
        }
    }
}
