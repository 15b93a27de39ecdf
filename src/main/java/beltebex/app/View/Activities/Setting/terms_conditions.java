/*
 * Shows the terms text loaded from the backend's GetTerms endpoint and makes the user either
 * accept it or lose their stored login. Opening the screen stores the terms flag and starts the
 * request; the response fills the terms view or shows a retry popup. Pressing agree opens Home and
 * sets checkintent so onStop keeps the session. Pressing back, or finishing without agreeing,
 * clears the stored user and session, and back also opens Sign_up_Member.
 */
package beltebex.app.View.Activities.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.User.Sign_up_Member;

public class terms_conditions extends AppCompatActivity {
    private static final String TAG = "terms_conditions";

    TextView terms;
    Button agree;
    UserInfo userInfo;
    UserSession userSession;
    KProgressHUD progressHUD;
    String LangCode;
    /**
     * Set to "home" only by the agree button; onStop reads it to tell accepting apart from
     * leaving.
     */
    String checkintent ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.activity_terms_conditons);
        userInfo = new UserInfo(this);
        userSession = new UserSession(this);
        // Stores the terms flag as "1" as soon as the screen opens, before the user has pressed
        // agree.
        userInfo.setTerms("1");
        LangCode = Locale.getDefault().getLanguage();
        progressHUD = new KProgressHUD(this);
        // Configured before Volley_GetTerms because that call shows the HUD right away.
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Started before terms is looked up. This works because Volley posts the response to the
        // main thread, so it runs only after onCreate returns and terms is set.
        Volley_GetTerms();
        terms = (TextView) findViewById(R.id.terms);
        agree = (Button) findViewById(R.id.agree);
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        // With no back arrow, the only way out besides agree is the system back key, which goes
        // through onBackPressed and logs the user out.
        back_btn.setVisibility(View.GONE);
        TextView name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(getResources().getString(R.string.terms));


        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(terms_conditions.this, Home.class);
                // Set before finishAffinity so that the onStop that follows sees "home" and keeps
                // the session.
                checkintent ="home";
                startActivity(intent);
                // finishAffinity closes this screen and the ones below it in the task, so back
                // from Home cannot return here.
                finishAffinity();

            }
        });

    }

    void Volley_GetTerms() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app-backend.example/api/GetTerms", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Expects {"status","message","data":{"terms"}}. If any key is missing, the
                    // text stays empty and the retry popup is shown.
                    JSONObject data = jsonObject.getJSONObject("data");
                    terms.setText(data.getString("terms"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog_alart(getString(R.string.PleaseTryAgain), "0");
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                dialog_alart(getString(R.string.PleaseTryAgain), "0");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lang", LangCode);

                Log.d(TAG, "onCreateView:ffff "+LangCode);

                return params;
            }

        };
        // One attempt with a 30 s timeout; a network error or a timeout shows the same retry popup
        // as a bad response.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(terms_conditions.this).addToRequestQueue(stringRequest);

    }


    @Override
    public void onBackPressed() {
        // Back logs the user out: stored info and the session flag are cleared, then the sign-up
        // screen opens. onStop then runs with checkintent still empty and isFinishing true, so the
        // same clearing runs a second time.
        userInfo.remove();
        userSession.setLoggedin(false);
        userInfo.clearUserInfo();
        startActivity(new Intent(terms_conditions.this, Sign_up_Member.class));
        finishAffinity();
    }

    // Leaving without accepting the terms drops the stored session.
    @Override
    protected void onStop() {
        // onStop also runs when the app goes to the background or the screen turns; only a screen
        // that is finishing without agreeing clears the session.
        if (!checkintent.equals("home") && isFinishing()) {
            userInfo.remove();
            userSession.setLoggedin(false);
            userInfo.clearUserInfo();
        }
        Log.d(TAG, "onStop: ");
        super.onStop();
    }



    /**
     * Status "0" shows the close icon and the button only dismisses; any other status opens Home
     * and finishes this screen. This class passes only "0", so here the popup never navigates.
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
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (status.equals("0")) {
                } else {
                    Intent intent = new Intent(terms_conditions.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                alertDialog.dismiss();
                return true;
            }
        });
    }
}
