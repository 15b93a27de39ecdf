/*
 * Lets a signed-in user edit their profile: the form is filled from intent extras, the current
 * avatar and cover are loaded, city and "how heard about" choices are fetched for two searchable
 * spinners, and the edited fields are posted with any newly chosen images. Avatar and cover
 * picking run as two parallel chains: a dialog chooses gallery or camera, permission checks run
 * one after another, each denied step resumes through onRequestPermissionsResult under its own
 * request code, and onActivityResult stores the picked bitmap in bitmapProfileImage or
 * bitmapCover. Those bitmaps are Base64-encoded only when Volley builds the POST body, so the last
 * picked image is the one sent. On success the returned user fields go into UserInfo and
 * UserSession, and the result dialog moves on to Home.
 */
package beltebex.app.View.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.Presenter.Utilities.URLs;
import beltebex.app.R;
import beltebex.app.Spinner.KeyPairBoolData;
import beltebex.app.Spinner.SingleSpinnerSearch;
import beltebex.app.Spinner.SpinnerListener;
import beltebex.app.View.Activities.User.Login;

/**
 * Reuses a sign-up style form for editing. The password fields, the "how heard about" section and
 * the create link are hidden, and the submit button is relabelled.
 */
public class EditeProfile extends AppCompatActivity {

    TextView create;
    EditText Firstname, LastName, Email,
            PhoneNumber, Password, Retype_Password,
            street, AptNo, ZIP;

    TextView city_text;


    /**
     * Only apt gets an initial empty string here. The other names start as null. onCreate
     * overwrites all of them from the intent extras.
     */
    String user_firstname, user_lastname, user_email, user_mobile, apt = "";
    SingleSpinnerSearch City;
    /**
     * city_id and city_name start null while zip and address start empty. city_id is the fallback
     * sent when no city is picked in the spinner.
     */
    String city_id, city_name, zip = "", address = "";
    SingleSpinnerSearch about_us;
    LinearLayout linhow;

    Button Sign_in;
    ImageView profile_image;

    /**
     * Shared by both list requests; it holds whichever "data" array was parsed last and is handed
     * straight to the matching readJSON method.
     */
    private JSONArray result;
    private static final String TAG = "Sign_up_Member";

    UserInfo userInfo;
    UserSession session;

    /**
     * Backing lists for the City and about_us spinners. The same list objects are passed to
     * setItems, and the network responses clear and refill them in place.
     */
    private List<KeyPairBoolData> arrayList_GetCity;
    private List<KeyPairBoolData> arrayList_About_us;


    String LangCode;

    /**
     * Stays empty until the user picks a city. volleySIGNUP uses that emptiness to decide between
     * this id and the city_id extra.
     */
    String id_GetCity = "";
    /**
     * Holds the id of the last selected "how heard about" entry, as text.
     */
    String id_about_us = "";


    /**
     * Request codes for the avatar chain. They must differ from the _Header codes (20 to 25) so
     * permission and activity results can be routed to the right image.
     */
    public static final int MY_REQUEST_CAMERA = 10;
    public static final int MY_REQUEST_WRITE_CAMERA = 11;
    public static final int CAPTURE_CAMERA = 12;
    public static final int MY_REQUEST_READ_GALLERY = 13;
    public static final int MY_REQUEST_WRITE_GALLERY = 14;
    public static final int MY_REQUEST_GALLERY = 15;
    public File filen = null;


    public static final int MY_REQUEST_CAMERA_Header = 20;
    public static final int MY_REQUEST_WRITE_CAMERA_Header = 21;
    public static final int CAPTURE_CAMERA_Header = 22;
    public static final int MY_REQUEST_READ_GALLERY_Header = 23;
    public static final int MY_REQUEST_WRITE_GALLERY_Header = 24;
    public static final int MY_REQUEST_GALLERY_Header = 25;
    public File filen_header = null;

    InputStream inputStream;
    InputStream inputStream_Header;

    /**
     * Bitmaps picked in onActivityResult. They stay null until a pick succeeds, and a later pick
     * replaces the earlier one.
     */
    Bitmap bitmapProfileImage;
    Bitmap bitmapCover;

