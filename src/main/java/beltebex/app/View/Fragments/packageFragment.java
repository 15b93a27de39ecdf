/*
 * Fetches the list of packages and shows them in a one-column list, with an empty-state text when
 * none come back. AllFinder binds the views and the swipe listener. volleyCATEGORIES_home sends a
 * GET whose response clears arrayList_getSubProfessions and hands the body to readJSON_home, which
 * refills the list and attaches an adapter. Swipe refresh repeats the same request.
 */
package beltebex.app.View.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import beltebex.app.Model.Row_GetMainProfessions;
import beltebex.app.Model.Row_GetSubProfessions;
import beltebex.app.Presenter.Adapter.Adabter_GetMainProfessions;
import beltebex.app.Presenter.Adapter.Adabter_GetSubProfessions;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.OnItemClickListener;
import beltebex.app.R;

import static com.android.volley.VolleyLog.TAG;

public class packageFragment extends Fragment {
    TextView empty, text_hide;
    SwipeRefreshLayout swipeContainer; KProgressHUD progressHUD;
    /**
     * The host activity: newInstance sets it, and each view creation sets it again from the
     * fragment's own activity (a fragment the system restores is not made by newInstance).
     */
    Context context;
    RecyclerView recyclerView;

    String LangCode;

    ArrayList<Row_GetMainProfessions> arrayList_GetMainProfessions;
    Adabter_GetMainProfessions adabter_getMainProfessions;

    /**
     * Rows of the most recent GetPackages response; it is cleared before each parse, so a refresh
     * replaces rather than appends.
     */
    ArrayList<Row_GetSubProfessions> arrayList_getSubProfessions;
    Adabter_GetSubProfessions adabter_getSubProfessions;
    private boolean shouldRefreshOnResume=false;
    static String proff_idv="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_all, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before the request, which uses the context, LangCode, the list and the views
        // that AllFinder sets up.
        AllFinder(view);
        volleyCATEGORIES_home();
        // Hides the overlay after 5 s whatever the request's state.
        timer_stop_progr();

    }

    public static Fragment newInstance(Context context_x) {
        packageFragment fragment = new packageFragment();
        fragment.context = context_x;
        return fragment;
    }


    /**
     * Creates new empty lists on each call, so rows from an earlier view are not kept.
     */
    public void AllFinder(View view) {
        context = getActivity();
        LangCode = Locale.getDefault().getLanguage();//Home
        arrayList_GetMainProfessions = new ArrayList<>();
        arrayList_getSubProfessions = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (TextView) view.findViewById(R.id.empty);
        text_hide = (TextView) view.findViewById(R.id.text_hide);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        progressHUD = new KProgressHUD(getContext());
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD.dismiss();
        // One span lays the grid out as a single vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                volleyCATEGORIES_home();

                // The spinner stops after a fixed 4 s, not when the request finishes, so it can
                // stop before or after the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 4000);
            }
        });

    }



    /**
     * GETs the package list with a lang header and no body. Success goes to readJSON_home; failure
     * shows the retry popup.
     */
    void volleyCATEGORIES_home() {//Home
        Log.d(TAG, "readJSON:gggggggggggg "+"https://backend.example/api/GetPackages");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/api/GetPackages",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared here rather than in readJSON_home, so each response fully
                        // replaces the shown rows.
                        arrayList_getSubProfessions.clear();
                        readJSON_home(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                // A fragment the user has already left has no screen for the popup.
                if (!isAdded()) return;
                Helpers.showDialog(getActivity(),getString(R.string.PleaseTryAgain),"0");

            }
        }) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<>();
                // LangCode is the device language code, such as en.
                params.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " +LangCode);
                return params;
            }

        };
        // A 30 s timeout with 0 retries means a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Expects {"data":[...]} whose items have pack_id, name and pack_img, read as
     * Row_GetSubProfessions.
     */
    private void readJSON_home(String response) {//Home
        try {
            JSONObject ParentObject = new JSONObject(response);
            JSONArray orderArray = ParentObject.getJSONArray("data");
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject childObject = orderArray.getJSONObject(i);
                Row_GetSubProfessions row_sessions = new Row_GetSubProfessions(
                        childObject.getInt("pack_id"),
                        childObject.getString("name"),
                        childObject.getString("pack_img")
                );
                arrayList_getSubProfessions.add(row_sessions);
                // The adapter is rebuilt and re-attached on every row. With 3 rows it is built 3
                // times, and the last one, holding all 3 rows, is what stays attached. With an
                // empty array no adapter is set.
                adabter_getSubProfessions = new Adabter_GetSubProfessions(context, arrayList_getSubProfessions,"selectPackage");
                recyclerView.setAdapter(adabter_getSubProfessions);
                adabter_getSubProfessions.notifyDataSetChanged();

                // The click handler does nothing, so tapping a package has no effect here.
                adabter_getSubProfessions.setmOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClicked(View view, String val) {
                    }
                });
            }
            // Runs only if parsing succeeded. An empty array hides the list and shows the empty
            // text.
            if (arrayList_getSubProfessions.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key ends parsing at that row. Rows before it stay in the list, the
            // visibility check is skipped, and the popup appears only while the fragment is
            // attached.
            if (isAdded()) Helpers.showDialog(getActivity(),getString(R.string.PleaseTryAgain),"0");
        }
    }

   
    /**
     * Runs once, 5 s later, on the Timer's own background thread, which then ends.
     */
    public void timer_stop_progr() {
        // Runs once, 5 s later, on the Timer's own thread, which then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                progressHUD.dismiss();
                timer.cancel();
            }
        }, 5000);
    }

}
