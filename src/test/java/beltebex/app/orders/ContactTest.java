/*
 * Tests the Contact us screen reached from Home's menu. The support phone is shown and called only
 * after CALL_PHONE is granted. The complaint and suggestion forms each send a message, thank the
 * user and return to Home. Ui.outbox then shows the two messages as sent. Each is a tab-separated
 * line holding "support", the kind and the form's fields.
 */
package beltebex.app.orders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Both tests start here, logged in as user 201 on the Contact_us screen.
     */
    private static Activity contactUs() throws Exception {
        Ui.login(201);
        return Ui.fromMenu(R.id.Contact_us);
    }

    @Test
    public void showsTheSupportPhoneAndCallsItOncePermitted() throws Exception {
        Activity contact = contactUs();
        // Polls until the support number has loaded into the phone view.
        Ui.until(() -> Ui.text(contact, R.id.phone).equals("+966112345678"));
        Ui.tap(contact.findViewById(R.id.call));
        // Without the permission the tap asks for CALL_PHONE instead of calling; Robolectric
        // records that request as a started intent with ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Ui.next(contact).getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(contact).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Ui.tap(contact.findViewById(R.id.call));
        // Once granted, the same tap starts ACTION_CALL with a tel: URI of the shown number.
        Intent call = Ui.next(contact);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+966112345678", call.getDataString());
    }

    @Test
    public void complaintAndSuggestionReachSupportThenHome() throws Exception {
        Activity contact = contactUs();
        Ui.tap(contact.findViewById(R.id.complaints));
        // Ui.open starts the complaint form from the intent that the contact screen started.
        Activity complaint = Ui.open(Ui.next(contact));
        Ui.type(complaint, R.id.name, "Noura");
        Ui.type(complaint, R.id.email, "customer@app.example");
        Ui.type(complaint, R.id.message, "The provider came late");
        Ui.tap(complaint.findViewById(R.id.send));
        assertEquals("Thank you, we received your message", Ui.popup());
        Ui.done();
        assertEquals(Home.class.getName(), Ui.next(complaint).getComponent().getClassName());

        Ui.tap(contact.findViewById(R.id.Suggestion));
        Activity suggestion = Ui.open(Ui.next(contact));
        // Sending with an empty message is refused and no screen is started. Name and email may
        // stay empty, as the second send shows.
        Ui.tap(suggestion.findViewById(R.id.send));
        assertEquals("Please write your message", Ui.popup());
        Ui.done();
        assertNull(shadowOf(suggestion).getNextStartedActivity());
        Ui.type(suggestion, R.id.message, "Add evening slots");
        Ui.tap(suggestion.findViewById(R.id.send));
        assertEquals("Thank you, we received your message", Ui.popup());
        Ui.done();
        assertEquals(Home.class.getName(), Ui.next(suggestion).getComponent().getClassName());

        // The last two outbox lines are the complaint, then the suggestion. Fields are joined as
        // "name=…; email=…; message=…", and empty ones show as "name=".
        List<String> outbox = Ui.outbox();
        assertEquals("support\tcomplaint\tname=Noura; email=customer@app.example; message=The provider came late",
                outbox.get(outbox.size() - 2));
        assertEquals("support\tsuggestion\tname=; email=; message=Add evening slots", outbox.get(outbox.size() - 1));
    }
}
