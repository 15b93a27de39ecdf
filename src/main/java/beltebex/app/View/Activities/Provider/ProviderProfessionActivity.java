/*
 * Lists the professions a chosen provider offers and passes the user's picks on to date selection.
 * onCreate calls init, initializeViews and getExtraIntent in that order. init sets up the
 * preferences language, the lists and the adapter; initializeViews builds the views and the
 * progress dialog. Only after both does the provider ID from the Intent start the POST request,
 * because that request shows the dialog and its callbacks use the views. getResponse rebuilds the
 * list from the JSON reply and switches between the list panel and the error panel; the confirm
 * button sends the chosen profession IDs, the provider ID and the type to SelectDate.
 */
package beltebex.app.View.Activities.Provider;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.ProfessionDM;
import beltebex.app.Presenter.Adapter.ProviderProfessionAdapter;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.SelectDate;

public class ProviderProfessionActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageBack;
    TextView textTitle, textError;
    RecyclerView recyclerView;
    Button buttonRefresh, buttonConfirm;
    ProgressDialog progressDialog;
    LinearLayout linearError, linearProfessionList;
    ProviderProfessionAdapter providerProfessionAdapter;
    ArrayList<ProfessionDM> getSubProfessions;
    String language, TAG = "ProviderProfessionActivity";
    /**
     * Holds the IDs the user has picked. It is public static, so it can be reached without a
     * reference to this activity; this class replaces it in init, clears it on each reply and
     * reads it in sendIntent.
     */
    public static ArrayList<Integer> arrayChosenSubProfession;
    SharedPreferences sharedPreferenceUtils;
    /**
     * type and providerID are copied from the Intent and passed unchanged to SelectDate. Both
     * start as empty strings, so they are never null even when the extras are absent.
     */
    String type = "";
    String providerID = "";
    ProfessionDM professionDM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helpers.localDirections(this);
        Helpers.localLanguage(ProviderProfessionActivity.this);

        setContentView(R.layout.activity_provider_proffession);

        init();

        initializeViews();

        getExtraIntent();

    }

    private void init() {
        sharedPreferenceUtils = PreferenceManager.getDefaultSharedPreferences(ProviderProfessionActivity.this);
        // The "lang" preference chooses the name field in getResponse and is sent as the lang
        // header. An empty value, which is the default, gets English names.
        language = sharedPreferenceUtils.getString("lang", "");
        arrayChosenSubProfession = new ArrayList<>();
        getSubProfessions = new ArrayList<>();
        // getResponse clears and refills this same getSubProfessions list and then calls
        // notifyDataSetChanged, so the field must keep pointing at the list given to the adapter
        // here and must not be reassigned.
        providerProfessionAdapter = new ProviderProfessionAdapter(ProviderProfessionActivity.this, getSubProfessions);
    }

    private void initializeViews() {
        imageBack = findViewById(R.id.btn_backArrow);
        textTitle = findViewById(R.id.name_title);
        textError = findViewById(R.id.tv_errorFound);
        recyclerView = findViewById(R.id.listProfessions);
        buttonRefresh = findViewById(R.id.btn_refresh);
        buttonConfirm = findViewById(R.id.btn_confirm);
        linearError = findViewById(R.id.linearErrorFound);
        linearProfessionList = findViewById(R.id.linearProfessionList);
        progressDialog = new ProgressDialog(ProviderProfessionActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.PleaseWait));
        textTitle.setText(getString(R.string.Service));
        // A grid with one column, which lays the items out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        actionListener();
    }

    private void actionListener() {
        imageBack.setOnClickListener(this);
        linearError.setOnClickListener(this);
        buttonRefresh.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
    }


    /**
     * If the Intent has no extras, getExtras returns null and the resulting exception is only
     * printed. No request is sent in that case, and a later refresh posts an empty provider_id.
     */
    private void getExtraIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            providerID = bundle.getString("provider_id", "");
            type = bundle.getString("type", "");
            Log.d(TAG, " ProviderProfessionActivity getExtraIntent: " + providerID + "  " + type);

            getProviderProfession(providerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocking dialog and posts provider_id with a lang header. The reply is handled on
     * the success path by getResponse and on the failure path by the error listener, and both
     * close the dialog.
     */
    void getProviderProfession(final String providerID) {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/GetProviderProffs",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "getResponse: getProviderProfession " + response);
                        getResponse(response);
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure hides the dialog, shows the error panel with a retry
                // message and also opens a popup. Tapping the panel or the refresh button sends
                // the request again.
                Log.d(TAG, "onErrorResponse: getProviderProfession " + error);
                hideDialog();
                linearError.setVisibility(View.VISIBLE);
                linearProfessionList.setVisibility(View.GONE);
                textError.setText(getString(R.string.PleaseTryAgain));
                Helpers.showDialog(ProviderProfessionActivity.this, getString(R.string.PleaseTryAgain), "0");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("provider_id", providerID);
                Log.d(TAG, "getParams: getProviderProfession " + providerID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lang", language);
                Log.d(TAG, "getHeaders: getProviderProfession " + language);
                return params;
            }
        };
        // Uses a 30000 ms timeout and zero retries, so a slow server produces one error callback
        // after 30 seconds and the request is never sent a second time by the policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(ProviderProfessionActivity.this).addToRequestQueue(stringRequest);
    }

    private void getResponse(String response) {
        try {
            // The dialog is hidden before parsing, so it closes even when the JSON is malformed.
            hideDialog();

            // Both lists are cleared before parsing, so a refresh replaces the earlier results and
            // drops the earlier picks instead of adding duplicates.
            arrayChosenSubProfession.clear();
            getSubProfessions.clear();

            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = jsonArray.getJSONObject(j);
                professionDM = new ProfessionDM();

                professionDM.setId(object.getInt("proff_id"));
                professionDM.setImage(object.getString("proff_img"));
                // Arabic is matched case-insensitively, so "AR" also gets proff_name; any other
                // value, including an empty one, gets proff_name_en.
                if (language.equalsIgnoreCase("ar"))
                    professionDM.setName(object.getString("proff_name"));
                else
                    professionDM.setName(object.getString("proff_name_en"));

                getSubProfessions.add(professionDM);
            }

            Log.d(TAG, "getSubProfessions.size(): getProviderProfession " + getSubProfessions.size());

            // An empty data array counts as a reply with nothing to show, so the error panel gets
            // the no-content text instead of the retry text.
            if (getSubProfessions.size() == 0) {
                linearError.setVisibility(View.VISIBLE);
                textError.setText(getString(R.string.no_content));
                linearProfessionList.setVisibility(View.GONE);
            } else {
                linearError.setVisibility(View.GONE);
                linearProfessionList.setVisibility(View.VISIBLE);
            }

            // The adapter is attached only after a reply has parsed, so the RecyclerView has no
            // adapter until the first successful response.
            recyclerView.setAdapter(providerProfessionAdapter);
            providerProfessionAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // The lists were cleared above: show them so, with the error panel.
            providerProfessionAdapter.notifyDataSetChanged();
            linearError.setVisibility(View.VISIBLE);
            linearProfessionList.setVisibility(View.GONE);
            textError.setText(getString(R.string.PleaseTryAgain));
        }

    }

    private void sendIntent() {

        // While no profession is picked, confirm only shows a prompt, and the return leaves before
        // any Intent is built.
        if (arrayChosenSubProfession.size() == 0) {
            Helpers.showDialog(ProviderProfessionActivity.this, getString(R.string.ChooseSubProfession), "0");
            return;
        } else {
            Intent intent = new Intent(ProviderProfessionActivity.this, SelectDate.class);
            // The profession IDs go as an Integer list under "proff_id", so the receiving screen
            // must read them with getIntegerArrayListExtra.
            intent.putIntegerArrayListExtra("proff_id", arrayChosenSubProfession);
            intent.putExtra("provider_id", providerID);
            intent.putExtra("type", type);
            startActivity(intent);
            Log.d(TAG, " ProviderProfessionActivity sendIntent: " + providerID);
            Log.d(TAG, " ProviderProfessionActivity sendIntent: " + type);
            Log.d(TAG, " ProviderProfessionActivity sendIntent: " + arrayChosenSubProfession);
        }

    }

    /**
     * Both dialog helpers check for null and catch any exception, so a failure to show or cancel
     * the dialog is only printed and does not reach the request callbacks.
     */
    private void showDialog() {
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            if (progressDialog != null)
                progressDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backArrow: {
                finish();
            }

            break;

            // Refresh and the error panel share one case, and both repeat the request with the
            // same providerID.
            case R.id.btn_refresh:
            case R.id.linearErrorFound: {
                getProviderProfession(providerID);
            }
            break;

            case R.id.btn_confirm: {
                sendIntent();
            }
            break;
        }
    }
}
