/*
 * Shows one provider's profile fetched from the server and lets the signed-in user act on the
 * booking order that led here. onCreate first reads the intent extras into fields (action,
 * provider_id, order_id, type, orderRescheduleTime, orderStatus). It then calls AllFinder, which
 * binds views, picks which booking buttons to show and starts volleyViewProvider, and after that
 * calls SettingVolley to load the cancel fee. Button presses open dialogs, and those dialogs post
 * accept, cancel or reschedule requests built from the shared order_id, provider_id, time and Date
 * fields. Each server reply ends in dialog_alart, whose OK button returns to Home unless the
 * status is "0".
 */
package beltebex.app.View.Activities.Provider;

import static com.android.volley.VolleyLog.TAG;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Model.Row_Image;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

/**
 * Every network call goes through the MySingleton request queue and sends the device language in a
 * "lang" header. UI updates happen in Volley response callbacks, which reach these views through
 * the activity's fields.
 */
public class ProviderProfile extends AppCompatActivity {
    ImageView icon_profile, iv_providerCover;
    TextView text_favorite, name, address, jop, rate, about_me;
    Button Favorite, Portfolio, choose, cancel, Reschedule;
    KProgressHUD progressHUD;
    UserInfo userInfo;
    /**
     * Most of these default to "" so later equals calls have a value to work on, but getString
     * without a default can overwrite them with null. time and Date are filled by the reschedule
     * pickers and outlive each dialog. cancel_fee stays "" until SettingVolley answers.
     * orderRescheduleTime "1" blocks cancelling.
     */
    String provider_id, order_id = "", Date = "", action = "", time = "", cancel_fee = "", type = "", orderRescheduleTime = "", orderStatus = "";
    /**
     * 1 when the server reports the provider as a favourite of this user. It chooses between the
     * remove and add endpoints and is updated only on a status "1" reply.
     */
    int isFAV = 0;
    /**
     * Stays null until a profile reply with at least one gallery item is parsed. The Portfolio
     * button never passes it on while the gallery is empty, so the null is not sent.
     */
    ArrayList<String> testimonialTexts;
    /**
     * Gallery images from the profile reply. An empty list makes Portfolio show a "no portfolio"
     * message instead of opening ProviderPortfolio.
     */
    ArrayList<Row_Image> arrayList;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Device locale language code, such as "ar". It is sent as the lang header on every request.
     * It is separate from the language stored in UserInfo.
     */
    String LangCode;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(ProviderProfile.this);

        Helpers.localLanguage(this);
        setContentView(R.layout.activity_provider_profile);

        LangCode = Locale.getDefault().getLanguage();

