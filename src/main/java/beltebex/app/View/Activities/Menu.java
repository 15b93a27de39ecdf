/*
 * Settings menu screen. It applies the stored text direction and language, points the back arrow
 * right for Arabic, and wires each menu row to another activity or action. Most rows simply start
 * another screen. The two booking rows open the same History_Booking screen and differ only in
 * their "History" extra. Sign-out queues a request that posts the user id to a token-removal
 * endpoint, then opens MainActivity and closes this task's stack at once; the request's callbacks
 * later clear the stored user data and logged-in flag. The language row shows a one-item dialog
 * that flips between English and Arabic, saves the choice and restarts at Home.
 */
package beltebex.app.View.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import beltebex.app.Presenter.Pref.LocaleUtils;
import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Activities.ContactUs.Contact_us;
import beltebex.app.View.Activities.Setting.FAQ;
import beltebex.app.View.Activities.User.Profile;

public class Menu extends AppCompatActivity  {

    /**
     * Shared by the click handlers and the Volley callbacks of the sign-out request, which read
     * the user id and clear the session through these two objects after this screen has been left.
     */
    UserInfo userInfo;
    UserSession userSession;
    SharedPreferences.Editor editor;
    /**
     * Language code picked in the dialog handler, either "ar" or "en"; it is read after the branch
     * by the preference write and the layout-direction update.
     */
    String phoneLanguage;
    /**
     * Device default language, read in onCreate and used only to choose the back-arrow drawable.
     */
    String LangCode;
    Locale locale;
    Configuration config;
    LinearLayout home ,My_Fav ,profile ,My_Bookings ,Booking_history ,Share
            ,Contact_us ,faq ,lang ,Sign_out;
    String history;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu);
        Helpers.localDirections(Menu.this);
        Helpers.localLanguage(Menu.this);
        LangCode=Locale.getDefault().getLanguage();

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(R.string.Setting);

        LangCode=Locale.getDefault().getLanguage();
        userInfo=new UserInfo(Menu.this);
        Log.d(VolleyLog.TAG, "onCreate: userInfo.getLan()  "+userInfo.getLan());
        // Arabic lays out right to left, so the arrow points right when either the saved app
        // language or the device default is "ar". In every other case the layout's own arrow
        // drawable stays.
        if (userInfo.getLan().equals("ar")){
            back_btn.setImageResource(R.drawable.back_right);
        }else {
            if (LangCode.equals("ar"))
            {
                back_btn.setImageResource(R.drawable.back_right);
            }
        }
        Log.d(VolleyLog.TAG, "onCreate:Locale.getDefault().getDisplayLanguage() " +LangCode);


        // Back only finishes this screen, returning to whatever activity started it.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        home = (LinearLayout)findViewById(R.id.home);
        My_Fav = (LinearLayout)findViewById(R.id.My_Fav);
        profile = (LinearLayout)findViewById(R.id.profile);
        My_Bookings = (LinearLayout)findViewById(R.id.My_Bookings);
        Booking_history = (LinearLayout)findViewById(R.id.Booking_history);
        Share = (LinearLayout)findViewById(R.id.Share);
        Contact_us = (LinearLayout)findViewById(R.id.Contact_us);
        faq = (LinearLayout)findViewById(R.id.faq);
        lang = (LinearLayout)findViewById(R.id.lang);
        Sign_out = (LinearLayout)findViewById(R.id.Sign_out);
        userInfo=new UserInfo(Menu.this);
        userSession=new UserSession(Menu.this);
        userInfo=new UserInfo(Menu.this);
        userSession=new UserSession(Menu.this);
        Log.d(VolleyLog.TAG, "onCreate:userInfouserInfouserInfo  "+userInfo.getLan());

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this,Home.class);
                startActivity(intent);
            }
        });


        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this,Profile.class);
                startActivity(intent);
            }
        });

        // This row and the booking-history row both start History_Booking. The "History" extra
        // value ("Booking" here, "History" there) is the only thing that tells them apart.
        My_Bookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this,History_Booking.class);
                intent.putExtra("History","Booking");
                startActivity(intent);
            }
        });


        My_Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Menu.this,ShowMyFavourite.class);
                startActivity(intent);
            }
        });


        Booking_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this,History_Booking.class);
                intent.putExtra("History","History");
                startActivity(intent);
            }
        });


        // ACTION_SEND with text/plain lets the user pick any app that accepts shared text; the
        // text is the app's store listing link held in the literal.
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=beltebex.app");
                share.setType("text/plain");
                startActivity(share);
            }
        });


        Contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, Contact_us.class);
                startActivity(intent);
            }
        });


        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, FAQ.class);
                startActivity(intent);
            }
        });

        // The token request is only queued here. MainActivity starts and finishAffinity closes
        // this activity and those below it with the same affinity right away. The local session is
        // cleared later, in whichever Volley callback fires.
        Sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volley_Remove_Token();
                Intent intent = new Intent(Menu.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });


        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhoneLanguage();
            }
        });

    }


    /**
     * Asks the backend to drop the stored token for this user id. The success and error listeners
     * do the same local clearing, so signing out locally never depends on the server's answer.
     */
    void volley_Remove_Token(){
        Log.d(VolleyLog.TAG, "readJSON:gggggggggggg https://backend.example/api/removeToken");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/removeToken",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        userInfo.remove();
                        userSession.setLoggedin(false);
                        userInfo.clearUserInfo();
                        Log.d(VolleyLog.TAG, "readJSON:volley_Remove_Token "+response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(VolleyLog.TAG, "readJSON:gggggggggggg " + error);
                        // The app has already left as signed out, so this device signs out too.
                        userInfo.remove();
                        userSession.setLoggedin(false);
                        userInfo.clearUserInfo();

                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Appending "" turns whatever getKeyID returns into the string form that Volley
                // form parameters need.
                map.put("user_id", userInfo.getKeyID()+"");

                Log.d(VolleyLog.TAG, "getParams: map "+map);
                return map;
            }
        };
        // A 30000 ms timeout with 0 retries, so a single timeout goes straight to the error
        // listener, which still clears the session.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        MySingleton.getMinstance(Menu.this).addToRequestQueue(stringRequest);

    }

    /**
     * lans holds one entry, so the dialog shows a single item and the tapped index which is never
     * read: any tap toggles the language.
     */
    public void changePhoneLanguage(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Menu.this);
        final SharedPreferences.Editor editor = pref.edit();
        final String[] lans={
                getString(R.string.lan)
        };
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.chooseLang));
        builder.setItems(lans, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The toggle follows the current default locale, not the stored choice. "en"
                // switches to "ar"; anything else, for example "ar" or "fr", switches to "en".
                if (Locale.getDefault().getLanguage().equals("en")) {

                    phoneLanguage="ar";

                    userInfo.setLan(""+phoneLanguage);
                    userInfo.setLangSelected(true);

                    LocaleUtils.updateConfig(getApplicationContext(), phoneLanguage);
                    // Home is started fresh and the older activities are closed, so the screens
                    // are rebuilt under the updated configuration instead of keeping text loaded
                    // in the old language.
                    Intent intent = new Intent(Menu.this, Home.class);
                    startActivity(intent);
                    Menu.this.finishAffinity();



                }else {

                    phoneLanguage="en";
                    userInfo.setLan(""+phoneLanguage);
                    userInfo.setLangSelected(true);

                    LocaleUtils.updateConfig(getApplicationContext(), phoneLanguage);
                    Intent intent = new Intent(Menu.this, Home.class);
                    startActivity(intent);
                    finishAffinity();

                }
                // The code is also kept under key "lang" in the default shared preferences, apart
                // from the copy stored in UserInfo.
                editor.putString("lang", phoneLanguage);
                editor.apply();
                editor.commit();
                Log.d(VolleyLog.TAG, "onClick: localLanguage "+phoneLanguage);

                // This code still runs in the same click handler after Home was started. With the
                // selection flag set, it reapplies phoneLanguage; otherwise it falls back to the
                // device default language and clears the flag.
                if (userInfo.getLangSelected()) {
                    userInfo.setLan(""+phoneLanguage);
                    LocaleUtils.updateConfig(Menu.this,phoneLanguage);
                    // Locale.forLanguageTag needs API 21, so the inner check gates the call inside
                    // the API 17 check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getBaseContext().getResources().getConfiguration().setLayoutDirection(Locale.forLanguageTag(phoneLanguage));
                        }
                    }
                }
                else {
                    LocaleUtils.updateConfig(Menu.this,Locale.getDefault().getLanguage());
                    userInfo.setLan(""+Locale.getDefault().getLanguage());
                    userInfo.setLangSelected(false);
                }

                // setLayoutDirection on a Configuration exists from API 17. For "ar" it yields
                // right-to-left, and updateConfiguration pushes the result into this activity's
                // resources.
                Configuration config = getResources().getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    config.setLayoutDirection(new Locale(phoneLanguage));
                }

                getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            }


        }).show();
    }




}
