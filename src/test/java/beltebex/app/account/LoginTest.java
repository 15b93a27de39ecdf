/*
 * Drives the Login and ResetPassword screens against the backend's fixed accounts and checks where
 * each outcome leads. launch starts the launcher activity, advances the main looper past its delay
 * and returns the screen it started, so a test can see whether a stored session survives to the
 * next app start. The login test covers an empty field, a wrong password, an account still waiting
 * for its code and a confirmed account. The recovery test covers an unknown address and the outbox
 * line written for a known one.
 */
package beltebex.app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.MainActivity;
import beltebex.app.View.Activities.User.Code;
import beltebex.app.View.Activities.User.Login;
import beltebex.app.View.Activities.User.ResetPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts the launcher screen and returns the class name of the screen it routes to after its wait. */
    static String launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1600 ms of looper time lets the launcher's delayed routing run; with less,
        // getNextStartedActivity returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginChecksFieldsAndRoutesByAccountState() {
        // Two spaces still count as an empty e-mail, so the check is not a plain length test.
        Login login = Steps.login("  ", "secret123");
        assertEquals(login.getString(R.string.empty_email), Ui.popup());
        Ui.done();

        Steps.login("customer@app.example", "wrong-pass");
        assertEquals("Wrong e-mail or password", Ui.popup());

        // An account that has not entered its code goes to the Code screen and is not logged in.
        login = Steps.login("pending@app.example", "secret123");
        assertEquals(Code.class.getName(), Ui.next(login).getComponent().getClassName());
        assertFalse(new UserSession(login).loggedin());

        login = Steps.login("customer@app.example", "secret123");
        assertEquals(Home.class.getName(), Ui.next(login).getComponent().getClassName());
        assertTrue(new UserSession(login).loggedin());
        // After a login, the launcher routes straight to Home, which shows the session was stored
        // and not just held in memory.
        assertEquals(Home.class.getName(), launch());
    }

    @Test
    public void recoveryMailGoesToTheOutboxAndOkReturnsToLogin() throws Exception {
        Login login = Ui.start(Login.class);
        Ui.tap(login.findViewById(R.id.recovermy));
        Intent next = Ui.next(login);
        // Login stays open under ResetPassword, so finishing the reset screen returns to it.
        assertFalse(login.isFinishing());
        ResetPassword reset = (ResetPassword) Ui.open(next);

        Ui.type(reset, R.id.email, "nobody@test.example");
        Ui.tap(reset.findViewById(R.id.save));
        assertEquals("No account uses this e-mail", Ui.popup());
        Ui.done();
        // An unknown address keeps the reset screen open so the user can try again.
        assertFalse(reset.isFinishing());

        Ui.type(reset, R.id.email, "customer@app.example");
        Ui.tap(reset.findViewById(R.id.save));
        assertEquals("We sent you an e-mail to reset your password", Ui.popup());
        List<String> outbox = Ui.outbox();
        // Outbox lines are tab-separated (address, kind, then payload), and the newest line is
        // last.
        assertTrue(outbox.get(outbox.size() - 1).startsWith("customer@app.example\trecover\t"));
        Ui.done();
        // Dismissing the success popup finishes the reset screen.
        assertTrue(reset.isFinishing());
    }
}
