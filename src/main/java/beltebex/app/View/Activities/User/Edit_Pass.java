/*
 * Changes the signed-in user's password. The first field is sent as the current password and the
 * second as the new one, after a length check on the second field. The reply's message appears in
 * a popup that only closes itself, so the screen stays open after success or failure. The locale
 * helpers run before the layout is set, and the "lang" header uses the default locale read after
 * them.
 */
package beltebex.app.View.Activities.User;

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
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;

public class Edit_Pass extends AppCompatActivity {

    UserInfo userInfo;
    private static final String TAG = "Edit_Pass";
    EditText password, repassword;
    Button Sign_up;
    /**
     * Trimmed copies used only by the length check; getParams reads the fields again without
     * trimming.
     */
    String passwordST, repasswordST;
    KProgressHUD progressHUD;
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers run before setContentView, so whatever they apply to the activity is in
        // place when the layout inflates.
        Helpers.localDirections(Edit_Pass.this);
        Helpers.localLanguage(Edit_Pass.this);
        setContentView(R.layout.activity_edit__pass);

        LangCode = Locale.getDefault().getLanguage();
        Log.d(TAG, "onCreateView:ffff " + LangCode);

        password = findViewById(R.id.password);
        repassword = findViewById(R.id.repassword);
        userInfo = new UserInfo(this);

        progressHUD = new KProgressHUD(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        Sign_up = findViewById(R.id.Sign_up);

        Sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordST = password.getText().toString().trim();
                repasswordST = repassword.getText().toString().trim();
                // Only the second field is checked: empty or shorter than 5 characters, for
                // example "abcd", puts an error marker with empty text on the first field and
                // sends nothing; "abcde" goes on to the request.
                if (TextUtils.isEmpty(repasswordST) || repasswordST.length() < 5) {
                    password.setError("");
                } else {
                    rest_pass_volly();
                }

            }
        });
    }

    /**
     * Shows the HUD and posts the user id with both passwords. The status and message go to the
     * popup, and both a network error and an unreadable reply show the retry popup with status
     * "0".
     */
    void rest_pass_volly() {
        progressHUD.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-backend.example/api/EditUserPassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressHUD.dismiss();
                        Log.d(TAG, "Login Response: " + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            dialog_alart(message, status);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Because the HUD is dismissed before parsing, a malformed reply still
                            // ends with a visible message instead of a silent screen.
                            dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse: " + error);
                        progressHUD.dismiss();
                        dialog_alart(getString(R.string.PleaseTryAgain), 0 + "");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userInfo.getKeyID() + "");
                // Read straight from the fields, so leading or trailing spaces are sent as typed
                // even though validation trimmed them.
                params.put("cpassword", String.valueOf(password.getText()));
                params.put("npassword", String.valueOf(repassword.getText()));

                // passwords are kept out of the log
                Log.d(TAG, "getParams: user_id=" + params.get("user_id"));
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
        // 30-second timeout and zero retries, so the change is posted only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;

    }

    /**
     * Same popup layout as the other screens: a check of "0" shows the close icon, anything else
     * the check icon. Touching OK only dismisses the popup.
     */
    public void dialog_alart(String result, final String check) {

        AlertDialog.Builder alert = new AlertDialog.Builder(Edit_Pass.this);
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
        ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs on the first touch event, and returning true consumes it.
                dialog.dismiss();
                return true;
            }
        });

    }
}