    RequestOptions requestOptions;

    String companyLogoBase64 = "";
    /**
     * Base64 strings built in getParams. If encoding throws, the previous value stays, which is
     * empty on the first send.
     */
    String encoded_img = "";
    String encoded_header = "";

    KProgressHUD progressHUD;

    ImageView iv_providerCover;

    RequestOptions requestOptionsCover;
    /**
     * Image file names from the extras, appended to the backend upload folder to load the current
     * pictures.
     */
    String user_header = "", user_img = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.editprofile);

        // Any missing extra, or a missing extras bundle (getExtras returning null), throws here
        // and is swallowed. The fields then keep their declared defaults.
        try {
            user_firstname = getIntent().getExtras().getString("user_firstname");
            user_lastname = getIntent().getExtras().getString("user_lastname");
            user_email = getIntent().getExtras().getString("user_email");
            user_mobile = getIntent().getExtras().getString("user_mobile");
            city_id = getIntent().getExtras().getString("city_id");
            city_name = getIntent().getExtras().getString("city_name");
            apt = getIntent().getExtras().getString("apt");
            zip = getIntent().getExtras().getString("zip");
            address = getIntent().getExtras().getString("address");
            user_header = getIntent().getExtras().getString("user_header");
            user_img = getIntent().getExtras().getString("user_img");


            Log.d(TAG, "readJSON_ViewProvider: " + user_header);
            Log.d(TAG, "readJSON_ViewProvider: " + user_img);


        } catch (Exception e) {
        }

        // All view lookup, listeners and the first network calls happen in FindViewById, after the
        // layout is set.
        FindViewById();
    }

    public void FindViewById() {

        // The avatar options crop to a circle. Both placeholder and error use holder_image, so a
        // missing or failed image still shows something.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);
        requestOptions.circleCrop();


        // The cover uses the same fallback drawable but no crop.
        requestOptionsCover = new RequestOptions();
        requestOptionsCover.placeholder(R.drawable.holder_image);
        requestOptionsCover.error(R.drawable.holder_image);


        profile_image = (ImageView) findViewById(R.id.profile_image);
        iv_providerCover = (ImageView) findViewById(R.id.iv_providerCover);
        Firstname = findViewById(R.id.Firstname);
        LastName = findViewById(R.id.LastName);
        Email = findViewById(R.id.Email);
        PhoneNumber = findViewById(R.id.PhoneNumber);
        Password = findViewById(R.id.Password);
        Retype_Password = findViewById(R.id.Retype_Password);
        City = findViewById(R.id.City);
        about_us = findViewById(R.id.about_us);
        Sign_in = findViewById(R.id.Sign_in);
        create = findViewById(R.id.create);
        linhow = findViewById(R.id.linhow);
        street = findViewById(R.id.street);
        AptNo = findViewById(R.id.AptNo);
        city_text = (TextView) findViewById(R.id.city_text);



        // Loads the current avatar by appending the stored file name to the upload folder. If the
        // name is absent or the load fails, the error drawable is shown.
        Glide.with(this)
                .load("https://backend.example/public/upload/" + user_img)
                .apply(requestOptions)
                .into(profile_image);


        Glide.with(this)
                .load("https://backend.example/public/upload/" + user_header)
                .apply(requestOptionsCover)
                .into(iv_providerCover);
        // ZIP must be found before the checks below write to it. Each of the three fields is
        // filled only when its extra is not the literal text "null".
        ZIP = findViewById(R.id.ZIP);
        if (!address.equals("null") && !address.equals(null)){
            street.setText(address);
        }
        if (!apt.equals("null") && !apt.equals(null)) {
            AptNo.setText(apt);
        }
        if (!zip.equals("null") && !zip.equals(null)) {
            ZIP.setText(zip);
        }



        // Hides the link to Login, so its click listener below does nothing visible unless the
        // view is shown again.
        create.setVisibility(View.GONE);

        // Read once here and sent as the "lang" header on every request this screen makes.
        LangCode = Locale.getDefault().getLanguage();

        arrayList_GetCity = new ArrayList<>();
        arrayList_About_us = new ArrayList<>();

        userInfo = new UserInfo(EditeProfile.this);
        session = new UserSession(EditeProfile.this);


        Password.setVisibility(View.GONE);
        Retype_Password.setVisibility(View.GONE);
        linhow.setVisibility(View.GONE);

        // Both list requests start before Spinner_Create binds the lists. Because the lists are
        // bound by reference, responses that arrive later fill the same objects the spinners hold.
        volley_GetCity();
        volley_About_us();
        Spinner_Create();

        Firstname.setText(user_firstname);
        LastName.setText(user_lastname);
        Email.setText(user_email);
        PhoneNumber.setText(user_mobile);

        Sign_in.setText(getResources().getText(R.string.edit));

        // Each click builds a fresh progress HUD and shows it. volleySIGNUP shows it again and
        // dismisses it in every response path.
        Sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressHUD = KProgressHUD.create(EditeProfile.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
                progressHUD.show();

                volleySIGNUP();
            }
        });

        // Jumps to Login and finishes this screen.
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EditeProfile.this, Login.class);
                startActivity(i);
                finish();

            }
        });

        // Tapping the avatar offers two chains. Gallery starts checkPermissionRG (read, then
        // write, then picker). Camera starts checkPermissionCW (write, then camera, then capture).
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(EditeProfile.this)
                        .limitIconToDefaultSize()
                        .title("")
                        .content(R.string.uploaded, true)
                        .positiveText(R.string.Gallery)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                checkPermissionRG();
                            }
                        }).negativeText(R.string.Camera)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                checkPermissionCW();
                            }
                        }).show();
            }
        });

        // Same choice for the cover image, routed to the _header chains so results land in
        // bitmapCover and iv_providerCover.
        iv_providerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new MaterialDialog.Builder(EditeProfile.this)
                        .limitIconToDefaultSize()
                        .title("")
                        .content(R.string.uploaded, true)
                        .positiveText(R.string.Gallery)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                checkPermissionRG_header();
                            }
                        }).negativeText(R.string.Camera)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                checkPermissionCW_header();
                            }
                        }).show();


            }
        });

        // With no known city, the spinner is shown in place of the text. Otherwise the layout's
        // own visibility stands, and the text shows the current city until tapped.
        if (city_name.equals("null") || city_name.equals(null)) {
            City.setVisibility(View.VISIBLE);
            city_text.setVisibility(View.GONE);
        }
        city_text.setText(city_name);


        // Tapping the current city name swaps it for the spinner so a new city can be chosen.
        city_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                City.setVisibility(View.VISIBLE);
                city_text.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Binds both spinners to their backing lists. Each selection callback re-fetches its list if
     * it is still empty, then records the picked id.
     */
    public void Spinner_Create() {


        City.setItems(arrayList_GetCity, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // An empty list means the first GetCity request failed, parsed nothing or has not
                // arrived, so a selection triggers another fetch.
                if (arrayList_GetCity.size() == 0) {
                    volley_GetCity();
                }
                // Scans every item. If several report selected, the id of the last one wins, and
                // with none selected id_GetCity keeps its previous value.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        Log.d(TAG, "onItemsSelected:getName  " + items.get(i).getName());
                        id_GetCity = String.valueOf(items.get(i).getId());
                    }
                }
            }
        });

        // Same pattern for the "how heard about" list, storing the choice in id_about_us.
        about_us.setItems(arrayList_About_us, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {

                if (arrayList_About_us.size() == 0) {
                    volley_About_us();
                }

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        id_about_us = String.valueOf(items.get(i).getId());

                    }
                }
            }
        });

    }

    /**
     * Fetches the city list with a GET and fills arrayList_GetCity through readJSON_GetCity.
     */
    void volley_GetCity() {
        Log.d(TAG, "readJSON:gggggggggggg https://backend.example/api/GetCity");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/api/GetCity",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first keeps a repeated fetch (for example from the spinner
                        // callback) from duplicating cities.
                        arrayList_GetCity.clear();

                        try {
                            JSONObject j = null;
                            // Expects an object with a "data" array. A malformed body is only
                            // logged and leaves the list empty.
                            j = new JSONObject(response);
                            result = j.getJSONArray("data");
                            readJSON_GetCity(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and HTTP errors are ignored here. The list stays empty, and the next
                    // spinner selection asks again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // The arguments are a 30000 ms timeout and 0 retries, so each fetch is a single attempt of
        // up to 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through one shared queue held by MySingleton.
        MySingleton.getMinstance(EditeProfile.this).addToRequestQueue(stringRequest);
    }

    /**
     * Turns each array element into an unselected KeyPairBoolData with id from "city_id" and name
     * from "name". A bad element is skipped and the loop goes on with the rest.
     */
    private void readJSON_GetCity(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);

                KeyPairBoolData h = new KeyPairBoolData();
                h.setId(json.getInt("city_id"));
                h.setName(json.getString("name"));
                h.setSelected(false);

                arrayList_GetCity.add(h);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same request shape as volley_GetCity, for the "how heard about" choices.
     */
    void volley_About_us() {
        Log.d(TAG, "readJSON:gggggggggggg https://backend.example/api/HowHeardAbout");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/api/HowHeardAbout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        arrayList_About_us.clear();

                        try {
                            JSONObject j = null;
                            j = new JSONObject(response);
                            result = j.getJSONArray("data");
                            readJSON_About_us(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(EditeProfile.this).addToRequestQueue(stringRequest);
    }

    /**
     * Maps "how_id" and "how" into unselected entries. Elements that fail to parse are skipped
     * individually.
     */
    private void readJSON_About_us(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);

                KeyPairBoolData h = new KeyPairBoolData();
                h.setId(json.getInt("how_id"));
                h.setName(json.getString("how"));
                h.setSelected(false);

                arrayList_About_us.add(h);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Shows the result popup. Status "0" shows the close icon and only dismisses. Any other status
     * shows the check icon, and touching Done opens Home and finishes this screen.
     */
    public void dialog_alart(String message, final String status) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(EditeProfile.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView check = dialogView.findViewById(R.id.check);
        if (status.equals("0")) {
            check.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            check.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }


        final TextView text_dialog = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Touches outside the dialog are ignored, so the user has to press Done to leave it.
        alertDialog.setCanceledOnTouchOutside(false);

        text_dialog.setText(message);
        alertDialog.show();


        if (status.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));

        }
        // Uses a touch listener, so the first touch event of any kind acts, not a completed click.
        // It returns true to consume the event.
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!status.equals("0")) {
                    Intent i = new Intent(EditeProfile.this, Home.class);
                    startActivity(i);
                    finish();
                }
                alertDialog.dismiss();
                return true;
            }

        });


    }

    /**
     * Posts the edited profile as form fields. Success saves the returned user into preferences;
     * failures show a dialog.
     */
    void volleySIGNUP() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/EditUserProfile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);

                        progressHUD.dismiss();
                        try {
                            JSONObject j = new JSONObject(response);

                            // Status 1 is success. Any other value shows the server's message with
                            // the failure icon.
                            int status = j.getInt("status");
                            String message = j.getString("message");

                            if (status == 1) {

                                // Reads the updated user from data.user, so the stored preferences
                                // follow what the server saved, not what was typed.
                                JSONObject jsonObject=j.getJSONObject("data").getJSONObject("user");
                                String user_email = jsonObject.getString("user_email");
                                String user_firstname = jsonObject.getString("user_firstname");
                                String user_id = jsonObject.getString("user_id");
                                String user_mobile = jsonObject.getString("user_mobile");
                                String user_header = jsonObject.getString("user_header");
                                String user_img = jsonObject.getString("user_img");


                                userInfo.setEmail(user_email);
                                // The stored username is the first name followed by two spaces.
                                userInfo.setUsername(user_firstname + "  ");
                                userInfo.setId(Integer.parseInt(user_id));
                                userInfo.setMobile(user_mobile);
                                userInfo.set_ImageProfile(user_img);
                                userInfo.set_IMageHeader(user_header);
                                // Marks the session as logged in after the profile values are
                                // refreshed.
                                session.setLoggedin(true);
                                Log.d(TAG, " onResponse:  hash code : " + j.getString("data"));
                                dialog_alart(message, "1");
                            } else {
                                dialog_alart(message, "0");

                            }

                        } catch (JSONException e) {
                            // A body that is not the expected JSON, or lacks one of the keys read
                            // above, lands here and shows the generic retry dialog.
                            progressHUD.dismiss();
                            Helpers.showDialog(EditeProfile.this, getString(R.string.PleaseTryAgain), "0");

                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures get the same generic retry dialog as bad JSON.
                        progressHUD.dismiss();
                        Helpers.showDialog(EditeProfile.this, getString(R.string.PleaseTryAgain), "0");
                        Log.d(TAG, "onResponse: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                try {
                    // If no new avatar was picked, or encoding throws, the exception is swallowed
                    // and the previous encoded_img, initially empty, is sent.
                    encoded_img = URLs.encodeToBase64(bitmapProfileImage);

                } catch (Exception e) {
                }
                try {
                    encoded_header = URLs.encodeToBase64(bitmapCover);

                } catch (Exception e) {
                }

                // Concatenating with "" turns each Editable into its text.
                params.put("firstname", "" + Firstname.getText());
                params.put("lastname", "" + LastName.getText());
                params.put("email", "" + Email.getText());
                params.put("mobile", "" + PhoneNumber.getText());
                params.put("user_img", "" + encoded_img);
                params.put("user_header", "" + encoded_header);
                params.put("zip_code", "" + ZIP.getText().toString());
                params.put("apt_num", "" + AptNo.getText().toString());
                params.put("address", "" + street.getText().toString());

                // keep the current city unless another one was picked
                if (id_GetCity.equals("")) {
                    params.put("city_id", city_id);
                } else {
                    params.put("city_id", id_GetCity);
                }
                // The user id comes from stored preferences, not from the intent extras.
                params.put("user_id", "" + userInfo.getKeyID());
                Log.d(TAG, "getParams: " + params);
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("lang", LangCode);

                return headers;
            }

        };
        // Single attempt with a 30 second timeout, so a slow upload is not resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(EditeProfile.this).addToRequestQueue(stringRequest);
    }

    /*profile img*/

    private void checkPermissionCA() {
        // Last step of the avatar camera chain. If CAMERA is missing it requests it and returns,
        // and MY_REQUEST_CAMERA later resumes at catchPhoto.
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_REQUEST_CAMERA);

            return;
        }

        catchPhoto();
    }

    /**
     * Entry of the avatar camera chain. Write-storage is requested before camera, and a grant
     * under MY_REQUEST_WRITE_CAMERA comes back to checkPermissionCA.
     */
    private void checkPermissionCW() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_REQUEST_WRITE_CAMERA);

            return;
        }
        checkPermissionCA();
    }

    /**
     * No output file is supplied, so the camera app returns a small bitmap in the "data" extra,
     * which onActivityResult reads for CAPTURE_CAMERA.
     */
    private void catchPhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAPTURE_CAMERA);
    }

    //create file
    public File getFile() {
        // Builds a fixed temp.jpg path under the app's folder on external storage. It returns null
        // only when the folder is missing and cannot be created, and the same name is reused every
        // call.
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                return null;
            }
        }
        File note = new File(folder.getPath() + File.separator + "temp.jpg");

        return note;
    }

    /**
     * Entry of the avatar gallery chain. Read-storage comes first, then checkPermissionWG, then
     * the picker.
     */
    private void checkPermissionRG() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_REQUEST_READ_GALLERY);
            return;
        }


        checkPermissionWG();
    }

    /**
     * Middle of the gallery chain. A grant under MY_REQUEST_WRITE_GALLERY resumes at getPhotos.
     */
    private void checkPermissionWG() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_REQUEST_WRITE_GALLERY);
            return;
        }

        getPhotos();
    }

    /**
     * Opens a chooser for any openable image. The picked content URI comes back in getData for
     * MY_REQUEST_GALLERY.
     */
    private void getPhotos() {
        Intent pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureActionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pictureActionIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(pictureActionIntent, "Select Picture"), MY_REQUEST_GALLERY);
    }

    /*header img*/

    private void checkPermissionCA_header() {
        // Cover version of checkPermissionCA, resumed through MY_REQUEST_CAMERA_Header.
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_REQUEST_CAMERA_Header);

            return;
        }

        catchPhoto_header();
    }

    /**
     * Entry of the cover camera chain: write-storage first, then camera.
     */
    private void checkPermissionCW_header() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_REQUEST_WRITE_CAMERA_Header);

            return;
        }
        checkPermissionCA_header();
    }

    /**
     * Returns a thumbnail in the "data" extra for CAPTURE_CAMERA_Header.
     */
    private void catchPhoto_header() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAPTURE_CAMERA_Header);
    }

    //create file
    public File getFile_header() {
        // Same as getFile but with its own file name, so the cover and avatar temp files do not
        // overwrite each other.
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                return null;
            }
        }
        File note = new File(folder.getPath() + File.separator + "tempheadear.jpg");

        return note;
    }

    /**
     * Entry of the cover gallery chain: read-storage, then write-storage, then the picker.
     */
    private void checkPermissionRG_header() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_REQUEST_READ_GALLERY_Header);
            return;
        }


        checkPermissionWG_header();
    }

    /**
     * A grant under MY_REQUEST_WRITE_GALLERY_Header resumes at getPhotos_header.
     */
    private void checkPermissionWG_header() {
        if (ContextCompat.checkSelfPermission(EditeProfile.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EditeProfile.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_REQUEST_WRITE_GALLERY_Header);
            return;
        }

        getPhotos_header();
    }

    private void getPhotos_header() {

        // Uses ACTION_PICK instead of the avatar's GET_CONTENT chooser. Both deliver the image URI
        // in getData.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, MY_REQUEST_GALLERY_Header);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Routes each permission reply to the next step of its chain. An empty grantResults, as on
        // an interrupted request, counts as denial, and every denial shows the same camera
        // explanation toast.
        switch (requestCode) {
            case MY_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    catchPhoto();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case MY_REQUEST_WRITE_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionCA();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case MY_REQUEST_READ_GALLERY: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionWG();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case MY_REQUEST_WRITE_GALLERY: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhotos();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case MY_REQUEST_CAMERA_Header: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    catchPhoto_header();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case MY_REQUEST_WRITE_CAMERA_Header: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionCA_header();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case MY_REQUEST_READ_GALLERY_Header: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionWG_header();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case MY_REQUEST_WRITE_GALLERY_Header: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhotos_header();
                } else {
                    Toast.makeText(EditeProfile.this, getString(R.string.cameraPermissionExplain), Toast.LENGTH_SHORT).show();

                }
            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled or failed picks are only logged, so the earlier bitmap and preview stay as
        // they were.
        if (resultCode != RESULT_OK) {
            Log.e("msg", "photo not get");
        } else {

            switch (requestCode) {
                case MY_REQUEST_GALLERY:
                    try {
                        Uri uri = result.getData();
                        if (uri != null) {
                            try {

                                // Decodes the full image for upload, while Glide loads the same
                                // URI separately for the circular preview.
                                bitmapProfileImage =
                                        MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                                Glide.with(getApplicationContext())
                                        .load(result.getData())
                                        .apply(requestOptions)
                                        .into(profile_image);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("", "Error while creating temp file", e);
                    }
                    break;
                case CAPTURE_CAMERA:
                    try {
                        // Clears the view before the new thumbnail loads, so the old avatar does
                        // not linger if loading fails.
                        profile_image.setImageResource(0);

                        // The camera's thumbnail bitmap becomes the upload source, so camera
                        // photos are sent at thumbnail size.
                        bitmapProfileImage = (Bitmap) result.getExtras().get("data");

                        Glide.with(getApplicationContext())
                                .load(result.getExtras().get("data"))
                                .apply(requestOptions)
                                .into(profile_image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MY_REQUEST_GALLERY_Header:
                    // Unlike the avatar branch, only the decode is guarded here. A null result
                    // intent would throw before the URI check.
                    Uri uri_H = result.getData();
                    if (uri_H != null) {
                        try {
                            bitmapCover =
                                    MediaStore.Images.Media.getBitmap(getContentResolver(), uri_H);

                            Glide.with(getApplicationContext())
                                    .load(result.getData())
                                    .apply(requestOptionsCover)
                                    .into(iv_providerCover);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case CAPTURE_CAMERA_Header:
                    try {
                        iv_providerCover.setImageResource(0);

                        // As with the avatar, the cover taken by camera is the thumbnail from the
                        // "data" extra.
                        bitmapCover = (Bitmap) result.getExtras().get("data");

                        Glide.with(getApplicationContext())
                                .load(result.getExtras().get("data"))
                                .apply(requestOptionsCover)
                                .into(iv_providerCover);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Reads a file, re-encodes it as JPEG at quality 100 and returns Base64 with DEFAULT flags,
     * which inserts line breaks in the output.
     */
    private String encodeImage(String path) {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;

    }

    /**
     * Api image convert
     */
    //compressImage
    public String compressImage(String imageUri) {

        // Resolves the URI to a file path, scales the image to fit an 816 by 816 box while keeping
        // its aspect ratio, corrects EXIF rotation, writes an 80 quality JPEG and returns the new
        // file's path.
        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight, which drive every size computed
        // below.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x816

        float maxHeight = 816.0f;
        // Equal limits make maxRatio 1, so the branch below depends only on whether the image is
        // taller or wider.
        float maxWidth = 816.0f;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Example: a 2448x3264 portrait gives imgRatio 0, below 1, so the height is capped.
            // The factor is 816/3264 = 0.25, width becomes 612 and height 816.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder. inSampleSize set just above makes the second
        // decode load a reduced image.
        options.inTempStorage = new byte[16 * 1024];

        // For the 2448x3264 example the sample size is 4, so this decode yields about 612x816. An
        // OutOfMemoryError is only logged.
        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // Blank ARGB_8888 canvas at the exact target size, such as 612x816.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // Target size over decoded size, so the matrix stretches the sampled bitmap to fill the
        // canvas exactly. With 612 decoded and 612 wanted the factor is 1.0.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the canvas centre pairs with drawing the bitmap centred below, so the
        // result fills the canvas from edge to edge.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // Only 90, 180 and 270 rotations are handled. Other orientation values leave an
            // identity matrix, and the copy below comes out unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Makes a filtered, rotated copy. For 90 and 270 the width and height swap, so 612x816
            // becomes 816x612.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);


        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // Each call gets a new timestamped path, so earlier compressed files are not overwritten.
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return filename;

    }

    public String getFilename() {
        // Output folder under external storage, created if missing. The file name is the current
        // time in milliseconds plus ".jpg".
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }

    private String getRealPathFromURI(String contentURI) {
        Uri uri = Uri.parse(contentURI);
        // Without a cursor, as for plain file URIs, the URI's own path is used. Otherwise the DATA
        // column of the first row supplies the file path.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }

    }

    /**
     * Picks a decode divisor from the bounds in options. It starts from the rounded smaller of the
     * height and width ratios, then raises it until the decoded pixel count is at most twice the
     * requested area.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

//      Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within the requested size keep a divisor of 1 here, though the pixel cap
        // below can still raise it.
        if (height > reqHeight || width > reqWidth) {

//          calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Math.round means a ratio of 4.4 gives 4 and 4.6 gives 5, so the chosen divisor can
            // leave a side slightly below the request.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//          choose the smallest ratio as inSampleSize value, this will guarantee
//          final image with both the dimensions equal to or greater than the requested
            inSampleSize = Math.min(heightRatio, widthRatio);

        }
        // Example: 2448x3264 with a 612x816 request gives ratios 4 and 4, so the divisor is 4.
        // Total pixels 7,990,272 divided by 16 is 499,392, within the cap of 998,784, so the
        // divisor stays 4.
        final float totalPixels = width * height;

        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }


}
