/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments in one container and
 * updates the toolbar title. onCreate reads intent extras that pick the first fragment, asks
 * Firebase for the instance token, binds the views in AllFinder and then shows the first screen in
 * NavBottom. Once Firebase returns a token, volley_Send_Token posts it, with the user id and
 * language, to the server. Choosing the settings item opens a separate Menu activity instead of a
 * fragment.
 */
package beltebex.app.View.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.R;
import beltebex.app.View.Fragments.HomeFragment;
import beltebex.app.View.Fragments.SessionPageFragment_0;
import beltebex.app.View.Fragments.SessionsFragment;

public class Home extends AppCompatActivity {

    BottomNavigationView navigation;
    UserInfo userInfo;
    Fragment fragment = null;
    int id;
    TextView name_title;
    /**
     * Passed to every HomeFragment created here, and never changed from "" in this class.
     */
    String proff_idv = "";
    String openSessionsFragment = "";
    String go_to = "";
    String send_id = "";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    //clickItem
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            fragment = null;
            switch (item.getItemId()) {
                case R.id.home:
                    try {
                        FragmentTransaction home = getSupportFragmentManager().beginTransaction();
                        // This transaction uses commitAllowingStateLoss inside a try, while the
                        // Session case uses plain commit.
                        home.replace(R.id.fragment_container, HomeFragment.newInstance(Home.this, proff_idv));
                        home.commitAllowingStateLoss();
                        name_title.setText(getResources().getString(R.string.Service));
                    } catch (Exception e) {

                    }
                    break;
                case R.id.Session:
                    FragmentTransaction sessions = getSupportFragmentManager().beginTransaction();
                    sessions.replace(R.id.fragment_container, SessionsFragment.newInstance(Home.this));
                    sessions.commit();
                    name_title.setText(getResources().getString(R.string.Session));
                    break;
                case R.id.Setting:
                    Intent intent = new Intent(Home.this, Menu.class);
                    startActivity(intent);
                    break;

            }
            return true;
        }
    };
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.localDirections(this);
        Helpers.localLanguage(this);
        setContentView(R.layout.home_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        userInfo = new UserInfo(this);
        //getExtr
        try {
            // When no extras are present the lookup throws and openSessionsFragment keeps its ""
            // default, which makes NavBottom show the home fragment.
            openSessionsFragment = getIntent().getExtras().getString("openSessionsFragment");

        } catch (Exception e) {

        }
        try {
            go_to = getIntent().getExtras().getString("go_to");
            // If either lookup throws, both values are reset to "" in the catch.
            send_id = getIntent().getExtras().getString("id");
            Log.d(VolleyLog.TAG, "onCreate: openSessionsFragment " + go_to);
            Log.d(VolleyLog.TAG, "onCreate: openSessionsFragment " + openSessionsFragment);
        } catch (Exception e) {
            go_to = "";
            send_id = "";
        }
        // The token request is asynchronous; on failure it only logs a warning and nothing is sent
        // to the server.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(VolleyLog.TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        volley_Send_Token(token);
                        Log.d(VolleyLog.TAG, "onComplete:+token received");
                    }
                });

        // AllFinder has to run before NavBottom, because NavBottom writes to name_title, which
        // AllFinder binds.
        AllFinder();
        NavBottom();
    }


    private void NavBottom() {
        BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The start screen is chosen in order: with no "openSessionsFragment" extra the home
        // fragment shows. A go_to of "SessionPageFragment" opens that page for send_id. Any other
        // case shows the sessions list.
        if (openSessionsFragment.equals("")) {
            FragmentTransaction homee = getSupportFragmentManager().beginTransaction();
            homee.replace(R.id.fragment_container, HomeFragment.newInstance(Home.this, proff_idv));
            homee.commit();
            name_title.setText(getResources().getString(R.string.Service));

        } else if (go_to.equals("SessionPageFragment")) {
            FragmentTransaction homee = getSupportFragmentManager().beginTransaction();
            // setSelectedItemId behaves like a tap, so the listener commits a SessionsFragment
            // first. The commit of homee below then replaces it, leaving SessionPageFragment_0 on
            // screen.
            navigation.setSelectedItemId(R.id.Session);
            homee.replace(R.id.fragment_container, SessionPageFragment_0.newInstance(Home.this, send_id));
            homee.commit();
            name_title.setText(getResources().getString(R.string.Session));

        } else {
            // The listener fired by this selection already commits a SessionsFragment; the
            // transaction below replaces it with another SessionsFragment.
            navigation.setSelectedItemId(R.id.Session);
            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            f.replace(R.id.fragment_container, SessionsFragment.newInstance(Home.this));
            f.commit();
            name_title.setText(getResources().getString(R.string.Session));

        }


    }

    public void AllFinder() {
        LangCode = Locale.getDefault().getLanguage();
        ImageView back_btn = findViewById(R.id.back_btn);
        name_title = findViewById(R.id.name_title);
        name_title.setText(getResources().getString(R.string.Service));
        back_btn.setVisibility(View.GONE);
        Log.d(VolleyLog.TAG, "AllFinder: go_to " + go_to);
        navigation = findViewById(R.id.navigation);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flag is shared by every instance; in this class it is only ever cleared,
        // here.
        isAppRunning = false;

    }

    /**
     * Posts the Firebase token so the server can tie it to this user. The reply and any error are
     * only logged, and nothing in the UI changes.
     */
    void volley_Send_Token(final String token) {
        Log.d(VolleyLog.TAG, "readJSON:gggggggggggg https://service.example/api/SetToken");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/SetToken",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(VolleyLog.TAG, "readJSON:volley_Send_Token " + response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(VolleyLog.TAG, "readJSON:gggggggggggg " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();

                map.put("user_id", "" + userInfo.getKeyID());
                map.put("token", token);
                // Unlike the history request, the language is sent here as a form field rather
                // than a header.
                map.put("lang", LangCode);
                Log.d(VolleyLog.TAG, "getParams: map " + map.keySet());
                return map;

            }
        };

        // One attempt with a 30000 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addToRequestQueue(stringRequest);


    }
    @Override
    public void onBackPressed() {
        // Back closes this activity directly.
        finish();
    }

    public static Context mainActivityContext;
    public static boolean isAppRunning = false;
    @Override
    protected void onRestart() {
        // Selecting the home item goes through the listener, so returning to this activity always
        // reloads HomeFragment and resets the title to Service.
        navigation.setSelectedItemId(R.id.home);
        super.onRestart();
    }
}
