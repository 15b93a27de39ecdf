/*
 * Tests the two order buttons on ProviderProfile as user 201, who is logged in before every test.
 * A new booking without a provider shows a see-all-offers row; opening its single offer and
 * choosing Fahd Nasser returns to Home, where that session now carries him and the booked date.
 * Cancelling Sara Ali's held favourite booking shows a 25 SAR fee, and afterwards her booking is
 * no longer the newest open one. For a rescheduled order, cancel only shows a notice and starts
 * nothing.
 */
package beltebex.app.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Provider.ProviderProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Accepting an offer and cancelling a booking from the provider's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class ProfileOrderTest {

    @Before
    public void login() {
        Ui.login(201);
    }

    @Test
    public void acceptOfferFromProfile() throws Exception {
        // A new booking of a water heater installation, which only Fahd offers.
        Activity home = Ui.book(Steps.maps("new", "", "2031-3-7", 22));
        View booking = Ui.rows(home, R.id.recyclerView, 1).get(0);
        // A booking without a provider shows the view-all-offers text where a name would be.
        assertEquals(home.getString(R.string.clicktoviewalloffers), Ui.text(booking, R.id.name));
        Ui.tap(booking);
        // After the tap, the same list on Home holds the offers, one row here, Fahd's.
        View offer = Ui.rows(home, R.id.recyclerView, 1).get(0);
        Ui.tap(offer);
        ProviderProfile fahd = Steps.profile(Ui.next(home));
        assertEquals("Fahd Nasser", Ui.text(fahd, R.id.name));

        // Choosing accepts the offer; Ui.done dismisses the confirmation popup, after which the
        // profile has started Home.
        Ui.tap(fahd.findViewById(R.id.choose));
        assertEquals("You accepted this provider's offer", Ui.popup());
        Ui.done();
        // Home; on its sessions tab the booking now has its provider.
        Intent next = Ui.next(fahd);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        View accepted = Steps.sessions(next, 1).get(0);
        assertEquals("Fahd Nasser", Ui.text(accepted, R.id.name));
        // The booked date 2031-3-7 appears on the sessions tab as 07 March 2031.
        assertEquals("07 March 2031", Ui.text(accepted, R.id.rat));
    }

    @Test
    public void cancelFromProfileShowsFeeUnlessRescheduled() throws Exception {
        // A held booking: Sara, booked as a favourite, for sofa cleaning.
        Activity home = Ui.book(Steps.maps("fav", "103", "2031-4-9", 12));
        View booking = Ui.rows(home, R.id.recyclerView, 1).get(0);
        assertEquals("Sara Ali", Ui.text(booking, R.id.name));
        assertEquals("09 April 2031", Ui.text(booking, R.id.rat));
        Ui.tap(booking);
        ProviderProfile sara = Steps.profile(Ui.next(home));
        Thread.sleep(500); // GetSettings, sent with ViewProvider, has answered too
        // Running the queue after the sleep lets the answers that arrived during it reach the
        // profile before cancel is tapped.
        Ui.idle();

        Ui.tap(sara.findViewById(R.id.cancel));
        Dialog ask = Ui.popupDialog();
        assertEquals(sara.getString(R.string.cancel_booking), Ui.popup());
        // The confirmation dialog's message is the charged string, then the fee 25, then the SAR
        // string, separated by single spaces.
        assertEquals(sara.getString(R.string.charged) + " 25 " + sara.getString(R.string.SAR),
                Ui.text(ask.findViewById(R.id.mes_dialog)));
        Ui.done();
        // Confirming the first dialog brings up a second popup, the cancellation notice, which
        // must also be dismissed before Home starts.
        assertEquals("Your booking was cancelled", Ui.popup());
        Ui.done();
        Intent next = Ui.next(sara);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        // The newest open booking is no longer Sara's.
        assertFalse(Ui.text(Steps.sessions(next, 1).get(0), R.id.rat).equals("09 April 2031"));

        // Order 509 was rescheduled: cancel only tells so and sends nothing.
        ProviderProfile rescheduled = Steps.profile(Steps.held("103", "509", "1"));
        Ui.tap(rescheduled.findViewById(R.id.cancel));
        Dialog notice = Ui.popupDialog();
        assertEquals(rescheduled.getString(R.string.RescheduleStateUnCanceled),
                Ui.text(notice.findViewById(R.id.mes_dialog)));
        Ui.done();
        // The wait and idle give any request time to return; the notice must still be the newest
        // dialog, now closed, with no activity started.
        Thread.sleep(1000);
        Ui.idle();
        assertEquals(notice, ShadowDialog.getLatestDialog());
        assertFalse(notice.isShowing());
        assertNull(shadowOf(rescheduled).getNextStartedActivity());
    }
}
