package beltebex.app.Presenter.Pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in flag in its own private "usersession" SharedPreferences file, apart from
 * "userinfo", so UserInfo.clearUserInfo leaves it alone; callers reset it with setLoggedin(false).
 */
public class UserSession {
    private static final String PREF_NAME = "usersession";
    private static final String KEY_LOGGEDIN = "loggedin";
    Context ctx;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public UserSession(Context ctx) {
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setLoggedin(boolean loggedin) {
        editor.putBoolean(KEY_LOGGEDIN, loggedin);
        editor.apply();
    }

    public boolean loggedin() {
        // false until setLoggedin(true) has been stored.
        return prefs.getBoolean(KEY_LOGGEDIN, false);
    }
}
