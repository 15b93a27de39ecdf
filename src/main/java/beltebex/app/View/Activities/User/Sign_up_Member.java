/*
 * Registers a new member. The screen loads city and how-heard-about choices from the web service
 * into two searchable spinners, checks the typed fields when the sign-up button is pressed, then
 * posts the form as a registration request. FindViewById, called once from onCreate, binds the
 * views and builds the shared lists, HUD and preference helpers. It then starts both list requests
 * and attaches the spinner listeners, which record the chosen ids in id_GetCity and id_about_us.
 * On a successful reply the user's details are saved through UserInfo, the session is marked
 * logged in and the Code screen replaces this one.
 */
package beltebex.app.View.Activities.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import beltebex.app.R;
import beltebex.app.Spinner.KeyPairBoolData;
import beltebex.app.Spinner.SingleSpinnerSearch;
import beltebex.app.Spinner.SpinnerListener;

public class Sign_up_Member extends AppCompatActivity {
    EditText Firstname, LastName, Email, PhoneNumber, Password, Retype_Password;
    SingleSpinnerSearch City, about_us;
    Button Sign_in;
    TextView create;
    KProgressHUD progressHUD;
    UserSession session;
    UserInfo userInfo;
    /////////get data from WS
    private JSONArray result;
    private List<KeyPairBoolData> arrayList_GetCity;
    /**
     * City id picked in the City spinner, kept as text because it goes straight into the city_id
     * form field. If no city is ever picked, its initial value is what gets posted.
     */
    String id_GetCity = "";
    private List<KeyPairBoolData> arrayList_About_us;
    /**
     * How-heard-about id from the about_us spinner, posted as how_id and kept the same way as
     * id_GetCity.
     */
    String id_about_us = "";
    /**
     * Device language code, read in FindViewById and sent as the lang header on all three
     * requests.
     */
    String LangCode;
    private static final String TAG = "Sign_up_Member";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers run before setContentView, so whatever they apply to this activity is
        // already in place when the layout is inflated.
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.activity_sign_up__member);
        FindViewById();
    }

    public void FindViewById() {
        Firstname = (EditText) findViewById(R.id.Firstname);
        LastName = (EditText) findViewById(R.id.LastName);
        Email = (EditText) findViewById(R.id.Email);
        PhoneNumber = (EditText) findViewById(R.id.PhoneNumber);
        Password = (EditText) findViewById(R.id.Password);
        Retype_Password = (EditText) findViewById(R.id.Retype_Password);
        City = (SingleSpinnerSearch) findViewById(R.id.City);
        about_us = (SingleSpinnerSearch) findViewById(R.id.about_us);
        Sign_in = (Button) findViewById(R.id.Sign_in);
        create = (TextView) findViewById(R.id.create);
        LangCode = Locale.getDefault().getLanguage();
        arrayList_GetCity = new ArrayList<KeyPairBoolData>();
        arrayList_About_us = new ArrayList<KeyPairBoolData>();
        userInfo = new UserInfo(this);
        session = new UserSession(this);
        // The HUD must exist before volley_GetCity below, which shows it at once.
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);

        // Both list requests start before the spinners are wired. Volley delivers responses on the
        // main thread after this method returns, so the lists are still empty when Spinner_Create
        // hands them over, and they are filled in place later.
        volley_GetCity();
        volley_About_us();
        Spinner_Create();
        Sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retype check runs before the empty-field checks, so a mismatch is reported
                // first. Both sides are trimmed here, so "abcde " matches "abcde", and getParams
                // sends the trimmed text, as Login does.
                if (Password.getText().toString().trim().equals(Retype_Password.getText().toString().trim())) {
                    // Both name fields share the empty_name message. Checking stops at the first
                    // empty field, in the order first name, last name, phone, email, password.
                    if (Firstname.getText().toString().trim().equals("")) {
                        dialog_alart("" + getResources().getString(R.string.empty_name), "0");
                    } else if (LastName.getText().toString().trim().equals("")) {
                        dialog_alart("" + getResources().getString(R.string.empty_name), "0");

                    } else if (PhoneNumber.getText().toString().trim().equals("")) {
                        dialog_alart("" + getResources().getString(R.string.empty_phone), "0");

                    } else if (Email.getText().toString().trim().equals("")) {
                        dialog_alart("" + getResources().getString(R.string.empty_email), "0");

                     } else if (Password.getText().toString().trim().equals("")) {
                        dialog_alart("" + getResources().getString(R.string.enter_pass), "0");

                    } else {
                        // Length is measured on the untrimmed text, so trailing spaces count.
                        // "abcd" (4 chars) only gets a field error and no request, while "abcde"
                        // (5) shows the HUD and posts.
                        if (TextUtils.isEmpty(Password.getText().toString()) || Password.getText().toString().length() < 5) {
                            Password.setError("");
                        } else {
                            // This HUD is dismissed in either volleySIGNUP listener.
                            progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            volleySIGNUP();
                        }
                    }
                } else {
                    dialog_alart("" + getResources().getString(R.string.faildrepassword), "0");
                }
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens Login and finishes this activity, so it is not left beneath the login
                // screen in the back stack.
                Intent i = new Intent(Sign_up_Member.this, Login.class);
                startActivity(i);
                finish();
            }
        });

    }

    /**
     * Attaches both searchable spinners to the shared choice lists and records the chosen item's
     * id as text whenever the selection changes.
     */
    public void Spinner_Create() {

        City.setItems(arrayList_GetCity, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // If the city list is still empty, for example because the first load failed, any
                // selection event starts a fresh load. The id is still read from the items passed
                // in.
                if (arrayList_GetCity.size() == 0) {
                    volley_GetCity();
                }
                // Each selected item overwrites id_GetCity, so if several are flagged the last one
                // in list order wins. If none is flagged, the previous id is kept.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        Log.d(TAG, "onItemsSelected:getName  " + items.get(i).getName());
                        id_GetCity = "" + items.get(i).getId();
                    }
                }
            }
        });
        about_us.setItems(arrayList_About_us, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Same reload rule as the city spinner, applied to the how-heard-about list.
                if (arrayList_About_us.size() == 0) {
                    volley_About_us();
                }

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        id_about_us = "" + items.get(i).getId();
                    }

                }
            }
        });
    }

    /**
     * Loads the city choices into arrayList_GetCity. The HUD shown here is dismissed in the
     * response and error listeners.
     */
    void volley_GetCity() {
        progressHUD.show();

        Log.d(TAG, "readJSON:gggggggggggg https://api.example/api/GetCity");
        StringRequest stringRequest = new StringRequest
                (Request.Method.GET, "https://api.example/api/GetCity", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                         progressHUD.dismiss();
                        // The list is cleared and refilled rather than replaced, so the object
                        // already handed to the City spinner stays the same one.
                        arrayList_GetCity.clear();
                        try {
                            JSONObject reader = new JSONObject(response);
                            // A reply without a data array throws here and is only printed,
                            // leaving the list empty until the next load.
                            result = reader.getJSONArray("data");
                            readJSON_GetCity(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        // On a network error or timeout the user gets the try-again dialog.
                        // Opening the spinner again reloads the list while it is empty.
                        dialog_alart(getString(R.string.PleaseTryAgain), "0");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // 30 second timeout with zero retries, so a slow reply fails once instead of the request
        // being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Each entry is parsed in its own try, so an entry missing city_id or name is skipped while
     * the rest are still added.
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
     * Same request pattern as volley_GetCity, for the how-heard-about choices, but it shows no
     * HUD.
     */
    void volley_About_us() {


        Log.d(TAG, "readJSON:gggggggggggg https://api.example/api/HowHeardAbout");
        StringRequest stringRequest = new StringRequest
                (Request.Method.GET, "https://api.example/api/HowHeardAbout", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        arrayList_About_us.clear();
                        try {
                            JSONObject reader = new JSONObject(response);
                            result = reader.getJSONArray("data");
                            readJSON_About_us(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    private void readJSON_About_us(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                KeyPairBoolData h = new KeyPairBoolData();
                // Entries use how_id and how instead of city_id and name. An entry missing either
                // is skipped on its own.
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
     * Posts the form once, with the same 30 second, no-retry policy. On status 1 it stores the
     * returned user and moves to Code; any other status shows the server's message.
     */
    void volleySIGNUP() {
        progressHUD.show();
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/RegisterUser",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        progressHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status and message are read from every reply. If either is missing,
                            // the JSON error is only printed and no dialog appears, though the HUD
                            // is already dismissed above.
                            int Status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (Status == 1) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                JSONObject jsonObject_user = jsonObjectData.getJSONObject("user");
                                String userEmail = jsonObject_user.getString("user_email");
                                String userName = jsonObject_user.getString("user_firstname");
                                String userId = jsonObject_user.getString("user_id");
                                String userMobile = jsonObject_user.getString("user_mobile");
                                String userHeader = jsonObject_user.getString("user_header");
                                String userLogo = jsonObject_user.getString("user_img");

                                userInfo.setEmail(userEmail);
                                userInfo.setUsername(userName+"  ");
                                // user_id arrives as a string and is parsed to int for UserInfo,
                                // so "42" becomes 42.
                                userInfo.setId(Integer.parseInt(userId));
                                userInfo.setMobile(userMobile);
                                userInfo.set_ImageProfile(userLogo);
                                userInfo.set_IMageHeader(userHeader);

                                // The session is marked logged in only after every user field has
                                // been read and stored, so a JSON error above leaves it unchanged.
                                session.setLoggedin(true);

                                Intent intent = new Intent(Sign_up_Member.this, Code.class);
                                startActivity(intent);
                                finish();

                            } else {
                                dialog_alart(""+message, "0");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout, ends with the try-again dialog and
                // the HUD dismissed.
                progressHUD.dismiss();

               dialog_alart(""+getString(R.string.PleaseTryAgain), "0");
                Log.d(TAG, "onResponse: "+error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Names, email and mobile go out exactly as typed, without trimming, unlike the
                // password.
                params.put("firstname", Firstname.getText() + "");
                params.put("lastname", LastName.getText() + "");
                params.put("email", Email.getText() + "");
                params.put("mobile", PhoneNumber.getText() + "");
                params.put("password", Password.getText().toString().trim());
                // city_id and how_id carry whatever the spinner listeners last recorded.
                params.put("city_id", id_GetCity);
                params.put("how_id", id_about_us);
                // only the keys are logged so the password stays out of the log
                Log.d(TAG, "getParams: "+params.keySet());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Only the language header is sent; the form fields travel as POST parameters from
                // getParams.
                headers.put("lang", LangCode);
                return headers;
            }
        };

        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(Sign_up_Member.this).addToRequestQueue(MyStringRequest);

    }

    /**
     * Shows a modal popup with the message. statue "0" picks the close icon and any other value
     * the check icon; the button reads Ok either way.
     */
    public void dialog_alart(String message, String statue) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View popupView = getLayoutInflater().inflate(R.layout.popup, null);
        final ImageView img = (ImageView) popupView.findViewById(R.id.check);
        if (statue.equals("0")) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        final TextView t = (TextView) popupView.findViewById(R.id.text_dialog);
        final Button done = (Button) popupView.findViewById(R.id.done);
        alert.setView(popupView);
        final AlertDialog dialog = alert.create();
        // Outside taps don't close it. The done button's touch listener dismisses it on the first
        // touch event, even a press not yet released, and consumes that event.
        dialog.setCanceledOnTouchOutside(false);
        t.setText(message);
        dialog.show();
        if (statue.equalsIgnoreCase("0")) {
            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

    }
}
