/*
 * Lets the client rate a provider for an order and write a review. onCreate reads the provider and
 * order IDs from the Intent, sets up the back arrow, the progress HUD and the rate button, and
 * then calls volleyViewProvider to fetch and show the provider's name and photo. Pressing rate
 * runs set_rat, which posts the rating and review text and reports the reply through dialog_alart;
 * closing a dialog whose status is not "0" goes to Home. Both requests share the one HUD and send
 * the device language as the lang header.
 */
package beltebex.app.View.Activities.Provider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class RateProvider extends AppCompatActivity {

    private static final String TAG = "RateProvider";
    TextView name;
    RatingBar ratingBarProvider;
    EditText et_inputUserReview;
    ImageView iv_providerImage;
    Button btn_rate;
    UserInfo userInfo;
    /**
     * Both start empty, and if the Intent has no extras the exception below is swallowed, leaving
     * them empty. A bundle that lacks one of the keys sets that field to null, because getString
     * is called without a default.
     */
    String provider_id = "", order_id = "";
    Float ratingvalue_service;
    KProgressHUD progressHUD;
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helpers.localDirections(this);
        Helpers.localLanguage(RateProvider.this);

        setContentView(R.layout.activity_rate_provider);

        LangCode = Locale.getDefault().getLanguage();
        try {
            Bundle bundle = getIntent().getExtras();
            provider_id = bundle.getString("provider_id");
            order_id = bundle.getString("order_id");
        } catch (Exception e) {
        }
        ImageView back = findViewById(R.id.back_btn);
        TextView title = findViewById(R.id.name_title);
        title.setText(R.string.Rating);

        LangCode = Locale.getDefault().getLanguage();

        userInfo = new UserInfo(this);
        Log.d(TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());

        // The back arrow is switched to point right when either the stored user language or the
        // device locale is Arabic; in every other case the layout's own arrow image stays.
        if (userInfo.getLan().equals("ar")) {
            back.setImageResource(R.drawable.back_right);
        } else if (LangCode.equals("ar")) {
            back.setImageResource(R.drawable.back_right);
        }

        // One HUD is shared by both requests, and each of their success and error callbacks
        // dismisses it.
        progressHUD = KProgressHUD.create(RateProvider.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = findViewById(R.id.name);
        ratingBarProvider = findViewById(R.id.ratingBarProvider);
        et_inputUserReview = findViewById(R.id.et_inputUserReview);
        iv_providerImage = findViewById(R.id.iv_providerImage);
        btn_rate = findViewById(R.id.btn_rate);
        userInfo = new UserInfo(RateProvider.this);

        ratingBarProvider.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // This stays null until the user moves the bar; the request reads the bar itself.
                ratingvalue_service = ratingBar.getRating();
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                set_rat();
            }
        });
        // The provider details are requested once, when the screen opens, and this does not depend
        // on rating.
        volleyViewProvider();
    }
    /**
     * Shows the HUD and posts the review. The reply's status chooses the dialog: "1" gives the
     * thank-you text, and anything else shows the server's message under an alert title.
     */
    void set_rat() {
        progressHUD.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/Review", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    String status = object.getString("status");
                    Log.d(TAG, "onResponse: ccccvvv" + object.getString("message"));
                    // org.json's getString also returns a numeric status as text, so both 1 and
                    // "1" count as success.
                    if (status.equals("1")) {
                        dialog_alart(getResources().getString(R.string.thanks_c), getResources().getString(R.string.Feedback), status);
                    } else {
                        // As a worked case, a status of "2" lands here but still gets the check
                        // icon and leads to Home, because dialog_alart treats only "0" as failure.
                        dialog_alart(getString(R.string.alert), message, status);
                    }
                } catch (JSONException e) {
                    // For a reply that cannot be parsed, the HUD is dismissed again and no dialog
                    // appears.
                    e.printStackTrace();
                     progressHUD.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                progressHUD.dismiss();
                // A network failure passes "0", so the dialog shows the sad icon and the user
                // stays on this screen after closing it.
                dialog_alart(getString(R.string.alert), getString(R.string.PleaseTryAgain), "0");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                // user_from is the signed-in user's ID and user_id is the provider being rated;
                // type is always "client".
                hashMap.put("user_from", "" + userInfo.getKeyID());
                hashMap.put("user_id", provider_id);
                hashMap.put("rev_review", String.valueOf(et_inputUserReview.getText()));
                // The rating is read from the bar when the request is built and sent as float
                // text: a rating of 4 is sent as "4.0", and 3.5 as "3.5".
                hashMap.put("rate", String.valueOf(ratingBarProvider.getRating()));
                hashMap.put("order_id", order_id);
                hashMap.put("type", "client");
                Log.d(TAG, "getParams: " + hashMap);
                return hashMap;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return headers;
            }
        };

        // Uses a 30 s timeout with no retry, so the retry policy never posts the same review
        // twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(RateProvider.this).addToRequestQueue(stringRequest);

    }
    /**
     * Builds a one-button popup from the popup layout. Status "0" gets the sad icon and simply
     * closes; any other status gets the check icon and opens Home.
     */
    public void dialog_alart(String title, String mes, final String status) {

        AlertDialog.Builder b = new AlertDialog.Builder(RateProvider.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialog = layoutInflater.inflate(R.layout.popup, null);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.check);
        if (status.equals("0")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.sad));
        } else {

            imageView.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        TextView textView = (TextView) dialog.findViewById(R.id.text_dialog);
        TextView mess_dialog = (TextView) dialog.findViewById(R.id.mes_dialog);
        Button done = (Button) dialog.findViewById(R.id.done);
        b.setView(dialog);
        final AlertDialog d = b.create();
        // Taps outside the popup are ignored, so done is the button that closes it.
        d.setCanceledOnTouchOutside(false);
        textView.setText(title);
        d.show();
        mess_dialog.setVisibility(View.VISIBLE);
        mess_dialog.setText("" + mes);

        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }
        // The listener runs on any touch event, starting with the press itself, because the action
        // is not checked. Returning true consumes the event, so the button's click handling does
        // not run.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On success Home is started and this activity is finished, so back does not
                // return to the rating form.
                if (!status.equals("0")) {
                    Intent i = new Intent(RateProvider.this, Home.class);
                    startActivity(i);
                    finish();
                }
                d.dismiss();
                return true;
            }
        });
    }

    /**
     * Fetches the provider's profile for the header. The "" + provider_id concatenation turns a
     * null ID into the text "null".
     */
    void volleyViewProvider() {

        progressHUD.show();
        Log.d(TAG, "readJSON:gggggggggggg " + "https://app-backend.example/api/ViewProvider");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/ViewProvider", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                readJSON_ViewProvider(response);
                Log.d(TAG, "readJSON: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only hides the HUD; the name and photo stay as the layout defines
                // them, and no message is shown.
                progressHUD.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("provider_id", "" + provider_id);
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return headers;
            }


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(RateProvider.this).addToRequestQueue(stringRequest);

    }

    /**
     * Expects data.provider with user_firstname, user_lastname and user_img. All three are read
     * before any view is set, so one missing key sends control to the catch and leaves both the
     * name and the photo unchanged.
     */
    private void readJSON_ViewProvider(String response) {
        JSONObject data;
        try {
            data = new JSONObject(response).getJSONObject("data");
            JSONObject provider = data.getJSONObject("provider");

            String user_firstname = provider.getString("user_firstname");
            String user_lastname = provider.getString("user_lastname");
            String user_img = provider.getString("user_img");

            name.setText(user_firstname + " " + user_lastname);

            // holder_image shows while loading and also when the download fails. The image path is
            // user_img appended to the upload base path.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.holder_image);
            options.error(R.drawable.holder_image);
            Glide.with(RateProvider.this).setDefaultRequestOptions(options)
                    .load("https://app-backend.example/public/upload/" + user_img)
                    .into(iv_providerImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
