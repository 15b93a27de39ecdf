/*
 * Shows the signed-in user's profile. On create it sets the language and back arrow, finds the
 * views, and posts a request whose JSON reply fills the text fields and loads the avatar and cover
 * images. The fields filled from that reply are also what the edit button passes on as extras, so
 * tapping edit before the reply arrives passes their starting values: empty strings, or null for
 * the name, email, mobile and city id. A shared popup reports each outcome; status "0" only closes
 * it, and any other status sends the user to Home. While the header collapses, an app bar listener
 * slides the avatar sideways.
 */
package beltebex.app.View.Activities.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import beltebex.app.View.Activities.EditeProfile;
import beltebex.app.View.Activities.Home;

public class Profile extends AppCompatActivity {


    ImageView icon_profile, iv_providerCover;
    RelativeLayout relativeClientImage;
    TextView name, myname, text_favorite, Street, Email, Phone, AptNo, ZIP, rate;
    Button edit, change;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * LangCode holds the device language and is sent as the "lang" header; city_id stays null
     * until the reply sets it.
     */
    String city_id, LangCode;

    /**
     * These start as empty strings, so the edit screen gets "" rather than null for them until
     * readJSON_ViewProvider has run.
     */
    String city_name = "", user_address = "", user_zip = "", user_apt_num = "", user_rate = "", user_img = "", user_header = "", user_favourite = "", user_jop = "", user_bio = "";
    String user_email, user_firstname, user_lastname, user_mobile;
    private static final String TAG = "Profile";
    KProgressHUD progressHUD;
    /**
     * Supplies the stored language preference and the key ID that the requests send as the user's
     * identifier.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.activity_profile);
        LangCode = Locale.getDefault().getLanguage();

        ImageView back_btn = findViewById(R.id.back_btn);
        TextView txt = findViewById(R.id.name_title);
        txt.setText(R.string.Profile);

        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(this);

        Log.d(TAG, "onCreate: userInfo.getLan()  " + userInfo.getLan());

        // The back arrow flips to the right-pointing image if the saved preference is "ar", or
        // failing that the device language is "ar"; e.g. preference "en" with device "ar" still
        // gives back_right, and otherwise the layout's own image stays.
        if (userInfo.getLan().equals("ar")) {

            back_btn.setImageResource(R.drawable.back_right);
        } else {
            if (LangCode.equals("ar")) {

                back_btn.setImageResource(R.drawable.back_right);
            }
        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after setContentView because every findViewById inside it needs the inflated
        // layout.
        AllFinder();
    }

    public void AllFinder() {
        // Must exist before volleyViewProvider runs at the end of AllFinder, since that method
        // shows it at once.
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        LangCode = Locale.getDefault().getLanguage();
        userInfo = new UserInfo(this);


        icon_profile = findViewById(R.id.icon_profile);
        iv_providerCover = findViewById(R.id.iv_providerCover);
        text_favorite = findViewById(R.id.text_favorite);


        name = findViewById(R.id.name);
        myname = findViewById(R.id.myname);
        Street = findViewById(R.id.Street);
        Email = findViewById(R.id.Email);
        Phone = findViewById(R.id.Phone);
        rate = findViewById(R.id.rate);
        AptNo = findViewById(R.id.AptNo);
        ZIP = findViewById(R.id.ZIP);
        change = findViewById(R.id.change);
        edit = findViewById(R.id.edit);
        appBarLayout = findViewById(R.id.appBarLayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            // verticalOffset is 0 when the bar is fully expanded and falls to minus the total
            // scroll range when fully collapsed, so offsetRatio runs from 0 to 1.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Slide the avatar off to the left as the app bar collapses
                float offsetRatio = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                // Read on every offset change, so the shift scales with the avatar's current right
                // edge in its parent.
                int startMarginPx = icon_profile.getRight();
                // The avatar stays put until 25% collapsed, then moves left in proportion to its
                // right edge. With right = 200 px and a ratio of 0.5, x = 0.25 * 2.5 * 200 * -1 =
                // -125 px. At a ratio of 1 the shift is 1.875 times the right edge, which puts it
                // fully off screen.
                float x = Math.max(offsetRatio - 0.25f, 0f) * 2.5f * startMarginPx * -1;
                icon_profile.setTranslationX(x);
            }

        });

        // The extra keys form the contract with the edit screen; "apt", "zip" and "address" differ
        // from the field names, and renaming a key here needs the same change where it is read.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent movetoEdite = new Intent(Profile.this, EditeProfile.class);
                movetoEdite.putExtra("user_firstname", user_firstname);
                movetoEdite.putExtra("user_lastname", user_lastname);
                movetoEdite.putExtra("user_email", user_email);
                movetoEdite.putExtra("user_mobile", user_mobile);
                movetoEdite.putExtra("city_id", city_id);
                movetoEdite.putExtra("city_name", city_name);
                movetoEdite.putExtra("apt", user_apt_num);
                movetoEdite.putExtra("zip", user_zip);
                movetoEdite.putExtra("address", user_address);
                movetoEdite.putExtra("user_header", user_header);
                movetoEdite.putExtra("user_img", user_img);
                startActivity(movetoEdite);
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password screen gets no extras.
                Intent intent = new Intent(Profile.this, Edit_Pass.class);
                startActivity(intent);
            }
        });

        volleyViewProvider();

    }

    /**
     * Posts the user's key ID as provider_id with type "user", using the queue's default retry
     * policy. A reply goes to readJSON_ViewProvider, and a network error shows the retry popup
     * with status "0".
     */
    void volleyViewProvider() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-host.example/api/ViewProvider",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A screen already left has no window for the popup or the images.
                        if (isDestroyed()) return;
                        // The spinner closes before parsing, so a parse failure's popup is not
                        // covered by it.
                        progressHUD.dismiss();
                        readJSON_ViewProvider(response);
                        Log.d(TAG, "readJSON: ViewProvider " + response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isDestroyed()) return;
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain), "0");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Concatenating with "" sends the ID in its string form whatever its type.
                map.put("provider_id", "" + userInfo.getKeyID());
                map.put("type", "user");
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };

        // The shared queue from MySingleton sends the request and delivers both callbacks on the
        // main thread.
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Expects {"data":{"provider":{...}}}. Each getString throws if its key is missing, which
     * skips the remaining assignments and every view update and shows the retry popup; fields
     * assigned before the missing key keep their new values.
     */
    private void readJSON_ViewProvider(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject provider = data.getJSONObject("provider");

            user_rate = provider.getString("user_rate");
            user_firstname = provider.getString("user_firstname");
            user_lastname = provider.getString("user_lastname");
            user_img = provider.getString("user_img");
            user_header = provider.getString("user_header");
            user_favourite = provider.getString("fav_count");
            user_address = provider.getString("user_address");
            user_jop = provider.getString("skills");
            user_bio = provider.getString("user_bio");
            user_zip = provider.getString("user_zip");
            user_email = provider.getString("user_email");
            user_apt_num = provider.getString("user_apt_num");
            user_mobile = provider.getString("user_mobile");
            city_id = provider.getString("city_id");
            city_name = provider.getString("city_name");


            Log.d(TAG, "readJSON_ViewProvider: " + user_img);
            Log.d(TAG, "readJSON_ViewProvider: " + user_header);


            text_favorite.setText(user_favourite);
            name.setText(user_firstname + " " + user_lastname);
            myname.setText(user_firstname + " " + user_lastname);

            // getString turns a JSON null into the text "null", so that text is what selects the
            // No_data string; e.g. "user_address": null shows No_data in Street.
            if (user_address.equals("null") ||user_address.equals( null)) {
                Street.setText(getResources().getString(R.string.No_data));
            } else {

                Street.setText(user_address);
            }
            if (user_apt_num.equals("null") ||user_apt_num.equals( null)) {
                AptNo.setText(getResources().getString(R.string.No_data));
            } else {

                AptNo.setText(user_apt_num);
            }

            if (user_zip.equals("null") ||user_zip.equals( null)) {
                ZIP.setText(getResources().getString(R.string.No_data));
            } else {

                ZIP.setText(user_zip);
            }

            Phone.setText(user_mobile);
            rate.setText(user_rate);
            Email.setText(user_email);

            // The placeholder shows while the image loads and the error drawable replaces it if
            // the load fails, for example when the file name from the reply names no stored file.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.holder_image);
            requestOptions.error(R.drawable.holder_image);
            // Glide.with(Profile.this) ties the load to this activity's lifecycle, so it stops
            // when the screen is destroyed.
            Glide.with(Profile.this)
                    .setDefaultRequestOptions(requestOptions)
                    .load("https://app-host.example/public/upload/" + user_img)
                    .into(icon_profile);

            // The cover loads with its own cover placeholder but falls back to the same holder
            // image as the avatar on error.
            RequestOptions requestOptionsCover = new RequestOptions();
            requestOptionsCover.placeholder(R.drawable.cover);
            requestOptionsCover.error(R.drawable.holder_image);
            Glide.with(Profile.this)
                    .setDefaultRequestOptions(requestOptionsCover)
                    .load("https://app-host.example/public/upload/" + user_header)
                    .into(iv_providerCover);


        } catch (JSONException e) {
            e.printStackTrace();
            // Status "0" makes OK only close the popup, so the user stays on this screen.
            dialog_alart(getString(R.string.PleaseTryAgain), "0");
        }
    }

    /**
     * Posts the text now shown in the views back as a profile edit; "firstname" gets the name
     * view, which holds first and last name joined by a space. A reply with status and message
     * goes to the popup; a reply that is not JSON with both keys shows nothing once the spinner
     * closes.
     */
    void read() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-host.example/api/EditUserProfile",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "onResponse:response  " + response);


                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            dialog_alart(message, status);


                        } catch (Exception e) {
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse: " + error);
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain), "0");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", "" + userInfo.getKeyID());
                map.put("firstname", "" + name.getText());
                map.put("email", "" + Email.getText());
                map.put("mobile", "" + Phone.getText());
                map.put("address", "" + Street.getText());
                map.put("zip_code", "" + ZIP.getText());
                map.put("apt_num", "" + AptNo.getText());
                Log.d(TAG, "getParams: " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // A 30000 ms timeout with 0 retries means the edit is sent once, and a timeout goes to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * status "0" means failure: it shows the close icon and OK only dismisses. Any other status
     * shows the check icon, and OK opens Home and finishes this screen. status must be non-null.
     */
    public void dialog_alart(String massege, final String status) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog takes ownership of the view through setView.
        View viewDialog = getLayoutInflater().inflate(R.layout.popup, null);

        ImageView ivmark = viewDialog.findViewById(R.id.check);

        if (status.equals("0")) {
            ivmark.setImageDrawable(getResources().getDrawable(R.drawable.close));

        } else {
            ivmark.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        TextView textView = viewDialog.findViewById(R.id.text_dialog);
        Button button = viewDialog.findViewById(R.id.done);

        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();

        // Touches outside no longer close the popup, so it stays up until OK is touched or the
        // dialog is cancelled some other way, such as the back key.
        dialog.setCanceledOnTouchOutside(false);

        textView.setText(massege);
        dialog.show();

        if (status.equalsIgnoreCase("0")) {
            button.setText(getString(R.string.Ok));
        } else {
            button.setText(getString(R.string.Ok));

        }

        // A touch listener acts on the first touch event rather than a completed tap, and
        // returning true consumes it.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!status.equals("0")) {
                    // Home is started before finish so that going back does not return to this
                    // profile.
                    Intent intent = new Intent(Profile.this, Home.class);
                    startActivity(intent);
                    finish();
                }

                dialog.dismiss();
                return true;
            }
        });
    }

    /**
     * Scales only the Y axis from startScale to endScale over one second, pivoting on the bottom
     * edge; e.g. 0 to 1 grows the view upward from its bottom, and fill-after keeps the end size.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        v.startAnimation(anim);
    }


}