        final ImageView back =  findViewById(R.id.back_btn);
        TextView title_name =  findViewById(R.id.name_title);
        title_name.setText(R.string.Profile);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(ProviderProfile.this);
        Log.d(TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());
        // Either the saved app language or the device locale being Arabic selects the
        // right-pointing back arrow for right-to-left layout. Any other language keeps the
        // layout's default icon.
        if (userInfo.getLan().equals("ar")) {
            back.setImageResource(R.drawable.back_right);

        } else if (LangCode.equals("ar")) {
            back.setImageResource(R.drawable.back_right);
        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty action means no "action" extra was passed. In that case the user is
                // taken to Home's sessions fragment for this order_id, and finishAffinity clears
                // this task. With an action set, the screen just closes and returns to its caller.
                if (action.isEmpty() || action == null) {
                    try {
                        Intent go_to = new Intent(ProviderProfile.this, Home.class);
                        go_to.putExtra("go_to", "SessionPageFragment");
                        go_to.putExtra("openSessionsFragment", "openSessionsFragment");
                        go_to.putExtra("id", order_id);
                        startActivity(go_to);
                        finishAffinity();
                    }catch (Exception e){}

                } else {
                    finish();
                }

            }
        });

        try{
            // The "" default keeps action non-null when the key is missing. If getExtras() itself
            // is null, the exception is swallowed and action keeps its initial "".
            action  = getIntent().getExtras().getString("action","");
        }catch (Exception e){}

        // The inner try means a failure reading the reschedule extras is only logged and does not
        // skip order_id and type. A failure in the outer reads leaves the remaining fields at
        // their defaults.
        try{
            provider_id = getIntent().getExtras().getString("provider_id");
            try {
                orderRescheduleTime = getIntent().getExtras().getString("orderRescheduleTime");
                orderStatus = getIntent().getExtras().getString("orderStatus");
            } catch (Exception e) {
                Log.d(TAG, "Exception: orderRescheduleTime "+e);
            }
            order_id = getIntent().getExtras().getString("order_id");
            type = getIntent().getExtras().getString("type");


        }catch (Exception e){}
        // Must run after the extras are read, because AllFinder calls equals on provider_id and
        // type and starts the profile request with provider_id. If either extra was absent, those
        // equals calls would have null receivers.
        AllFinder();
        SettingVolley();

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarClientProfileActivity);

        /*
            Slide the profile image out to the side as the app bar collapses
         */
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Registered last, after AllFinder has assigned icon_profile, which the callback reads on
        // every scroll step.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 0 when the app bar is fully expanded and 1 when it is fully collapsed, because
                // verticalOffset runs from 0 down to minus the total scroll range.
                float offsetRatio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

                int startMarginPx = icon_profile.getRight();
                // The slide starts only once a quarter of the range has scrolled. At ratio 0.5 the
                // factor is (0.5-0.25)*2.5 = 0.625, so the icon moves left by 0.625 times its
                // right edge. At full collapse the factor is 1.875, which pushes it past its own
                // width.
                float deltaMinus = Math.max(offsetRatio - 0.25f, 0f) * 2.5f;
                icon_profile.setTranslationX(deltaMinus * startMarginPx * -1.0f);
            }
        });
    }

    /**
     * Builds the screen state in a fixed order. Views and the progress HUD come first, then button
     * visibility from provider_id and type, then the button listeners. volleyViewProvider is
     * started after that, and it relies on progressHUD already existing.
     */
    public void AllFinder() {
        LangCode = Locale.getDefault().getLanguage();

        userInfo = new UserInfo(ProviderProfile.this);
        icon_profile = (ImageView) findViewById(R.id.icon_profile);
        iv_providerCover = (ImageView) findViewById(R.id.iv_providerCover);
        text_favorite = (TextView) findViewById(R.id.text_favorite);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        jop = (TextView) findViewById(R.id.jop);
        rate = (TextView) findViewById(R.id.rate);
        about_me = (TextView) findViewById(R.id.about_me);
        Favorite = (Button) findViewById(R.id.Favorite);
        Portfolio = (Button) findViewById(R.id.Portfolio);
        choose = (Button) findViewById(R.id.choose);
        cancel = (Button) findViewById(R.id.cancel);
        Reschedule = (Button) findViewById(R.id.Reschedule);
        arrayList=new ArrayList<>();

        progressHUD = new KProgressHUD(ProviderProfile.this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // provider_id "0" is its own case: whatever type is, the lines after the inner if/else
        // leave choose visible and Reschedule gone, while cancel is gone only for "done". With a
        // real provider, "done" hides all three buttons, while "hold" or "type" shows cancel and
        // choose. Any other type leaves the layout's visibility untouched.
        if (provider_id.equals("0")) {

            if (type.equals("done")) {
                cancel.setVisibility(View.GONE);
                    choose.setVisibility(View.VISIBLE);

            }else {
                cancel.setVisibility(View.VISIBLE);
                Reschedule.setVisibility(View.VISIBLE);
            }
            choose.setVisibility(View.VISIBLE);
            Reschedule.setVisibility(View.GONE);
        } else if (type.equals("done")){
            cancel.setVisibility(View.GONE);
            Reschedule.setVisibility(View.GONE);
            choose.setVisibility(View.GONE);
        } else if (type.equals("hold") ||type.equals("type")){
            cancel.setVisibility(View.VISIBLE);
            choose.setVisibility(View.VISIBLE);
            Reschedule.setVisibility(View.GONE);
        }

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field values current at click time, not copies taken when the listener
                // was set.
                AcceptProviderOffer(provider_id, order_id); //using in approve
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // "1".equals tolerates a null orderRescheduleTime. An order already rescheduled
               // gets an info dialog only. Otherwise the confirmation text is built from
               // cancel_fee: a fee of "20" gives the charged text, then " 20 ", then the currency
               // text. Before SettingVolley answers, the amount shows as blank.
               if ("1".equals(orderRescheduleTime)){
                   dialogReschudleUnCancel(getString(R.string.RescheduleStateUnCanceled));
               }else {
                   String massage = getResources().getString(R.string.charged)+" " +cancel_fee+" "+ getResources().getString(R.string.SAR);
                   dialog_alart_cancel(getResources().getString(R.string.cancel_booking), "1",massage);
               }
            }
        });

        Reschedule.setOnClickListener(new View.OnClickListener() { //using in reschedule

            @Override
            public void onClick(View v) {
                // Opens the picker dialog. The reschedule request is sent only from that dialog's
                // OK button, after a time has been chosen.
                dialog_alart_DataChose(getResources().getString(R.string.reschedule_booking), "1", getResources().getString(R.string.enter_date));
            }
        });
        volleyViewProvider();
        Favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volleyAddToFavourites();
            }
        });

    }



    // function for show all data in this activity
    void volleyViewProvider() {


        // Posts provider_id and the user's id. The reply fills the whole profile through
        // readJSON_ViewProvider. On a network error, a status "0" dialog appears and the user
        // stays on this screen.
        progressHUD.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/api/ViewProvider",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        readJSON_ViewProvider(response);
                        Log.d(TAG, "readJSON: ViewProvider " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain),"0");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("provider_id", provider_id);
                // Appending "" turns the id into the string form the parameter map needs.
                map.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: map "+ map);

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

        // 30-second timeout with zero retries, so a timed-out POST is not sent a second time.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(postRequest);

    }

    /**
     * Expects data.provider, data.gallery and, when the gallery is non-empty, data.testimonials. A
     * missing required key or a wrong type throws JSONException, which stops filling the screen at
     * that point. Because the Portfolio listener is set at the end, a failure anywhere earlier
     * leaves that button without the listener.
     */
    private void readJSON_ViewProvider(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            final JSONObject provider = data.getJSONObject("provider");

            String user_rate,user_firstname,user_lastname,user_img,fav_count,user_address,skills,user_bio,user_header;

            // is_fav is optional. When it is absent, isFAV keeps its previous value and the button
            // keeps its current style.
            if (data.has("is_fav")) {
               int  is_fav = data.getInt("is_fav");
                if (is_fav == 1) {
                    isFAV = 1;
                    Favorite.setBackgroundResource(R.drawable.draw_red);
                    Favorite.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    isFAV = 0;
                    Favorite.setBackgroundResource(R.drawable.draw_white);
                    Favorite.setTextColor(getResources().getColor(R.color.colorRed));
                }
            }

            // Unlike is_fav, is_verified is required, so its absence ends parsing here before any
            // text is shown.
            int is_verified = provider.getInt("is_verified");

            if (is_verified == 1) {
                findViewById(R.id.ivIsVerified).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ivIsVerified).setVisibility(View.GONE);
            }

            user_rate = provider.getString("user_rate");
            user_firstname = provider.getString("user_firstname");
            user_lastname = provider.getString("user_lastname");
            user_img = provider.getString("user_img");
            fav_count = provider.getString("fav_count");
            user_address = provider.getString("user_address");
            skills = provider.getString("skills");
            user_bio = provider.getString("user_bio");
            user_header = provider.getString("user_header");

            text_favorite.setText(fav_count);
            name.setText(user_firstname + " " + user_lastname);
            address.setText(user_address);
            jop.setText(skills);
            rate.setText(user_rate);
            // A JSON null read through getString comes back as the text "null", so it is matched
            // here and replaced by the no-bio string.
            if (user_bio.equalsIgnoreCase("null")){
                about_me.setText(getString(R.string.no_bio));
            }else {
                about_me.setText(user_bio);
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.holder_image);
            requestOptions.error(R.drawable.holder_image);

            // The server sends file names only, so both images are loaded from the upload folder.
            // The holder image covers both loading and load failure.
            Glide.with(ProviderProfile.this).setDefaultRequestOptions(requestOptions).load("https://app.example/public/upload/" + user_img).into(icon_profile);
            Glide.with(ProviderProfile.this).setDefaultRequestOptions(requestOptions).load("https://app.example/public/upload/" + user_header).into(iv_providerCover);

            JSONArray joGallery = data.getJSONArray("gallery");

            for (int j = 0; j < joGallery.length(); j++) {
                JSONObject object = joGallery.getJSONObject(j);
                arrayList.add(new Row_Image(object.getInt("ug_id"), object.getString("user_gall")));


                // Rebuilt on each gallery pass from the full testimonials array, so after the loop
                // it holds each testimonial once. With an empty gallery it is never created and
                // testimonials is never read.
                testimonialTexts = new ArrayList<>();
                JSONArray Testimonials = data.getJSONArray("testimonials");
                for (int jk = 0; jk < Testimonials.length(); jk++) {
                    JSONObject jsonObject_test = Testimonials.getJSONObject(jk);
                    testimonialTexts.add(jsonObject_test.getString("testimonial"));

                }
            }



            Portfolio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery list decides whether the portfolio opens. Testimonials alone
                    // never open it.
                    if (arrayList.size()==0){
                        dialog_alart(getString(R.string.providerNoportfolio),"0");
                    }else {
                        Intent intent = new Intent(ProviderProfile.this, ProviderPortfolio.class);
                        // Both lists go into the Intent as Serializable extras, so their elements
                        // are copied into the new activity rather than shared.
                        intent.putExtra("images", arrayList);
                        intent.putExtra("testimonial", testimonialTexts);
                        startActivity(intent);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts status "cancel" for order_id. The server's own status and message go straight to
     * dialog_alart, so a successful reply's OK button leads to Home. A reply that can't be parsed
     * is ignored after the HUD is dismissed.
     */
    void volleyChangeBookingStatusByUser() {

        progressHUD.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/api/ChangeBookingStatusByUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "readJSON: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            dialog_alart(message, status);
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain),"0");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "cancel");
                map.put("order_id", order_id);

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
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(postRequest);
    }

    /**
     * order_time and order_date come from the picker fields without zero padding. Hour 14 and
     * minute 5 send "14:5", and a picker month index of 0 with day 7 sends a date ending "-1-7".
     */
    void volleyUserBookReschedule( final String order_time,final String order_date) {
        progressHUD.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/api/UserBookReschedule",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();

                        Log.d(TAG, "readJSON: RescheduleResponse " + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // The server's status decides the dialog: "0" leaves the user here,
                            // and any other value leads to Home on OK.
                            dialog_alart(message,status);
                        }catch (Exception e){
                            progressHUD.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain),"0");
                        Log.d(TAG, "readJSON:gggggggggggg " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userInfo.getKeyID() + "");
                map.put("order_id", order_id);
                map.put("order_time", order_time);
                map.put("order_date", order_date);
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
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(postRequest);
    }

    /**
     * Shared result dialog. Status "0" shows the close icon, and OK only dismisses. Any other
     * status shows the check icon, and OK starts Home without extras and finishes this activity.
     */
    public void dialog_alart(String title, final String status) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProviderProfile.this);
        LayoutInflater inflater = ProviderProfile.this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView check = (ImageView) dialogView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        dialog_title.setText(title);
        alertDialog.show();
        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));

        } else {
            done.setText(getString(R.string.Ok));
        }
        // A touch listener that returns true handles the first touch event it gets, ACTION_DOWN
        // included, so the dialog acts as soon as the button is pressed rather than on release.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (status.equals("0")) {

                } else {
                    Intent intent = new Intent(ProviderProfile.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                alertDialog.dismiss();
                return true;
            }
        });
    }

    //using in approve
    private void AcceptProviderOffer(final String provider_id,final String order_ids) {
        // Posts user_id, provider_id and order_id to accept the provider's offer. The method's
        // parameters shadow the fields of the same name, so callers choose the ids. Both branches
        // below pass the server status through, so dialog_alart alone decides whether OK leads to
        // Home.
        progressHUD.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.example/api/AcceptProviderOffer", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                Log.d(TAG, "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String msg = jObj.getString("message");


                    if (status.equals("1")) {
                        dialog_alart(msg, status);
                    } else {
                        dialog_alart(msg, status);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                dialog_alart(getString(R.string.PleaseTryAgain),"0");
                Log.e(TAG, "Login Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userInfo.getKeyID() + "");
                params.put("provider_id", provider_id);
                params.put("order_id", order_ids);
                Log.d(TAG, "getParams: params  " + params);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(strReq);
    }
    /**
     * Reschedule dialog built from the generic popup with its date button shown. The date button
     * chains a date picker into a time picker. The picked values land in the time and Date fields,
     * on this dialog's button and on the activity's Reschedule button. OK then sends them.
     */
    public void dialog_alart_DataChose(final String title, final String status, String message) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProviderProfile.this);
        LayoutInflater inflater = ProviderProfile.this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView check = (ImageView) dialogView.findViewById(R.id.check);
        final TextView mes_dialog = (TextView) dialogView.findViewById(R.id.mes_dialog);

        final Button date = (Button) dialogView.findViewById(R.id.date);
        date.setVisibility(View.VISIBLE);

        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.schedule_icon));
        }
        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        dialog_title.setText(title);
        mes_dialog.setVisibility(View.VISIBLE);
        mes_dialog.setText(message);
        alertDialog.show();
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both pickers start at the current date and time, and no earliest date is set on
                // the date picker.
                final Calendar c = Calendar.getInstance();
                final int mYear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                final int mHour = c.get(Calendar.HOUR_OF_DAY);
                final int mMinute = c.get(Calendar.MINUTE);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProviderProfile.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, final int year,
                                                  final int monthOfYear, final int dayOfMonth) {
                                // The time picker opens only after a date is set. Dismissing the
                                // date picker therefore leaves time unchanged.
                                TimePickerDialog timePickerDialog = new TimePickerDialog(ProviderProfile.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker timePicker,final int HOUR,final int munit) {
                                                Log.d("Original", "Got clicked");
                                                Log.d(TAG, "onTimeSet: ==="+HOUR);
                                                Log.d(TAG, "onTimeSet: ===0"+munit);
                                                // The false flag only makes the picker show a
                                                // 12-hour clock. HOUR still arrives as 0 to 23, so 2
                                                // PM is written as 14.
                                                Reschedule.setText(year + "-"
                                                        + (monthOfYear + 1) + "-" + dayOfMonth + "  " + HOUR + ":" + munit);
                                                time = HOUR + ":" + munit;
                                                // monthOfYear is zero-based in DatePicker, hence the
                                                // +1. Index 11 becomes month 12.
                                                Date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                date.setText(year + "-"
                                                        + (monthOfYear + 1) + "-" + dayOfMonth + "  " + HOUR + ":" + munit);


                                            }
                                        }, mHour, mMinute, false);
                                timePickerDialog.show();

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();

            }
        });
        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));

        } else {
            done.setText(getString(R.string.Ok));
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only time is checked, because Date is always assigned in the same callback.
                // Since both are fields, a value picked in an earlier opening of this dialog lets
                // OK send again without a new pick.
                if (time.equals("")){
                    dialog_alart(getResources().getString(R.string.Select_Date),"0");
                }else {

                    // The dialog closes only once the request is queued. On an empty time, the
                    // error dialog opens on top and this one stays open.
                    volleyUserBookReschedule(time, Date);// reschedule order id
                    alertDialog.dismiss();

                }
            }
        });
    }

    /**
     * Notice-only dialog. The yes/no layout has its cancel button hidden, so the single OK button
     * just dismisses it. The local cancel shadows the activity's cancel button field.
     */
    public void dialogReschudleUnCancel(String cancelReschuduleOrder){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProviderProfile.this);
        LayoutInflater inflater = ProviderProfile.this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_yes_no, null);
        final TextView mes_dialog = (TextView) dialogView.findViewById(R.id.mes_dialog);

        final Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);

        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        dialog_title.setText(getString(R.string.alert));
        mes_dialog.setText(cancelReschuduleOrder);
        done.setText(getString(R.string.Ok));
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                alertDialog.dismiss();
                return true;
            }
        });
        alertDialog.show();
    }

    /**
     * Cancellation confirmation. The cancel button only closes it, and OK sends the cancel request
     * for order_id. The status argument changes nothing visible, since both branches set the same
     * icon and the same button text.
     */
    public void dialog_alart_cancel(String title, final String status, String message) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProviderProfile.this);
        LayoutInflater inflater = ProviderProfile.this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_yes_no, null);

        ImageView check = (ImageView) dialogView.findViewById(R.id.check);
        final TextView mes_dialog = (TextView) dialogView.findViewById(R.id.mes_dialog);

        final Button cancel = (Button) dialogView.findViewById(R.id.cancel);

        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.sad));
        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.sad));
        }
        final TextView dialog_title = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        dialog_title.setText(title);
        mes_dialog.setVisibility(View.VISIBLE);
        mes_dialog.setText(message);
        alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));

        } else {
            done.setText(getString(R.string.Ok));
        }
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The request is queued before the dialog is dismissed. Its reply opens its own
                // result dialog.
                volleyChangeBookingStatusByUser();//cancel order id
                alertDialog.dismiss();
                return true;
            }
        });
    }
    /**
     * Loads app settings once per screen and keeps only cancel_fee. Failures are ignored without
     * any dialog, so cancel_fee stays "" and the cancel message shows no amount. No HUD is shown
     * for this request.
     */
    void SettingVolley() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app.example/api/GetSettings", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponsevvvvvvvvvvvv: " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    cancel_fee = data.getString("cancel_fee");
                    Log.d(TAG, "onResponse: app_mobile " + cancel_fee);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(stringRequest);
    }
    // function for set favorites provider or drop it
    void volleyAddToFavourites() {
        // The endpoint follows the state last confirmed by the server. Removal is used when isFAV
        // is 1 and adding otherwise, and both post the same user_id and provider_id.
        String url="";
        if (isFAV == 1) {
            url = "https://app.example/api/RemoveFavourite";
        }else {
            url = "https://app.example/api/AddToFavourites";
        }
        Log.d(TAG, "volleyAddToFavourites: "+isFAV);
        Log.d(TAG, "volleyAddToFavourites: "+url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "readJSON: AddToFavourites " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // On status "1" the button shows the new state and isFAV follows it,
                            // otherwise both stay at the previous one. If parsing fails, isFAV and
                            // the button are left unchanged.
                            if (isFAV == 1) {
                                if (status.equals("1")) {
                                    Favorite.setBackgroundResource(R.drawable.draw_white);
                                    Favorite.setTextColor(getResources().getColor(R.color.colorRed));
                                } else {
                                    Favorite.setBackgroundResource(R.drawable.draw_red);
                                    Favorite.setTextColor(getResources().getColor(R.color.colorWhite));
                                }
                                if (status.equals("1")) isFAV = 0;
                            } else {
                                if (status.equals("1")) {
                                    Favorite.setBackgroundResource(R.drawable.draw_red);
                                    Favorite.setTextColor(getResources().getColor(R.color.colorWhite));
                                } else {
                                    Favorite.setBackgroundResource(R.drawable.draw_white);
                                    Favorite.setTextColor(getResources().getColor(R.color.colorRed));
                                }
                                if (status.equals("1")) isFAV = 1;
                            }

                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        Log.d(TAG, "readJSON:gggggggggggg " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userInfo.getKeyID() + "");
                map.put("provider_id", provider_id);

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
        // No retry policy is set here, so Volley's default policy applies instead of the
        // 30-second, no-retry one used elsewhere.
        MySingleton.getMinstance(ProviderProfile.this).addToRequestQueue(postRequest);

    }



    @Override
    public  void onBackPressed(){
        // The default handling finishes this activity first. The code after it only chooses where
        // the user goes next.
        super.onBackPressed();

        // Checks null before isEmpty, then matches the toolbar back arrow. With an action, the
        // activity only finishes. Without one, Home opens its sessions fragment for order_id and
        // the task is cleared.
        if (action!= null && !action.isEmpty() ) {
            finish();
        }else {
            try {
                Intent go_to = new Intent(ProviderProfile.this, Home.class);
                go_to.putExtra("go_to", "SessionPageFragment");
                go_to.putExtra("openSessionsFragment", "openSessionsFragment");
                go_to.putExtra("id", order_id);
                startActivity(go_to);
                finishAffinity();
            }catch (Exception e){}
        }

    }

}
