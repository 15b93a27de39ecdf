/*
 * Shows a one-column list of question and answer pairs loaded from the backend's GetFaq endpoint,
 * and reloads it on pull-to-refresh. onCreate picks mirrored artwork for Arabic, wires the back
 * button and the refresh gesture, then AllFinder builds the list, the adapter and the progress
 * spinner and makes the first request. Volley_GetFaq sends a GET with the language as a header. On
 * success, readJSON_GetFaq refills the arrayList the adapter displays; on failure, a retry popup
 * is shown.
 */
package beltebex.app.View.Activities.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_Faq;
import beltebex.app.Presenter.Adapter.Faq_Adapter;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class FAQ extends AppCompatActivity {
    private static final String TAG = "FAQ";
    /**
     * Device language code, for example "ar" or "en", read in onCreate and again in AllFinder; it
     * is sent as the lang header on each request.
     */
    String LangCode;
    UserInfo userInfo;
    ImageView viewPattern;
    KProgressHUD progressHUD;
    SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter by reference and refilled in place rather than replaced, so the
     * adapter always sees the current rows.
     */
    private ArrayList<Row_Faq> arrayList;
    private RecyclerView recyclerView;
    Faq_Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.rescc);
        LangCode = Locale.getDefault().getLanguage();
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(R.string.FAQ);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(FAQ.this);
        viewPattern = (ImageView) findViewById(R.id.iv_pattern);
        Log.d(TAG, "onCreate: userInfo.getLan()  "+userInfo.getLan());

        // The saved app language is checked first, and the device locale decides only when it is
        // not "ar". Both Arabic cases use the right-pointing back arrow but pick different pattern
        // images. Any other language keeps the layout's default images.
        if (userInfo.getLan().equals("ar") )  {
            viewPattern.setImageResource(R.drawable.pattern_down_h);
            back_btn.setImageResource(R.drawable.back_right);
        }else  if (LangCode.equals("ar"))  {
            viewPattern.setImageResource(R.drawable.pattern_down);
            back_btn.setImageResource(R.drawable.back_right);
        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() "+LangCode);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Each pull starts a full reload; the response handlers stop the refresh indicator.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Volley_GetFaq();

            }
        });
        AllFinder();
    }
    /**
     * Must run after refreshLayout is assigned, because the request it starts can reach the error
     * listener, which stops that indicator. The HUD is built before the call because Volley_GetFaq
     * shows it right away.
     */
    public void AllFinder() {
        userInfo = new UserInfo(FAQ.this);
        LangCode = Locale.getDefault().getLanguage();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        arrayList = new ArrayList<>();
        adapter = new Faq_Adapter(FAQ.this, arrayList);
        // A span count of 1 makes the grid a plain single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(FAQ.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        progressHUD = new KProgressHUD(FAQ.this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        Volley_GetFaq();
    }

    void Volley_GetFaq() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app-backend.example/api/GetFaq", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                readJSON_GetFaq(response);
                Log.d(TAG, "onResponse: "+response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                refreshLayout.setRefreshing(false);
                dialog_alart(getString(R.string.PleaseTryAgain), "0");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the lang value is whatever
                // LangCode holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lang", LangCode);

                Log.d(TAG, "onCreateView:ffff "+LangCode);

                return params;
            }

        };

        // 30000 ms timeout with 0 retries means one attempt only; a request still pending after 30
        // s goes to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared queue from MySingleton; the listeners run later on the main thread,
        // after onCreate has returned.
        MySingleton.getMinstance(FAQ.this).addToRequestQueue(stringRequest);

    }

    /**
     * Expects {"data":[{"question":...,"answer":...},...]}, so a data array of three entries
     * yields three rows. Clearing first makes a refresh replace the list instead of appending
     * duplicates.
     */
    private void readJSON_GetFaq(String response) {
        try {
            JSONObject response_GetFaq = new JSONObject(response);
            JSONArray response_GetData = response_GetFaq.getJSONArray("data");
            refreshLayout.setRefreshing(false);
            arrayList.clear();
            for (int i = 0; i < response_GetData.length(); i++) {
                JSONObject data_GetFaq = response_GetData.getJSONObject(i);
                arrayList.add(new Row_Faq(data_GetFaq.getString("question"),
                        data_GetFaq.getString("answer")));

            }
        } catch (JSONException e) {
            // If an entry fails to parse, the rows added before it stay in the list. If "data"
            // itself is missing, the list is never cleared and keeps its previous rows.
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the view is redrawn from whatever arrayList
        // now holds.
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds the popup, which a touch outside it cannot dismiss. Status "0" shows the close icon
     * and the button only dismisses. Any other status shows the check icon and the button opens
     * Home and finishes this screen. This class passes only "0".
     */
    public void dialog_alart(String message, String status) {
        AlertDialog.Builder dialog_error = new AlertDialog.Builder(this);
        View view_message = getLayoutInflater().inflate(R.layout.popup, null);
        ImageView check =  (ImageView) view_message.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        TextView text_dialog = (TextView) view_message.findViewById(R.id.text_dialog);
        Button done = (Button) view_message.findViewById(R.id.done);
        dialog_error.setView(view_message);
        final AlertDialog alertDialog = dialog_error.create();
        alertDialog.setCanceledOnTouchOutside(false);
        text_dialog.setText(message);
        alertDialog.show();
        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }
        // The listener acts on the first touch event and returns true to consume it, so the popup
        // closes on press rather than on release.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (status.equals("0")) {
                } else {
                    Intent intent = new Intent(FAQ.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                alertDialog.dismiss();
                return true;
            }
        });
    }
}
