/*
 * Runs a suggestion form that posts only a message, with type "suggestion", to the same contact
 * endpoint the Complaints screen uses. onCreate applies the locale helpers, sets the title and
 * back arrow, and then binds the views and wires send. A tap shows a spinner HUD and queues a
 * Volley POST. The listeners dismiss the HUD and call dialog_alart, whose status "0" means
 * failure, while any other status opens Home when the user taps done.
 */
package beltebex.app.View.Activities.ContactUs;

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

import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.Home;

public class Suggestion extends AppCompatActivity {

    private static final String TAG = "Suggestion";

    Button send;

    /**
     * Inside onResponse, a local String named message hides this field, so code there refers to
     * the server's text.
     */
    EditText message ;

    KProgressHUD progressHUD;
    /**
     * Language code of the default locale, used to pick the back arrow and sent as the "lang"
     * header.
     */
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);

        setContentView(R.layout.activity_suggestion);
        LangCode = Locale.getDefault().getLanguage();

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(R.string.Suggestion);
        // For Arabic, the back arrow image is swapped to point right.
        if (LangCode.equals("ar")) {
            back_btn.setImageResource(R.drawable.back_right);
        }
        Log.d(TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " + LangCode);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LangCode = Locale.getDefault().getLanguage();

        // AllFind must run first so that send is bound before its listener is set.
        AllFind();
        OnClickListener();
    }

    public void AllFind() {

        message = findViewById(R.id.message);
        send = findViewById(R.id.send);
        progressHUD = new KProgressHUD(this);

    }

    public void OnClickListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The HUD is shown before the request is queued and is dismissed by the response
                // or error listener.
                progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                Suggestion_volley();

            }
        });
    }

    /**
     * Builds and queues one POST whose body comes from getParams and whose headers come from
     * getHeaders.
     */
    private void Suggestion_volley() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://contact-portal.example/api/ContactUs",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The HUD is dismissed before parsing. If the body is not JSON or
                            // lacks "status" or "message", only the stack trace is printed and no
                            // popup appears.
                            progressHUD.dismiss();
                            JSONObject object = new JSONObject(s);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            // Both branches make the same call; dialog_alart chooses the icon and
                            // the done action from the status.
                            if (status.equals("1")) {


                                dialog_alart(message, status);


                            } else {
                                dialog_alart(message, status);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                progressHUD.dismiss();
                // Passing "0" gives the failure icon, and the popup only closes without leaving
                // the screen.
                dialog_alart(getString(R.string.PleaseTryAgain), "0");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                // Unlike a complaint, no name or email is sent; the fixed type tells the server
                // this is a suggestion.
                map.put("type", "suggestion");
                map.put("message", message.getText().toString());
                Log.d(TAG, "getParams: suggestion_volley " + map);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerss = new HashMap<String, String>();
                // Carries the device language code, for example "ar".
                headerss.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return headerss;
            }

        };
        // A 30000 ms timeout with zero retries, so Volley makes one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds the popup from R.layout.popup and disables closing it by touching outside, so the
     * done button is the only way out. Status "0" shows the close icon; any other value shows the
     * check icon.
     */
    public void dialog_alart(String msg, String status) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup, null);

        ImageView img = (ImageView) dialogView.findViewById(R.id.check);

        if (status.equals("0")) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.close));
        } else {
            img.setImageDrawable(getResources().getDrawable(R.drawable.check));

        }
        TextView textdialog = (TextView) dialogView.findViewById(R.id.text_dialog);
        final Button done = (Button) dialogView.findViewById(R.id.done);
        builder.setView(dialogView);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        textdialog.setText(msg);
        dialog.show();
        if (status.equalsIgnoreCase("0")) {

            done.setText(getString(R.string.Ok));
        } else {
            done.setText(getString(R.string.Ok));
        }

        // On success, go back to the home screen
        done.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For a status such as "1", this opens Home and finishes this screen; for "0", the
                // popup closes and the typed message stays.
                if (!status.equals("0")) {
                    Intent intent = new Intent(Suggestion.this, Home.class);
                    startActivity(intent);
                    finish();
                }

                dialog.dismiss();

                // Returning true consumes the touch event, so no separate click is delivered.
                return true;
            }
        });
    }
}
