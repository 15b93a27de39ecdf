/*
 * Shows the signed-in user's favourite providers in a one-column list fetched from the server,
 * with pull-to-refresh. onCreate applies the locale helpers and sets the title and back button.
 * AllFinder then builds the views, the list and its adapter before the first fetch, so they exist
 * before any response arrives. volleyGetBookingWaitingProviders posts the user id and passes the
 * body to readJSON_UserActiveWaitingBookings, which refills arrayList in place, attaches the
 * adapter and switches between the list and the empty view. Tapping a row opens ProviderProfile
 * for that provider.
 */
package beltebex.app.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import ir.samanjafari.easycountdowntimer.EasyCountDownTextview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_SessionsPage;
import beltebex.app.Presenter.Adapter.Adabter_My_Fav;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.ProviderProfile;
import beltebex.app.View.Fragments.SessionsFragment;

public class ShowMyFavourite extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView name_title;

    Fragment fragment = null;
    public static boolean isAppRunning;
    UserInfo userInfo;
    String proff_idv = "";
    String openSessionsFragment = "";
    String go_to = "";
    String send_id = "";
    RecyclerView recyclerView;
    LinearLayout line_rec;
    TextView empty;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place on each response
     * rather than replaced, so the adapter keeps reading the same list.
     */
    ArrayList<Row_SessionsPage> arrayList;
    Adabter_My_Fav adabter_my_fav;
    KProgressHUD progressHUD;
    int id;
    SwipeRefreshLayout swipeContainer;

    EasyCountDownTextview countDownTextview;

    EasyCountDownTextview textSessionDuration;
    int sessionRemaining;
    String LangCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both locale helpers are called before setContentView, so whatever they change is in
        // place when the layout is inflated.
        Helpers.localDirections(this);
        Helpers.localLanguage(this);


        setContentView(R.layout.recyclerview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();
        ImageView back_btn = findViewById(R.id.back_btn);
        name_title = findViewById(R.id.name_title);
        name_title.setText(getResources().getString(R.string.My_fav));
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(this);
        Log.d(VolleyLog.TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());
        // A saved language of "ar", or failing that a device language of "ar", switches the back
        // arrow to the back_right drawable.
        if (userInfo.getLan().equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);

        } else if (LangCode.equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);

        }
        Log.d(VolleyLog.TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // AllFinder must run before the fetch: the request shows progressHUD, and the response
        // writes to arrayList and the adapter, all of which are created there.
        AllFinder();
        volleyGetBookingWaitingProviders();

    }

    public void AllFinder() {
        arrayList = new ArrayList<>();
        userInfo = new UserInfo(this);

        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        line_rec = findViewById(R.id.line_rec);
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setVisibility(View.VISIBLE);


        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The adapter wraps arrayList but is attached to the RecyclerView only in the response
        // parser, after a successful read.
        adabter_my_fav = new Adabter_My_Fav(this, arrayList);
        // A grid with a span count of 1, i.e. a single column of rows.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh repeats the same request; the swipe spinner is cleared in the parser and
        // in the error callback.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                volleyGetBookingWaitingProviders();

            }
        });
    }

    /**
     * Fetches the favourites for the stored user id. The timeout is 30000 ms with 0 retries, so a
     * slow server yields a single error callback after 30 seconds rather than a repeated request.
     */
    void volleyGetBookingWaitingProviders() {
        progressHUD.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api/GetMyFavourites", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the progress spinner is dismissed here; the swipe spinner is stopped inside
                // the parser, so it also stops when parsing fails.
                progressHUD.dismiss();
                readJSON_UserActiveWaitingBookings(response);



            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                swipeContainer.setRefreshing(false);
                Helpers.showDialog(ShowMyFavourite.this, getString(R.string.PleaseTryAgain), "0");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", "" + userInfo.getKeyID());
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mapHeader = new HashMap<>();
                mapHeader.put("lang", LangCode);
                return mapHeader;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(request);

    }

    /**
     * Expects {"data": {"favourites": [...]}}. Each entry needs provider_id as an int and the
     * name, image, rate, price and ufav_id fields readable as strings.
     */
    private void readJSON_UserActiveWaitingBookings(String response) {
        try {

            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");


            swipeContainer.setRefreshing(false);
            // The old rows are cleared only after the data object has parsed, so a body without
            // data leaves the current list unchanged.
            arrayList.clear();
            JSONArray array = data.getJSONArray("favourites");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // user_price and ufav_id are each passed for two constructor parameters.
                Row_SessionsPage object_session = new Row_SessionsPage(o.getInt("provider_id"), o.getString("user_firstname"), o.getString("user_lastname"), o.getString("user_img"), o.getString("user_rate"), o.getString("user_price"), o.getString("user_price"), o.getString("ufav_id"), o.getString("ufav_id"));
                arrayList.add(object_session);
                // Set inside the loop, so it is reassigned once per entry with an identical
                // listener and is not set at all when the array is empty. The adapter reports the
                // tapped position as a string, which is parsed back to an index into arrayList.
                adabter_my_fav.setmOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClicked(View view, String position) {
                        Intent intent = new Intent(ShowMyFavourite.this, ProviderProfile.class);
                        intent.putExtra("provider_id", "" + arrayList.get(Integer.parseInt(position)).getId());
                        intent.putExtra("order_id", "" + arrayList.get(Integer.parseInt(position)).getOrder_id());
                        // ProviderProfile receives the fixed type "done" and action "fav" along
                        // with the provider and order ids of the tapped row.
                        intent.putExtra("type", "done");
                        intent.putExtra("action", "fav");
                        startActivity(intent);

                    }
                });
            }
            Log.d(VolleyLog.TAG, "readJSON_UserActiveWaitingBookings: " + arrayList.size());
            // Runs on every successful response; the first setAdapter call is what binds the
            // adapter created in AllFinder.
            adabter_my_fav.notifyDataSetChanged();
            recyclerView.setAdapter(adabter_my_fav);

            // An empty favourites array hides the list and shows the empty text; a non-empty one
            // does the reverse.
            if (arrayList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures stop the swipe spinner and show the retry dialog. Rows added before
            // the failure stay in arrayList.
            swipeContainer.setRefreshing(false);
            Helpers.showDialog(ShowMyFavourite.this, getString(R.string.PleaseTryAgain), "0");
        }
    }

    public void timer_stop_progr() {
        // Dismisses the progress spinner 5000 ms later from a java.util.Timer, whose task runs on
        // the Timer's own background thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                progressHUD.dismiss();

            }
        }, 5000);
    }

    /**
     * Non-cancelable popup: status "0" shows the close icon, any other value the check icon.
     * Tapping Ok in either case replaces R.id.fragment_container with a new SessionsFragment and
     * closes the dialog; the transaction is added to the back stack, so Back reverses the
     * replacement.
     */
    public void dialog_alart(String text, String status) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.popup, null);

        ImageView check = dialogView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));

        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.check));

        }
        TextView text_dialog = dialogView.findViewById(R.id.text_dialog);
        Button done = dialogView.findViewById(R.id.done);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        text_dialog.setText(text);
        dialog.setCancelable(false);
        dialog.show();

        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }


        // The first touch event on the button runs the transaction and the dismiss; both status
        // branches commit the same transaction.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (status.equals("0")) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragment_container, SessionsFragment.newInstance(ShowMyFavourite.this))
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.fragment_container, SessionsFragment.newInstance(ShowMyFavourite.this))
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                }

                dialog.dismiss();
                return true;
            }
        });
    }


}
