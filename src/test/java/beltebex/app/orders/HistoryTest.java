/*
 * Drives the two bookings lists as user 201 under Robolectric. It opens the booking history and
 * the My Bookings screen from one Menu and checks that both show the same order rows. It then taps
 * rows in different states and checks which screen each one starts, if any. Rows are found through
 * Orders.row, which scrolls the RecyclerView one position at a time and matches on the row's
 * visible texts, so every assertion depends on the date and id strings the rows show.
 */
package beltebex.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.History_Booking;
import beltebex.app.View.Activities.Menu;
import beltebex.app.View.Activities.Provider.ProviderProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void bookingsListTheOrdersAndOpenEachByItsState() throws Exception {
        Ui.login(201);
        Menu menu = Ui.start(Menu.class);
        Ui.tap(menu.findViewById(R.id.Booking_history));
        // The history screen is kept so that the loop below can run the same row checks on it and
        // on the My Bookings screen.
        Activity history = Ui.open(Ui.next(menu));
        Ui.tap(menu.findViewById(R.id.My_Bookings));
        Intent next = Ui.next(menu);
        assertEquals(History_Booking.class.getName(), next.getComponent().getClassName());
        Activity bookings = Ui.open(next);
        for (Activity screen : new Activity[]{history, bookings}) {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // Waits until the adapter holds at least six items, because searching a shorter list
            // would make Orders.row fail with "no row shows".
            Ui.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
            // Orders.texts joins the row's visible TextView texts in layout order, with each one
            // followed by "|", so hidden views add nothing to this string.
            assertEquals("Ahmed Saleh|10:30 2030-05-10|162 SAR|incl. VAT|",
                    Orders.texts(Orders.row(list, "10:30 2030-05-10")));
            // This only checks that a row for order 505 exists; the trailing space keeps it from
            // matching a longer id such as #5050.
            Orders.row(list, "#505 ");
        }
        RecyclerView list = bookings.findViewById(R.id.recyclerView);

        // The 2024 row is order 506, and its extras open ActiveSession in the finish state.
        Ui.tap(Orders.row(list, "08:00 2024-01-10"));
        Intent finished = Ui.next(bookings);
        assertEquals(ActiveSession.class.getName(), finished.getComponent().getClassName());
        assertEquals("506", finished.getStringExtra("order_id"));
        assertEquals("finish", finished.getStringExtra("Status"));

        Ui.tap(Orders.row(list, "#505 "));
        // Tapping order 505's row starts no activity, which shows as an empty started-activity
        // queue on the shadow.
        assertNull(shadowOf(bookings).getNextStartedActivity());

        // The 2030 row, order 501, opens ProviderProfile for provider 101 instead of a session.
        Ui.tap(Orders.row(list, "10:30 2030-05-10"));
        Intent accepted = Ui.next(bookings);
        assertEquals(ProviderProfile.class.getName(), accepted.getComponent().getClassName());
        assertEquals("501", accepted.getStringExtra("order_id"));
        assertEquals("101", accepted.getStringExtra("provider_id"));
    }
}
