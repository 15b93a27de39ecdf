package beltebex.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.goodiebag.pinview.Pinview;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Setting.terms_conditions;
import beltebex.app.View.Activities.User.Code;
import beltebex.app.View.Activities.User.Login;
import beltebex.app.View.Activities.User.Sign_up_Member;

import static org.junit.Assert.assertEquals;

/** The account steps the tests of this package share, each done through the app's screens. */
final class Steps {

    private Steps() {
    }

    /** An e-mail no account uses yet. */
    static String email() {
        return "u" + System.nanoTime() + "@test.example";
    }

    /** Taps a picker until it lists its choices, picks the one named and returns all it listed. */
    static List<String> pick(Activity activity, int picker, String name) {
        long[] tapped = {0};
        Ui.until(() -> {
            if (System.currentTimeMillis() - tapped[0] > 300) {
                tapped[0] = System.currentTimeMillis();
                Ui.tap(activity.findViewById(picker));
            }
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null;
        });
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        list.performItemClick(null, names.indexOf(name), names.indexOf(name));
        Ui.idle();
        return names;
    }

    static void fill(Sign_up_Member s, String first, String last, String email, String password, String again) {
        Ui.type(s, R.id.Firstname, first);
        Ui.type(s, R.id.LastName, last);
        Ui.type(s, R.id.Email, email);
        Ui.type(s, R.id.PhoneNumber, "0551234567");
        Ui.type(s, R.id.Password, password);
        Ui.type(s, R.id.Retype_Password, again);
    }

    /** Signs up a new account (Riyadh, heard from a friend) and returns the Code screen it opens. */
    static Code signUp(String email, String password) throws Exception {
        Sign_up_Member s = Ui.start(Sign_up_Member.class);
        fill(s, "Lina", "Test", email, password, password);
        pick(s, R.id.City, "Riyadh");
        pick(s, R.id.about_us, "A friend");
        Ui.tap(s.findViewById(R.id.Sign_in));
        return (Code) Ui.open(Ui.next(s));
    }

    /** The newest code the backend sent to this address. */
    static String code(String email) throws Exception {
        String code = null;
        for (String line : Ui.outbox()) {
            String[] f = line.split("\t");
            if (f[0].equals(email) && f[1].equals("code")) {
                code = f[2];
            }
        }
        return code;
    }

    /** Types the code into the PIN boxes, presses Sign_in and returns the popup's text. */
    static String confirm(Code c, String code) {
        Pinview pin = c.findViewById(R.id.secondPinView);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        Ui.tap(c.findViewById(R.id.Sign_in));
        return Ui.popup();
    }

    /** A new, confirmed account that has agreed to the terms: its Home screen. */
    static Home newUser(String email, String password) throws Exception {
        Code c = signUp(email, password);
        assertEquals("Your account is confirmed", confirm(c, code(email)));
        Ui.done();
        terms_conditions terms = (terms_conditions) Ui.open(Ui.next(c));
        Ui.tap(terms.findViewById(R.id.agree));
        return (Home) Ui.open(Ui.next(terms));
    }

    /** Types the e-mail and password into a new Login screen and presses Sign_in. */
    static Login login(String email, String password) {
        Login login = Ui.start(Login.class);
        Ui.type(login, R.id.email, email);
        Ui.type(login, R.id.password, password);
        Ui.tap(login.findViewById(R.id.Sign_in));
        return login;
    }

    /** Presses the device's Back key. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.idle();
    }
}
