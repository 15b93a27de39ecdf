/*
 * Signs a user in with email and password. After non-empty and length checks it posts the
 * credentials, and on status "1" copies the returned user fields into UserInfo. It then routes on
 * is_active: 0 opens the code-confirmation screen without setting the logged-in flag, and any
 * other value sets the flag and opens Home. Other statuses, network errors and unreadable replies
 * show the shared popup. The screen also links to sign-up, which replaces it, and to password
 * reset, which opens on top of it.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class Login extends AppCompatActivity {

    private static final String TAG = "Login";

    EditText email, password;
    TextView create;
    Button Sign_in;
    KProgressHUD progressHUD;
    UserSession session;
    UserInfo userInfo;
    TextView recovermy;
    String LangCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(Login.this);
        Helpers.localLanguage(Login.this);
        setContentView(R.layout.login_activity);

        // Must run after setContentView, because it looks up views in the inflated layout and
        // attaches the listeners.
        FindViewById();
    }

    /**
     * Binds the views, creates the preference wrappers and HUD, captures the language for the
     * header, and wires the three click handlers.
     */
    public void FindViewById() {
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        Sign_in = (Button) findViewById(R.id.Sign_in);
        create = (TextView) findViewById(R.id.create);
        recovermy = (TextView) findViewById(R.id.recovermy);
        userInfo = new UserInfo(this);
        session = new UserSession(this);
        LangCode = Locale.getDefault().getLanguage();


        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        Sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailuser = email.getText().toString().trim();
                String passworduser = password.getText().toString().trim();
                // Both inputs are trimmed, so an entry of only spaces counts as empty and gets its
                // own popup message.
                if (emailuser.equals("")) {
                    dialog_alart(getResources().getString(R.string.empty_email), 0 + "");
                } else if (passworduser.equals("")) {
                    dialog_alart(getResources().getString(R.string.empety_password), 0 + "");
                } else {
                    // Empty input is already handled above, so only the length rule applies here:
                    // 4 characters puts an error marker on the field with no popup, and 5 or more
                    // calls login().
                    if (TextUtils.isEmpty(passworduser) || passworduser.length() < 5) {
                        password.setError("");
                    } else {
                        login(emailuser, passworduser);
                    }
                }

            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Login.this, Sign_up_Member.class);
                startActivity(i);
                // Sign-up replaces this screen, while the reset screen below is opened on top of
                // it, so back from reset returns here.
                finish();
            }
        });
        recovermy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, ResetPassword.class);
                startActivity(intent);

            }
        });

    }


    /**
     * Shows the HUD and posts the credentials under the keys "login" and "password". The listener
     * dismisses the HUD before handling any outcome.
     */
    private void login(final String email, final String passworduser) {

        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/LoginUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "Login Response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Only "1" is success. Any other status shows the server's message,
                            // with the close icon for "0" and the check icon for other values.
                            if (status.equals("1")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject user = data.getJSONObject("user");
                                String  user_id= user.getString("user_id");
                                String user_email = user.getString("user_email");
                                String   user_firstname = user.getString("user_firstname");
                                String   user_mobile = user.getString("user_mobile");
                                String   user_header = user.getString("user_header");
                                String   user_img = user.getString("user_img");
                                // The id arrives as a string in the JSON and is stored as an int.
                                userInfo.setId(Integer.parseInt(user_id));
                                userInfo.setEmail(user_email);
                                // Two spaces are appended to the first name before it is saved as
                                // the username.
                                userInfo.setUsername(user_firstname + "  ");
                                userInfo.setMobile(user_mobile);
                                userInfo.set_ImageProfile(user_img);
                                userInfo.set_IMageHeader(user_header);

                                // The user fields are saved before this branch, so they are
                                // already stored whichever screen opens next.
                                int is_active = user.getInt("is_active");
                                switch (is_active) {
                                    case 0:
                                        // An inactive account goes to code confirmation and the
                                        // logged-in flag is left untouched; this screen finishes,
                                        // so back does not return here.
                                        Intent in = new Intent(Login.this, Code.class);
                                        startActivity(in);
                                        finish();
                                        break;
                                    // Any is_active other than 0, not only 1, is treated as
                                    // active.
                                    default:
                                        session.setLoggedin(true);
                                        Intent i = new Intent(Login.this, Home.class);
                                        startActivity(i);
                                        finish();
                                        break;
                                }


                            } else {

                                dialog_alart(message, status);

                            }
                        } catch (JSONException e) {
                            // A malformed body or missing field leaves the user here with the
                            // retry popup; the HUD is already dismissed.
                            e.printStackTrace();
                            dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");

                        Log.e(TAG, "Login Error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("login", email);
                params.put("password", passworduser);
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
        // 30-second timeout and zero retries, so a slow server yields one error popup rather than
        // repeated login posts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the message in the shared popup: "0" gets the close icon, other values the check icon.
     * Touching OK dismisses it and leaves the user on this screen.
     */
    public void dialog_alart(String result, final String check) {

        AlertDialog.Builder alert = new AlertDialog.Builder(Login.this);
        View localView = getLayoutInflater().inflate(R.layout.popup, null);
        ImageView icon_check = (ImageView) localView.findViewById(R.id.check);
        if (check.equals("0")) {
            icon_check.setImageDrawable(getResources().getDrawable((R.drawable.close)));
        } else {
            icon_check.setImageDrawable(getResources().getDrawable((R.drawable.check)));

        }
        TextView textDialog = (TextView) localView.findViewById(R.id.text_dialog);
        Button ok = (Button) localView.findViewById(R.id.done);
        alert.setView(localView);
        final AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);

        textDialog.setText(result);
        dialog.show();
        if (check.equalsIgnoreCase("0")) {
            ok.setText(getString(R.string.Ok));
        } else {
            ok.setText(getString(R.string.Ok));
        }
        // A touch listener rather than a click listener, so the popup closes on the first touch
        // event, and returning true consumes it.
        ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                return true;
            }
        });

    }


}
