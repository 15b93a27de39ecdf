/*
 * Shows the user's active and waiting bookings as a list that loads in pages and can be swiped to
 * refresh. AllFinder binds the views and wires the list, the scroll pager and swipe refresh. Every
 * load goes through volleyUserActiveWaitingBookings, which POSTs the user id and a page number.
 * Its response runs through readJSON_UserActiveWaitingBookings, which appends rows to the shared
 * arrayList and sets the click handler. indxLoadMore, isLoading and isLastPage together decide
 * which page is asked for next and whether to ask at all.
 */
package beltebex.app.View.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.Presenter.Adapter.Adabter_Sessions;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener_S;
import beltebex.app.R;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.Provider.ProviderProfile;

import static com.android.volley.VolleyLog.TAG;

public class SessionsFragment extends Fragment {

    TextView empty;
    SwipeRefreshLayout swipeContainer;
    KProgressHUD progressHUD;
    /**
     * The host activity: newInstance sets it, and AllFinder sets it again from the fragment's own
     * activity before using it for UserInfo, the layout manager and the adapter.
     */
    Context context;
    RecyclerView recyclerView;
    /**
     * Declared as LinearLayoutManager, but the only assignment, in AllFinder, stores a one-column
     * GridLayoutManager, which is why the scroll listener casts it back.
     */
    LinearLayoutManager mLayoutManager;
    UserInfo userInfo;
    /**
     * Rows of every page loaded so far, in arrival order. The adapter, the scroll threshold and
     * the click handler share it; the click handler indexes it by the clicked position.
     */
    ArrayList<Row_Sessions> arrayList;
    Adabter_Sessions adabter_sessions;
    String LangCode;
    /**
     * After a first-page response one of these two is shown: no_contant when no rows came back,
     * line1 otherwise.
     */
    LinearLayout no_contant, line1;
    /**
     * Set once a page after the first adds no rows, which stops further scroll loads; swipe
     * refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment a scroll load is sent until its response or error arrives, so no second
     * page request goes out while one is pending.
     */
    private boolean isLoading = false;
    Button Refresh;
    /**
     * Page counter for scroll loading. It is 0 only while the first page is requested, which is
     * what lets only the initial request show the overlay. Each scroll load increments it first,
     * so the first scroll asks for page 2.
     */
    int indxLoadMore = 0;
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private int PageCount = 1, PageCountLock = 0;
    /**
     * Passed to HomeFragment when the Refresh button is pressed; being static, one value is shared
     * by every instance.
     */
    static String proff_idv = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false so the inflated view is not attached here; the fragment manager adds it to
        // the container itself.
        return inflater.inflate(R.layout.sessionfragment, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before the request, because the request uses progressHUD, userInfo, LangCode,
        // arrayList and the adapter that AllFinder creates.
        AllFinder(view);
        volleyUserActiveWaitingBookings(1);
        indxLoadMore = 1;
        // Hides the overlay after 5 s even if neither a response nor an error has arrived yet.
        timer_stop_progr();

    }

    /**
     * The context goes into the instance's field rather than into arguments.
     */
    public static Fragment newInstance(Context context_x) {
        SessionsFragment sessionsFragment = new SessionsFragment();
        sessionsFragment.context = context_x;
        Log.d(TAG, "newInstance: "+context_x);
        return sessionsFragment;
    }


