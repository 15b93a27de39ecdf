package beltebex.app.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.View.Activities.User.Login;

/**
 * The launcher. It has no layout; after a short wait it opens Home for a logged-in user and Login
 * otherwise, then closes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Menu's sign-out starts this screen right after sending removeToken; the wait lets that
     * answer clear the logged-in flag before it is read.
     */
    private static final long DELAY_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserSession userSession = new UserSession(MainActivity.this);
                Intent intent;
                if (userSession.loggedin()) {
                    intent = new Intent(MainActivity.this, Home.class);
                } else {
                    intent = new Intent(MainActivity.this, Login.class);
                }
                startActivity(intent);
                finish();
            }
        }, DELAY_MS);
    }
}
