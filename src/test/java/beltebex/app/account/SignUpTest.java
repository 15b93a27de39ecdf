/*
 * Drives the sign-up screen: its city and how-heard pickers, the order in which fields are
 * validated, the server's message for a taken address, and the city list failing when the screen
 * starts offline. A successful sign-up must open the Code screen, finish sign-up, and leave a code
 * in the outbox for the new address.
 */
package beltebex.app.account;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.User.Code;
import beltebex.app.View.Activities.User.Sign_up_Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void newAccountIsRegisteredAndCodeOpens() throws Exception {
        String email = Steps.email();
        Sign_up_Member s = Ui.start(Sign_up_Member.class);
        // pick returns every choice the picker listed, so each check covers the whole list and its
        // order.
        assertEquals(Arrays.asList("Riyadh", "Jeddah", "Dammam"), Steps.pick(s, R.id.City, "Jeddah"));
        assertEquals(Arrays.asList("A friend", "Social media", "Search engine"), Steps.pick(s, R.id.about_us, "Social media"));

        // With both an empty first name and mismatched passwords, the mismatch is reported first;
        // the empty name is reported only once the retyped password matches.
        Steps.fill(s, "", "Test", email, "secret1", "secret2");
        Ui.tap(s.findViewById(R.id.Sign_in));
        assertEquals(s.getString(R.string.faildrepassword), Ui.popup());
        Ui.done();
        Ui.type(s, R.id.Retype_Password, "secret1");
        Ui.tap(s.findViewById(R.id.Sign_in));
        assertEquals(s.getString(R.string.empty_name), Ui.popup());
        Ui.done();

        Ui.type(s, R.id.Firstname, "Lina");
        Ui.tap(s.findViewById(R.id.Sign_in));
        Intent next = Ui.next(s);
        assertEquals(Code.class.getName(), next.getComponent().getClassName());
        // Sign-up finishes itself once Code starts, so Back can't return to the filled form.
        assertTrue(s.isFinishing());
        // A code line for the new address must now be in the outbox.
        assertNotNull(Steps.code(email));
    }

    @Test
    public void cityListWithoutNetworkSaysSoAndFreesTheScreen() throws Exception {
        Sign_up_Member s;
        // The city list is loaded as the screen starts, so only the start runs offline; the popup
        // read after the network is restored comes from that failed load.
        try (AutoCloseable off = Ui.network(false)) {
            s = Ui.start(Sign_up_Member.class);
        }
        assertEquals(s.getString(R.string.PleaseTryAgain), Ui.popup());
    }

    @Test
    public void takenEmailShowsTheServersMessage() {
        Sign_up_Member s = Ui.start(Sign_up_Member.class);
        Steps.fill(s, "Lina", "Test", "customer@app.example", "secret1", "secret1");
        Ui.tap(s.findViewById(R.id.Sign_in));
        assertEquals("This e-mail is already registered", Ui.popup());
        // A taken address leaves the form open with the server's message.
        assertFalse(s.isFinishing());
    }
}
