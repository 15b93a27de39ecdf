/*
 * Asks the server to recover an account. Tapping save posts the email field's text under the key
 * "recover", with the device language as a header, while a spinner shows. The reply's status and
 * message appear in a popup. A status of "0", a network error or a reply that cannot be parsed
 * shows a close mark and leaves the screen open; any other status closes the screen when OK is
 * touched.
 */
package beltebex.app.View.Activities.User;

import android.os.Bundle;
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

public class ResetPassword extends AppCompatActivity {

    EditText email;
    Button save;
    /**
     * Log lines from this screen appear under this tag.
     */
    private static final String TAG = "ForgetPassword";
    KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.reset_password_activity);


        email = findViewById(R.id.email);
        save = findViewById(R.id.save);
        // Built in onCreate so it exists before save can be tapped and ForgetPassword shows it.
        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Each tap queues a separate request.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPassword();
            }
        });
    }


    /**
     * Same request pattern as the profile screen, but with a 30 second single attempt and the
     * language read fresh on every request.
     */
    void ForgetPassword() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-host.example/api/ForgetPassword",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Login Response: " + response.toString());
                        progressHUD.dismiss();

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // The server's status is passed as given; only the exact text "0"
                            // counts as failure in the popup.
                            dialog_alart(message, status);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog_alart(getString(R.string.PleaseTryAgain), "0");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain), "0");


                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                // Appending "" turns the field's Editable into a String; an empty field sends an
                // empty string, as nothing checks it first.
                map.put("recover", email.getText() + "");
                Log.d(TAG, "getParams: " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read when the request is built, so a language change since onCreate is still
                // sent.
                headers.put("lang", Locale.getDefault().getLanguage());
                return headers;
            }
        };
        // With 0 retries a timeout after 30000 ms goes straight to the error listener and the
        // retry popup.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Same dialog as the profile screen, except success just finishes this screen, returning to
     * the previous one. status must be non-null.
     */
    public void dialog_alart(String massege, final String status) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewDialog = getLayoutInflater().inflate(R.layout.popup, null);

        ImageView ivmark =viewDialog.findViewById(R.id.check);

        if (status.equals("0"))
        {
            ivmark.setImageDrawable(getResources().getDrawable(R.drawable.close));

        }else
        {
            ivmark.setImageDrawable(getResources().getDrawable(R.drawable.check));
        }
        TextView textView = viewDialog.findViewById(R.id.text_dialog);
        Button button = viewDialog.findViewById(R.id.done);

        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();

        // Outside touches do not close the popup, so OK is the way to dismiss it and, on success,
        // to leave the screen.
        dialog.setCanceledOnTouchOutside(false);

        textView.setText(massege);
        dialog.show();

        if (status.equalsIgnoreCase("0")) {
            button.setText(getString(R.string.Ok));
        } else {
            button.setText(getString(R.string.Ok));

        }

        // Acts on the first touch event on OK and consumes it by returning true.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!status.equals("0")) {

                    // Finishing returns the user to whichever screen opened this one.
                    finish();
                }

                dialog.dismiss();
                return true;
            }
        });
    }


}
