/*
 * Shows the service providers who are waiting on one booking order, along with a countdown of the
 * time the order still has left. When the view is created, AllFinder reads the order id and
 * related values from the arguments and sets up the views. volleyGetBookingWaitingProviders then
 * posts the user and order ids to the backend, and readJSON_UserActiveWaitingBookings turns the
 * reply into the countdown and a list of rows. Tapping a row opens ProviderProfile, and a zero
 * remaining time brings up a popup whose button swaps in SessionsFragment. Pull-to-refresh repeats
 * the same request, and the progress HUD is shared by the request callbacks and a five-second
 * timer.
 */
package beltebex.app.View.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import beltebex.app.Presenter.Adapter.Adabter_Sessions_page;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;
import beltebex.app.View.Activities.Provider.ProviderProfile;

public class SessionPageFragment_0 extends Fragment {


    int sessionRemaining;

    RecyclerView recyclerView;
    /**
     * Sent as the order_id request parameter. It stays empty until AllFinder finds arguments, and
     * every refresh reuses the same value.
     */
    String get_order_id = "";
    static String proff_idv = "";

    Adabter_Sessions_page adabter_sessions;
    UserInfo userInfo;
    ArrayList<Row_SessionsPage> arrayList;
    String LangCode;
    TextView empty;
    SwipeRefreshLayout swipeContainer;
    LinearLayout line_rec;
    KProgressHUD progressHUD;
    EasyCountDownTextview countDownTextview;
    EasyCountDownTextview textSessionDuration;
    /**
     * Read from the arguments and passed unchanged to ProviderProfile. Like orderStatus, it is
     * left empty when the argument is absent.
     */
    String orderRescheduleTime="";
    String orderStatus="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // AllFinder must run first because it creates progressHUD, arrayList, userInfo and
        // LangCode. The request uses all of these, and progressHUD.show would fail on a null field
        // without them.
        AllFinder(view);
        volleyGetBookingWaitingProviders(get_order_id);
        // Starts the five-second dismissal as a backstop for the HUD, whether or not the request
        // has answered by then.
        timer_stop_progr();

    }

    /**
     * The order id goes into this instance's arguments ("order_id"), so it stays with the instance
     * and comes back when the system restores it.
     */
    public static Fragment newInstance(Context context, String order_id) {
        SessionPageFragment_0 sessionPageFragment = new SessionPageFragment_0();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        sessionPageFragment.setArguments(bundle);

        return sessionPageFragment;
    }


    /**
     * Copies the arguments into fields and wires up the views, the HUD and the refresh listener.
     * Nothing here touches the network.
     */
    public void AllFinder(View view) {
        final Bundle bundle = getArguments();

        if (bundle != null) {
            // newInstance's "order_id", else the sessions list's "orderID"; a missing "orderID"
            // becomes the string "0", not an empty string.
            get_order_id= bundle.getString("order_id", String.valueOf(bundle.getInt("orderID", 0)));
            orderRescheduleTime= bundle.getString("orderRescheduleTime", "");
            orderStatus= bundle.getString("orderStatus", "");




            Log.d(VolleyLog.TAG, "readJSON:orderStatus "+get_order_id);
            Log.d(VolleyLog.TAG, "readJSON:orderStatus "+orderRescheduleTime);
            Log.d(VolleyLog.TAG, "readJSON:orderStatus "+orderStatus);

        }



        // Sent later as the "lang" request header, taken from the device locale when the view is
        // set up.
        LangCode = Locale.getDefault().getLanguage();
        arrayList = new ArrayList<>();
        userInfo=new UserInfo(getActivity());
        recyclerView=view.findViewById(R.id.recyclerView);
        empty=view.findViewById(R.id.empty);
        line_rec=view.findViewById(R.id.line_rec);
        swipeContainer=view.findViewById(R.id.swipeContainer);
        progressHUD = new KProgressHUD(getContext());
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        RecyclerView.LayoutManager manager;
        // A grid with one column, so the rows stack as a plain vertical list.
        manager=new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator=new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh clears and refills the list through the same request path as the first
                // load.
                volleyGetBookingWaitingProviders(get_order_id);
                // The refresh spinner stops after a fixed 4000 ms, not when the reply arrives. A
                // slow reply can therefore land after the spinner is gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);

                    }
                }, 4000);
            }
        });

        // countDownTextview is only used by the response parser, which runs after this setup has
        // finished.
        countDownTextview = view.findViewById(R.id.countDownTextview);

    }
    /**
     * Shows the HUD and queues a POST. The reply string goes to
     * readJSON_UserActiveWaitingBookings, while a network error shows the retry message instead.
     */
    void volleyGetBookingWaitingProviders(final String order_id) {
        progressHUD.show();
        StringRequest stringRequest=new StringRequest(
                Request.Method.POST, "https://app-backend.example/api/GetBookingWaitingProviders", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The HUD is dismissed before the isAdded check, so it closes even when the user
                // has already left.
                progressHUD.dismiss();
                // A fragment the user has already left has no screen to fill.
                if (!isAdded()) return;

                // Clearing first keeps a refresh from appending duplicate rows to the ones already
                // shown.
                arrayList.clear();

                readJSON_UserActiveWaitingBookings(response);
                Log.d(VolleyLog.TAG, "readJSON: GetBookingWaitingProviders "+response);

            }
        }, error -> {
            progressHUD.dismiss();
            if (!isAdded()) return;
            Helpers.showDialog(getActivity(), getString(R.string.PleaseTryAgain), "0");
        }
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> map=new HashMap<>();
                map.put("user_id",""+userInfo.getKeyID());
                map.put("order_id",order_id);
                Log.d(VolleyLog.TAG, "getParams: map "+map);
                return map;
            }
            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> map=new HashMap<>();

                map.put("lang",LangCode);
                Log.d(VolleyLog.TAG, "onCreateView:ffff "+LangCode);

                return map;
            }

        };
        int socketTimeOut=30000;
        // Waits up to 30000 ms, and zero retries means the POST is sent only once.
        RetryPolicy policy=new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Enqueued on the shared queue held by MySingleton, so the response arrives later on a
        // callback, not as this method's return value.
        MySingleton.getMinstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the countdown from data.remainingInSeconds and the list from data.providers, then
     * toggles between the list and the empty view.
     */
    private void readJSON_UserActiveWaitingBookings(String response) {
        int remainingInSeconds=0;
        try {
            JSONObject jsonObject=new JSONObject(response);
            JSONObject data=jsonObject.getJSONObject("data");
            Log.d(VolleyLog.TAG, "readJSON_UserActiveWaitingBookings: ");


            // Only checked for presence; the value itself is not used
            data.getString("remainingIn");

            remainingInSeconds=data.getInt("remainingInSeconds");

            // A zero time shows the popup and hides the countdown, but parsing goes on, so any
            // providers sent in the same reply are still listed behind the dialog.
            if(remainingInSeconds==0) {
                dialog_alart(getResources().getString(R.string.booking_new), "0");

                countDownTextview.setVisibility(View.GONE);
            }
            else {

                // The value is in seconds. For example, 5400 gives 1 hour, 30 minutes and 0
                // seconds.
                int totalSeconds=remainingInSeconds;
                int hours = totalSeconds / 3600;
                int minutes = (totalSeconds - (hours * 3600)) / 60;
                int seconds = totalSeconds - ((hours * 3600) + (minutes * 60));

                Log.d(VolleyLog.TAG, "readJSON_UserActiveWaitingBookings:hours "+hours);
                Log.d(VolleyLog.TAG, "readJSON_UserActiveWaitingBookings:mins "+minutes);
                Log.d(VolleyLog.TAG, "readJSON_UserActiveWaitingBookings:secs "+seconds);



                countDownTextview.setVisibility(View.VISIBLE);
                // For example, 3725 seconds becomes 1, 2, 5 here.
                countDownTextview.setTime(hours,minutes,seconds);
            }



            // A missing key anywhere throws JSONException and stops parsing. Rows added before
            // that stay in the list, the empty/list visibility is left as it was and the retry
            // popup is shown.
            JSONArray jsonArray=data.getJSONArray("providers");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject1=jsonArray.getJSONObject(i);

                // The reply's order_id fills both of the last two constructor arguments.
                arrayList.add(new Row_SessionsPage(
                        jsonObject1.getInt("provider_id"),
                        jsonObject1.getString("user_firstname"),
                        jsonObject1.getString("user_lastname"),
                        jsonObject1.getString("user_img"),
                        jsonObject1.getString("user_rate"),
                        jsonObject1.getString("order_total"),
                        jsonObject1.getString("skills"),
                        jsonObject1.getString("order_id"),
                        jsonObject1.getString("order_id")

                ));

                // A new adapter over the same arrayList is built and attached on each pass. The
                // one left after the last row shows every row.
                adabter_sessions=new Adabter_Sessions_page(getActivity(),arrayList);
                recyclerView.setAdapter(adabter_sessions);
                adabter_sessions.notifyDataSetChanged();

                adabter_sessions.setmOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClicked(View view, String position) {
                        Intent intent=new Intent(getActivity(), ProviderProfile.class);
                        // The adapter reports the position as a string, which is parsed back into
                        // an index into arrayList.
                        intent.putExtra("provider_id",""+arrayList.get(Integer.parseInt(position)).getId());
                        intent.putExtra("order_id",""+arrayList.get(Integer.parseInt(position)).getOrder_id());
                        intent.putExtra("orderRescheduleTime",orderRescheduleTime);
                        intent.putExtra("orderStatus",orderStatus);
                        intent.putExtra("type","type");

                        startActivity(intent);

                    }
                });

            }

            // With no providers, the empty text replaces the whole swipe container, including its
            // refresh gesture.
            if (arrayList.size()==0){

                try {
                    // adabter_sessions is still null if no row has been parsed since the fragment
                    // was created. The resulting exception is caught and ignored.
                    adabter_sessions.notifyDataSetChanged();
                } catch (Exception e) {
                }

                empty.setVisibility(View.VISIBLE);
                swipeContainer.setVisibility(View.GONE);
            }else {
                empty.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);

            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure ends up here, after whatever rows and countdown were already set.
            Helpers.showDialog(getActivity(), getString(R.string.PleaseTryAgain), "0");
        }


    }


    /**
     * Fires once on a java.util.Timer, 5000 ms after the view is created, and dismisses the HUD
     * even if the request is still pending.
     */
    public void timer_stop_progr(){

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                progressHUD.dismiss();
            }
        }, 5000);

    }


    /**
     * Builds a popup from R.layout.popup with message s. A state_message of "0" shows the close
     * icon; any other value shows the check icon.
     */
    public void dialog_alart(String s, String state_message) {
        AlertDialog.Builder alerDialog=new AlertDialog.Builder(getActivity());
        View view =getLayoutInflater().inflate(R.layout.popup,null);
        ImageView image=view.findViewById(R.id.check);
        if (state_message.equals("0"))
            image.setImageDrawable(getResources().getDrawable(R.drawable.close));
        else
            image.setImageDrawable(getResources().getDrawable(R.drawable.check));

        final TextView title_msg=view.findViewById(R.id.text_dialog);
        final Button retry_btn=view.findViewById(R.id.done);

        alerDialog.setView(view);
        final AlertDialog dialog=alerDialog.create();

        // Both outside taps and the back key are blocked, so the button is the only way out of the
        // popup.
        dialog.setCanceledOnTouchOutside(false);
        title_msg.setText(s);
        dialog.setCancelable(false);
        dialog.show();
        //set text button
        if (state_message.equalsIgnoreCase("0"))
            retry_btn.setText(getString(R.string.Ok));
        else
            retry_btn.setText(getString(R.string.Ok));


        // This listens for touch, not click, so the first touch event (the press) replaces this
        // fragment with SessionsFragment. Returning true consumes the event.
        retry_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The transaction goes on the back stack, so pressing back returns to this screen.
                if (state_message.equals("0"))
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, SessionsFragment.newInstance(getActivity())).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                else
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, SessionsFragment.newInstance(getActivity())).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                dialog.dismiss();
                return true;
            }
        });





    }




}
