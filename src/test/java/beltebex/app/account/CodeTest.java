/*
 * Checks the account-confirmation screen that sign-up opens. Each test signs up a fresh address
 * through Steps, reads the code the backend wrote to its outbox, types it into the Code screen,
 * and follows the intents that screen starts. The tests cover a wrong code leaving the screen open
 * and the resend button appearing only after the countdown ends. They also check that a resent
 * code replaces the old one, that agreeing to the terms logs the user in, and that Back from the
 * terms logs them out.
 */
package beltebex.app.account;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Setting.terms_conditions;
import beltebex.app.View.Activities.User.Code;
import beltebex.app.View.Activities.User.Sign_up_Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {

    @Test
    public void outboxCodeConfirmsAndAgreeingToTermsOpensHome() throws Exception {
        String email = Steps.email();
        Code c = Steps.signUp(email, "secret1");
        String code = Steps.code(email);
        // Leaving and returning before typing checks that the Code screen still accepts input
        // after going to the background.
        Ui.away(c);  // the code is read in the messages app
        // The wrong code is chosen so that it can never equal the real one: if the outbox code is
        // "1234" the test types "4321", otherwise it types "1234".
        assertEquals("Wrong code", Steps.confirm(c, code.equals("1234") ? "4321" : "1234"));
        Ui.done();
        // A wrong code must leave the screen open, or the second attempt below would type into a
        // finishing activity.
        assertFalse(c.isFinishing());

        assertEquals("Your account is confirmed", Steps.confirm(c, code));
        Ui.done();
        // A confirmed account goes to the terms screen first, not to Home; the session is only set
        // after agreeing.
        Intent next = Ui.next(c);
        assertEquals(terms_conditions.class.getName(), next.getComponent().getClassName());
        terms_conditions terms = (terms_conditions) Ui.open(next);
        Ui.away(terms);
        Ui.tap(terms.findViewById(R.id.agree));
        assertEquals(Home.class.getName(), Ui.next(terms).getComponent().getClassName());
        // A fresh UserSession on the terms context reads the stored flag, so this checks the login
        // was persisted.
        assertTrue(new UserSession(terms).loggedin());
    }

    @Test
    public void resentCodeReplacesTheOldOne() throws Exception {
        String email = Steps.email();
        Code c = Steps.signUp(email, "secret1");
        String old = Steps.code(email);
        View resend = c.findViewById(R.id.create);
        // The resend button stays hidden while the countdown runs.
        assertEquals(View.GONE, resend.getVisibility());
        // Advancing the main looper's clock by 61 seconds lets every posted countdown tick run, so
        // the timer reaches 0 and the button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0", Ui.text(c, R.id.timer));
        assertEquals(View.VISIBLE, resend.getVisibility());

        Ui.tap(resend);
        // Waits until the tap has hidden the button again before the outbox is read, so the lookup
        // finds the resent code.
        Ui.until(() -> resend.getVisibility() == View.GONE);
        String code = Steps.code(email);
        assertNotEquals(old, code);
        // The first code must be refused once a new one has been sent.
        assertEquals("Wrong code", Steps.confirm(c, old));
        Ui.done();
        assertEquals("Your account is confirmed", Steps.confirm(c, code));
    }

    @Test
    public void backFromTermsLogsOutAndOpensSignUp() throws Exception {
        String email = Steps.email();
        Code c = Steps.signUp(email, "secret1");
        Steps.confirm(c, Steps.code(email));
        Ui.done();
        terms_conditions terms = (terms_conditions) Ui.open(Ui.next(c));
        TextView text = terms.findViewById(R.id.terms);
        // The terms text fills in later, so the test waits for it before checking its start.
        Ui.until(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("Terms and conditions\n1. Bookings are made"));

        // Back from the terms clears both the session flag and the stored user ID, which falls
        // back to 0, and starts sign-up again.
        Steps.back(terms);
        assertEquals(Sign_up_Member.class.getName(), Ui.next(terms).getComponent().getClassName());
        assertFalse(new UserSession(terms).loggedin());
        assertEquals(0, new UserInfo(terms).getKeyID());
    }
}
