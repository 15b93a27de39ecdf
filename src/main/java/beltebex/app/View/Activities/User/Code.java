/*
 * Confirms a newly registered account by posting the code typed into a pin view together with the
 * stored user id, and shows the server's status and message in a popup. A 60-second countdown runs
 * first; when it ends, the resend link appears, and a successful resend hides the link and starts
 * a fresh countdown. Touching OK on a popup whose status is not "0" hands off to the terms screen
 * or Home and sets checkintent so that onStop keeps the saved user. Pressing back, or finishing
 * any other way, discards the stored user and the logged-in flag.
 */
package beltebex.app.View.Activities.User;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.goodiebag.pinview.Pinview;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Setting.terms_conditions;

public class Code extends AppCompatActivity {

    private static final String TAG = "Code";
    Pinview pin;
    KProgressHUD progressHUD;
    UserInfo userInfo;
    UserSession userSession;
    EditText phone;
    Button Sign_in;
    TextView create;
    String get_type;
    String Code_hash = "";
    CountDownTimer countDownTimer;
    long starttime = 0;
    /**
     * Set only when the pin view reports that entry is complete; until then it keeps its default
     * 0, which is what read() would post as the code.
     */
    int intpinView;
    TextView timer;
    /**
     * Becomes "home" just before the hand-off to terms or Home; onStop checks it to decide whether
     * to wipe the stored user.
     */
    String checkintent = "";
    String code;
    /**
     * Device language code (for example "en"), read once in onCreate and sent as the "lang" header
     * on both requests.
     */
    String LangCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        Sign_in = (Button) findViewById(R.id.Sign_in);
        timer = (TextView) findViewById(R.id.timer);
        userInfo = new UserInfo(Code.this);
        userSession = new UserSession(Code.this);

        LangCode = Locale.getDefault().getLanguage();

        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        pin = new Pinview(this);
        pin = (Pinview) findViewById(R.id.secondPinView);
        create = (TextView) findViewById(R.id.create);


        pin.setPinBackgroundRes(R.drawable.sample_background);
        pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Fires once every box of the pin view is filled; the digits are kept as an int
                // for read() to post.
                intpinView = Integer.parseInt(pinview.getValue());
            }
        });
        // 60000 ms in total with a tick every 1000 ms, so the label counts down once a second
        // until onFinish writes "0" and shows the resend link.
        countDownTimer = new MyCountDownTimer(60000, 1000);
        countDownTimer.start();

        // Hidden until the countdown finishes, so a new code can be requested only after 60
        // seconds.
        create.setVisibility(View.GONE);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendCode();
            }
        });
        Sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                read();


            }
        });
    }

    /**
     * Shows the HUD, posts the code and user id, and passes the reply's status and message to
     * dialog_alart. A network error shows the retry popup with status "0". A reply that is not
     * valid JSON only prints the stack trace; the HUD is already dismissed, so no popup appears.
     */
    void read() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/ConfirmRegister", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "onResponse: " + response);
                progressHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    dialog_alart(message, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                // 0 + "" gives "0", which dialog_alart treats as failure: it shows the close icon
                // and does no navigation.
                dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("code", String.valueOf(intpinView));
                params.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: " + params);
                return params;
            }

        };

        // 30-second timeout with zero retries, so a slow reply fails once instead of posting the
        // code a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(Code.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts only the user id. Status "1" restarts the countdown without a popup, any other status
     * shows the server message, and a network error shows the retry popup.
     */
    void ResendCode() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/ResendCode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                try {
                    Log.d(TAG, "onResponse: Resend Code " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        create.setVisibility(View.GONE);
                        // The field's old timer has already finished, because the link that starts
                        // a resend only becomes visible in onFinish; replacing the reference
                        // leaves no second timer running.
                        countDownTimer = new MyCountDownTimer(60000, 1000);
                        countDownTimer.start();


                    } else {
                        dialog_alart(message, status);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: Resend Code  " + error);
                progressHUD.dismiss();
                dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: Resend Code " + params);
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(Code.this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds the shared result popup. A check of "0" shows the close icon and any other value
     * shows the check icon. On this screen, touching OK also decides whether the confirmation flow
     * goes on.
     */
    public void dialog_alart(String result, final String check) {

        AlertDialog.Builder alert = new AlertDialog.Builder(Code.this);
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
        // A tap outside the popup does not close it, so the OK touch listener is the way out.
        dialog.setCanceledOnTouchOutside(false);

        textDialog.setText(result);
        dialog.show();
        if (check.equalsIgnoreCase("0")) {
            ok.setText(getString(R.string.Ok));
        } else {
            ok.setText(getString(R.string.Ok));
        }
        ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every status other than "0" counts as success here, including values other than
                // "1".
                if (!check.equals("0")) {
                    // An empty stored terms value sends the user to the terms screen first; any
                    // other value goes straight to Home.
                    if (userInfo.getTerms().equals("")) {
                        Intent i = new Intent(Code.this, terms_conditions.class);
                        // Set before finish() so that the onStop run during finishing sees the
                        // hand-off and keeps the stored user and session.
                        checkintent = "home";
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(Code.this, Home.class);
                        checkintent = "home";
                        startActivity(i);
                        finish();
                    }

                }
                dialog.dismiss();
                // Returning true consumes the touch, so navigation and dismissal run on the first
                // touch event rather than waiting for a click.
                return true;
            }
        });

    }


    /**
     * Back abandons the confirmation: the stored user and the logged-in flag are cleared before
     * the screen finishes, and onStop then clears them again because checkintent is not "home".
     */
    @Override
    public void onBackPressed() {
        userInfo.remove();
        userSession.setLoggedin(false);
        finish();
    }

    /**
     * Inner class, so each tick writes straight into this activity's timer label and resend link.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long millis = millisUntilFinished;
            // toSeconds truncates, for example 42500 ms left shows "42".
            String hms = String.valueOf((TimeUnit.MILLISECONDS.toSeconds(millis)));
            timer.setText(hms);
        }

        @Override
        public void onFinish() {
            create.setVisibility(View.VISIBLE);
            timer.setText("0");

        }
    }

    @Override
    protected void onStop() {
        // Leaving this screen (finishing) other than by the hand-off to terms or Home discards the
        // saved user and login flag; a stop while the user reads the code elsewhere keeps them.
        if (isFinishing()) {
            // The timer is cancelled only when the screen is finishing, so a plain stop leaves the
            // countdown running.
            countDownTimer.cancel();
        }
        if (!checkintent.equals("home") && isFinishing()) {
            userInfo.remove();
            userSession.setLoggedin(false);
            userInfo.clearUserInfo();
        }
        Log.d(TAG, "onStop: ");
        super.onStop();

    }
}
