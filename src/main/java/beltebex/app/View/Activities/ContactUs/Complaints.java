/*
 * Runs a complaint form that posts a name, email and message to the contact endpoint and then
 * shows a result popup. onCreate applies the locale helpers, sets the title and back arrow, then
 * binds the views and wires the send button. A tap shows a spinner HUD and queues a Volley POST
 * whose body comes from getParams and whose headers come from getHeaders. Both the success and
 * error listeners dismiss the HUD and pass a message and status string to dialog_alart. A status
 * of "0" shows a failure icon and only closes the popup; any other status shows a check icon and,
 * on tap, opens Home and closes this screen.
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

public class Complaints extends AppCompatActivity {

    private static final String TAG = "Complaints";

    Button send;

    /**
     * Bound in AllFind and read only when Volley calls getParams, so they hold the text present
     * when the request body is built.
     */
    EditText message, name, email;

    /**
     * Created in AllFind, shown on each send tap and dismissed by whichever listener handles the
     * response.
     */
    KProgressHUD progressHUD;
    /**
     * Language code of the default locale, read after the Helpers calls; it picks the back arrow
     * image and is sent as the "lang" header.
     */
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);

        setContentView(R.layout.activity_complaints);
        LangCode = Locale.getDefault().getLanguage();

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(R.string.Complaints);
        // For Arabic, a right-to-left language, the back arrow image is swapped to point right.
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

        // AllFind must run before OnClickListener, because OnClickListener calls a method on send,
        // which is null until AllFind binds it.
        AllFind();
        OnClickListener();
    }

    public void AllFind() {

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        message = findViewById(R.id.message);

        send = findViewById(R.id.send);
        progressHUD = new KProgressHUD(this);
    }

    public void OnClickListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The HUD is shown before the request is queued; each path through the listeners
                // dismisses it again.
                progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
                Complaints_volley();

            }
        });
    }

    /**
     * Builds and queues one POST; the anonymous subclass supplies the form fields and the language
     * header, and both listeners end in dialog_alart.
     */
    private void Complaints_volley() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://contact-portal.example/api/ContactUs",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A screen already gone (left or turned) has no window for the popup.
                        if (isDestroyed()) return;
                        try {
                            progressHUD.dismiss();
                            // Expects a body like {"status": "1", "message": "..."}. A missing key
                            // or a non-JSON body lands in the catch, which hides the HUD and shows
                            // the retry popup.
                            JSONObject object = new JSONObject(s);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            // Both branches make the same call; the status string itself decides
                            // the icon and the button action inside dialog_alart.
                            if (status.equals("1")) {


                                dialog_alart(message, status);


                            } else {
                                dialog_alart(message, status);

                            }
                        } catch (JSONException e) {
                            progressHUD.dismiss();
                            // The status "0" forces the failure icon, and the popup then only
                            // closes without leaving the screen.
                            dialog_alart(getString(R.string.PleaseTryAgain), "0");
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The error is logged before this check, so it is recorded even when the screen is
                // gone and no popup can be shown.
                if (isDestroyed()) return;
                progressHUD.dismiss();
                dialog_alart(getString(R.string.PleaseTryAgain), "0");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("name", name.getText().toString());
                // The same endpoint also receives suggestions from the Suggestion screen; this
                // fixed type field tells the two apart. Empty fields are sent as empty strings.
                map.put("type", "complaint");
                map.put("email", email.getText().toString());
                map.put("message", message.getText().toString());

                Log.d(TAG, "getParams: Complaints_volley " + map);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerss = new HashMap<String, String>();
                // Carries the device language code, for example "ar" on an Arabic device.
                headerss.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return headerss;
            }

        };
        // A 30000 ms timeout with zero retries means Volley makes one attempt only; with no
        // retries, the backoff multiplier is never applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows a popup that cannot be closed by touching outside it, so the user has to press the
     * done button. Status "0" means failure; any other value, including server values other than
     * "1", is treated as success.
     */
    public void dialog_alart(String msg, String status) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        final AlertDialog dialog = builder.create();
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
                // For a status of "1", this opens Home and finishes this screen; for "0", only the
                // popup closes, so the form keeps its text and can be sent again.
                if (!status.equals("0")) {
                    Intent intent = new Intent(Complaints.this, Home.class);
                    startActivity(intent);
                    finish();
                }

                dialog.dismiss();

                // Returning true consumes the touch event, so no click is also delivered to the
                // button.
                return true;
            }
        });
    }
}
