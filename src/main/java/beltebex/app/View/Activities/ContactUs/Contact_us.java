/*
 * Provides the contact menu: one button opens the Complaints screen, one opens the Suggestion
 * screen, and one places a phone call. onCreate applies the locale helpers and binds the views,
 * wires the buttons, and then fetches the settings. The settings response stores app_mobile and
 * shows it in the phone text view. The call button builds a tel: URI from app_mobile at tap time,
 * so the number comes from the latest response.
 */
package beltebex.app.View.Activities.ContactUs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;

public class Contact_us extends AppCompatActivity {

    private static final String TAG = "Contact_us";
    Button complaints, Suggestion, call;
    /**
     * Null until the settings response sets it; the call listener reads it each time it is tapped.
     */
    String app_mobile;
    String LangCode;
    TextView phone;
    String phone_call;

    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);

        setContentView(R.layout.activity_contact_us);
        LangCode = Locale.getDefault().getLanguage();

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView name_title = (TextView) findViewById(R.id.name_title);

        name_title.setText(R.string.Contact_us);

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


        // The order matters: views are bound before listeners are set on them, and before the
        // settings response writes to phone.
        AllFind();
        OnClickListener();
        SettingVolley();
    }


    public void AllFind(){

        complaints =findViewById(R.id.complaints);
        Suggestion = findViewById(R.id.Suggestion);
        call = findViewById(R.id.call);
        phone  = findViewById(R.id.phone);

    }
    public void OnClickListener(){

        complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Contact_us.this, Complaints.class);
                startActivity(intent);

            }
        });

        Suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Suggestion.class resolves to the activity class in this package, not to the
                // Button field of the same name, because .class only accepts a type.
                Intent intent = new Intent(Contact_us.this, Suggestion.class);
                startActivity(intent);

            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, an app_mobile of "12345" gives "tel:12345".
                String s = "tel:" + app_mobile;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(s));
                // ACTION_CALL dials without confirmation and needs the CALL_PHONE runtime
                // permission. When it is missing, this tap only shows the permission request
                // (request code 1), and another tap is needed after it is granted.
                if (ContextCompat.checkSelfPermission(Contact_us.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Contact_us.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {
                    try {
                        startActivity(intent);

                    } catch (SecurityException e) {
                        e.printStackTrace();

                    }
                }
            }
        });



    }






    /**
     * Sends a GET for the settings and expects a body like {"data": {"app_mobile": "..."}}. If a
     * key is missing or the body is not JSON, the error is printed, and both app_mobile and the
     * phone text stay as they were. Network errors are ignored.
     */
    void SettingVolley() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://contact-portal.example/api/GetSettings",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "onResponsevvvvvvvvvvvv: " + s);
                        try {

                            JSONObject object = new JSONObject(s);
                            JSONObject data = object.getJSONObject("data");

                            app_mobile = data.getString("app_mobile");

                            phone.setText(app_mobile);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        // One attempt with a 30000 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(Contact_us.this).addToRequestQueue(stringRequest);
    }


    /**
     * The toolbar's up action closes this screen, as the back button does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}
