/*
 * Drives the settings Menu opened from Home: signing out with and without a network, switching the
 * language, and going back to Home. tokens reads the file where the backend stub keeps push
 * tokens; the sign-out test polls it until the device's token is registered for user 201, then
 * checks that the token is gone. switchLanguage picks the first entry of the language dialog and
 * returns the Home that Menu starts as it finishes, so two calls go to Arabic and back. The back
 * test saves Home's state while Menu covers it, as Android would, then checks which tab comes
 * back.
 */
package beltebex.app.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.MainActivity;
import beltebex.app.View.Activities.Menu;
import beltebex.app.View.Activities.User.Login;
import beltebex.app.View.Fragments.HomeFragment;
import beltebex.app.View.Fragments.SessionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The push tokens the backend keeps, one "<user_id>\t<token>\t<lang>" line each. */
    static String tokens() throws Exception {
        // The path is relative to the working directory of the test run, and the whole file is
        // read as UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/tokens.txt")), StandardCharsets.UTF_8);
    }

    static String title(Home home) {
        return Ui.text(home, R.id.name_title);
    }

    /** Home → Setting → lang, picks the one language offered: the Home the app restarts at. */
    static Home switchLanguage(Home home) throws Exception {
        Menu menu = Ui.menu(home);
        Ui.tap(menu.findViewById(R.id.lang));
        ListView list = ((AlertDialog) Ui.dialog()).getListView();
        // Position 0 is the only language offered, so each call switches to the other language.
        list.performItemClick(null, 0, 0);
        Ui.idle();
        assertTrue(menu.isFinishing());
        return (Home) Ui.open(Ui.next(menu));
    }

    @Test
    public void signOutDropsThePushTokenAndReturnsToLogin() throws Exception {
        Login login = Steps.login("customer@app.example", "secret123");
        Home home = (Home) Ui.open(Ui.next(login));
        // The token is registered in the background after login, so the test polls the file; the
        // trailing "\ten\n" also checks the language column and that the line is complete.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        Ui.until(() -> {
            try {
                // The polled lambda cannot throw a checked exception, so a read failure is wrapped
                // to fail the test.
                return tokens().contains("201\t" + token + "\ten\n");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Menu menu = Ui.menu(home);
        Ui.tap(menu.findViewById(R.id.Sign_out));
        Intent next = Ui.next(menu);
        assertTrue(menu.isFinishing());
        UserSession session = new UserSession(menu);
        // The session may be cleared only after the backend answers, so the test polls instead of
        // checking once.
        Ui.until(() -> !session.loggedin());
        assertEquals(0, new UserInfo(menu).getKeyID());
        // No token line may remain for user 201, not just the one for this device.
        assertFalse(tokens().contains("201\t"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With the session cleared, the next app start goes to Login.
        assertEquals(Login.class.getName(), LoginTest.launch());
    }

    @Test
    public void signOutWithoutNetworkStillSignsOutHere() throws Exception {
        Ui.login(201);
        Menu menu = Ui.start(Menu.class);
        // Closing the resource restores the network; only the sign-out tap happens while the
        // network is off.
        try (AutoCloseable off = Ui.network(false)) {
            Ui.tap(menu.findViewById(R.id.Sign_out));
        }
        // Sign-out still clears the local session and user ID when the backend can't be reached.
        assertFalse(new UserSession(menu).loggedin());
        assertEquals(0, new UserInfo(menu).getKeyID());
    }

    @Test
    public void languageSwitchRestartsHomeInArabicAndBack() throws Exception {
        Home home = (Home) Ui.open(Ui.next(Steps.login("customer@app.example", "secret123")));
        home = switchLanguage(home);
        assertEquals("الخدمات", title(home));
        // The switch must also flip the window's layout direction, to right-to-left for Arabic and
        // back to left-to-right.
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());

        home = switchLanguage(home);
        assertEquals("Services", title(home));
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void backFromMenuShowsTheServicesTab() throws Exception {
        Intent start = Ui.next(Steps.login("customer@app.example", "secret123"));
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, start).setup();
        Home home = controller.get();
        // Switching to the sessions tab first lets the test see that returning from Menu does not
        // keep it.
        Ui.tap(home.findViewById(R.id.Session));
        assertEquals(home.getString(R.string.Session), title(home));

        Menu menu = Ui.menu(home);
        // Pauses and stops Home and saves its state, as the system does while Menu is on top.
        controller.pause().stop().saveInstanceState(new Bundle());
        Ui.tap(menu.findViewById(R.id.back_btn));
        assertTrue(menu.isFinishing());
        // Brings Home back as it would be after Menu finishes.
        controller.restart().resume();
        Ui.idle();

        assertEquals(home.getString(R.string.Service), title(home));
        // Both the title and the fragment in the container must show the services tab.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