    /**
     * Each call creates a new empty arrayList and adapter, so rows held by an earlier view are
     * dropped rather than shown again.
     */
    public void AllFinder(View view) {
        context = getActivity();
        LangCode = Locale.getDefault().getLanguage();//All Session
        arrayList = new ArrayList<>();
        userInfo = new UserInfo(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (TextView) view.findViewById(R.id.empty);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        no_contant = (LinearLayout) view.findViewById(R.id.no_contant);
        Refresh = (Button) view.findViewById(R.id.Refresh);
        line1 = (LinearLayout) view.findViewById(R.id.line1);
        Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in fragment_container without adding to the back stack,
                // so Back does not return to this list.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, HomeFragment.newInstance(context,proff_idv));
                fragmentTransaction.commit();
            }
        });


        // Built from getContext() as a spinning overlay that dims the screen behind it by half;
        // shown only for the initial request.
        progressHUD = new KProgressHUD(getContext());
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // A single span makes the grid lay its rows out as one vertical list.
        mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 20 off-screen row views bound before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        adabter_sessions = new Adabter_Sessions(context, arrayList);
        recyclerView.setAdapter(adabter_sessions);

        // load the next page while scrolling down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling, with positive dy, can start a load.
                if (dy > 0) {
                    try {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                        if (loading) {
                            // The threshold is a third of the loaded rows. With 30 rows, a load
                            // starts once the first visible row reaches position 10. One page is
                            // asked for at a time, and none after an empty (last) page.
                            if (pastVisiblesItems >= totalItemCount / 3 && !isLoading && !isLastPage) {
                                Log.d(TAG, " on scroll visible - " + visibleItemCount + "  total "+
                                        ""+ totalItemCount+ "  pastvisible "+ pastVisiblesItems);
                                //Do pagination.. i.e. fetch new data
                                indxLoadMore++;
                                isLoading = true;
                                volleyUserActiveWaitingBookings(indxLoadMore);

                            }


                            // This only logs; an empty page is what stops paging.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                Log.d("...", "Last Item readed in list **** ");
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "scrooll action " + e.toString());
                    }


                }
            }


        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Rows are cleared before page 1 is requested, so the response replaces the list
                // instead of being appended; the list is told at once.
                arrayList.clear();
                adabter_sessions.notifyDataSetChanged();
                isLastPage = false;
                // Set to 1 before the call, so the overlay stays hidden and the swipe spinner is
                // the only progress sign. The next scroll load then asks for page 2.
                indxLoadMore = 1;
                volleyUserActiveWaitingBookings(1);
            }
        });


    }

    /**
     * Sends one page request. The response appends rows and, for page 1, picks between the empty
     * state and the list. page is final so the listeners and getParams read the number this call
     * was made with.
     */
    void volleyUserActiveWaitingBookings(final int page) {//All Session
        if(indxLoadMore==0) {
            progressHUD.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/UserActiveWaitingBookings",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are cleared on every response, whichever one started the
                        // request.
                        progressHUD.dismiss();
                        swipeContainer.setRefreshing(false);
                        // Row count before parsing, used to tell whether this page added anything.
                        int before = arrayList.size();
                        readJSON_UserActiveWaitingBookings(response);
                        isLoading = false;
                        // If page 3 returns {"data":[]}, the size stays at, say, 30, so isLastPage
                        // becomes true and scroll loading stops. Page 1 never sets it, so an empty
                        // first page still allows a later refresh.
                        isLastPage = page > 1 && arrayList.size() == before;
                        Log.d(TAG, "readJSON: All Sessions "+ response);
                        // Later pages only append to a list that already has rows, so visibility
                        // is decided from the first page alone.
                        if(page<=1) {
                            if (arrayList.size() == 0) {
                                no_contant.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.GONE);
                            } else {
                                line1.setVisibility(View.VISIBLE);
                                no_contant.setVisibility(View.GONE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                progressHUD.dismiss();
                // Cleared on failure as well, so the scroll listener can send a request again.
                isLoading = false;
                // A fragment the user has already left has no screen for the popup.
                if (!isAdded()) return;
                Helpers.showDialog(getActivity(),getString(R.string.PleaseTryAgain),"0");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body: user_id from the stored user
                // info and the page number, both as strings, for example page=2.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", "" + userInfo.getKeyID());
                params.put("page", "" + page);

                Log.d(TAG, "getParams: map "+params);
                return params;
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<>();
                // LangCode is the device language code read in AllFinder, such as en.
                params.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " +LangCode);
                return params;
            }


        };
        // A 30 s timeout with 0 retries means a request that times out goes straight to the error
        // listener and is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue held by MySingleton.
        MySingleton.getMinstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Expects {"data":[...]}. A missing key or field throws at that row. Rows parsed before it
     * stay in arrayList, but the adapter is not notified and the click listener is not set; the
     * retry popup is shown.
     */
    private void readJSON_UserActiveWaitingBookings(String response) {//All Session
        try {
            JSONObject ParentObject = new JSONObject(response);
            JSONArray orderArray = ParentObject.getJSONArray("data");
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject childObject = orderArray.getJSONObject(i);
                Row_Sessions row_sessions = new Row_Sessions(
                        childObject.getInt("order_id"),
                        childObject.getString("provider_name"),
                        childObject.getString("provider_img"),
                        childObject.getString("order_time"),
                        childObject.getString("order_date"),
                        childObject.getString("provider_rate"),
                        childObject.getString("order_status"),
                        childObject.getString("provider_id"),
                        childObject.getString("order_total"),
                        childObject.getString("skills"),
                        childObject.getString("order_date_schedule"),
                        childObject.getString("is_rescheduled"),
                        childObject.getString("is_rescheduled")
                );
                arrayList.add(row_sessions);


            }
            // Notified once after the loop, so every row from this page appears in a single
            // update.
            adabter_sessions.notifyDataSetChanged();
            // Registered again after every response.
            adabter_sessions.setmOnItemClickListener(new OnItemClickListener_S() {
                @Override
                public void onClicked_S(View view, String orderId, String position) {
                    // The position arrives as a string index into arrayList and is parsed on each
                    // access. A provider_id of "0" opens SessionPageFragment_0 in this activity,
                    // on the back stack so Back returns here; any other provider opens an activity
                    // chosen by status.
                    if (arrayList.get(Integer.parseInt(position)).getProvider_id().equals("0")) {
                        SessionPageFragment_0 sessionPageFragment_0 = new SessionPageFragment_0();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderRescheduleTime",arrayList.get(Integer.parseInt(position)).getRescheduleState());
                        bundle.putString("orderStatus",arrayList.get(Integer.parseInt(position)).getStatus());
                        // SessionPageFragment_0 reads these three values from its arguments.
                        bundle.putInt("orderID",arrayList.get(Integer.parseInt(position)).getId());
                        sessionPageFragment_0.setArguments(bundle);
                        getActivity().getSupportFragmentManager().
                                beginTransaction().addToBackStack(null).
                                replace(R.id.fragment_container, sessionPageFragment_0).
                                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                                commit();
                    } else {
                        // The statuses onway, finish, accept and reschedule open ActiveSession
                        // with type ty. Any other status opens ProviderProfile with type hold plus
                        // the reschedule and status values.
                        if (arrayList.get(Integer.parseInt(position)).getStatus().equals("onway")||arrayList.get(Integer.parseInt(position)).getStatus().equals("finish")
                                ||arrayList.get(Integer.parseInt(position)).getStatus().equals("accept")||arrayList.get(Integer.parseInt(position)).getStatus().equals("reschedule")) {
                            Intent intent=new Intent(context, ActiveSession.class);
                            intent.putExtra("provider_id", "" + arrayList.get(Integer.parseInt(position)).getProvider_id());
                            intent.putExtra("Status", "" + arrayList.get(Integer.parseInt(position)).getStatus());
                            intent.putExtra("order_id", "" + orderId);
                            intent.putExtra("type", "ty");
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(context, ProviderProfile.class);
                            intent.putExtra("provider_id", "" + arrayList.get(Integer.parseInt(position)).getProvider_id());
                            intent.putExtra("orderRescheduleTime",arrayList.get(Integer.parseInt(position)).getRescheduleState());
                            intent.putExtra("orderStatus",arrayList.get(Integer.parseInt(position)).getStatus());
                            intent.putExtra("order_id", "" + orderId);
                            intent.putExtra("type", "hold");
                            startActivity(intent);
                        }
                    }


                }
            });
            Log.d(TAG, "readJSON_UserActiveWaitingBookings: "+ arrayList.size());
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) Helpers.showDialog(getActivity(),getString(R.string.PleaseTryAgain),"0");
        }
    }

    /**
     * Runs once, 5 s later, on the Timer's own background thread rather than the UI thread, which
     * then ends.
     */
    public void timer_stop_progr() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // dismiss is called whether or not the overlay is still showing.
                progressHUD.dismiss();
                timer.cancel();
            }
        }, 5000);
    }
}
