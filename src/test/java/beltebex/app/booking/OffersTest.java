/*
 * Checks the offers page that a new booking opens in Home. Ui.book makes a booking from map extras
 * and returns Home. offersOfNewBooking then taps the newest session row and waits for priced
 * offers. One test checks prices after the offer code and the countdown text. It also checks that
 * a second Home, opened for booking 504, leaves the first page able to refresh. The other test
 * accepts an offer and finds the booking listed with that provider and price.
 */
package beltebex.app.booking;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class OffersTest {

    /** Opens the new booking (the newest row) and waits for at least count offers. */
    private static RecyclerView offersOfNewBooking(Home home, int count) {
        Ui.tap(Book.sessions(home).getChildAt(0).findViewById(R.id.line_onclick));
        RecyclerView offers = home.findViewById(R.id.recyclerView);
        // Waits for the adapter to exist and hold count items, and for the first row to show a
        // price. getItemCount also counts rows off screen, unlike Book.rows.
        Ui.until(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() >= count
                && Book.rows(offers).get(0).contains("SAR"));
        return offers;
    }

    @Test
    public void offersWithPricesAndTheTimeLeft() throws Exception {
        Book.login();
        // Sub-profession 11 with the SAVE10 code, so every offer price below is reduced by 10%.
        Home home = Ui.book(Book.toMap("2031-6-1", "SAVE10", 11));
        List<String> offers = Book.rows(offersOfNewBooking(home, 3));
        // 100 and 90 SAR less the code's 10%; the third offer is below the screen's edge
        assertTrue(offers.toString(), offers.get(0).startsWith("Ahmed Saleh | 4.5 |") && offers.get(0).contains("90 SAR"));
        assertTrue(offers.toString(), offers.get(1).startsWith("Khalid Omar") && offers.get(1).contains("81 SAR"));
        String left = Ui.text(home, R.id.countDownTextview);
        // The regex accepts "00:29:ss" or "00:30:00", for example "00:29:47", so the countdown
        // must be within its first minute from thirty.
        assertTrue(left, left.matches("00:(29:[0-5]\\d|30:00)"));

        // These extras ask Home to open the sessions fragment on booking 504's offers page, as a
        // second Home on top of the first.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("openSessionsFragment", "open")
                .putExtra("go_to", "SessionPageFragment").putExtra("id", "504");
        Home over = Ui.start(Home.class, notice);
        // Booking 504 is shown with the booking_new popup, and its page hides the countdown.
        assertEquals(over.getString(R.string.booking_new), Ui.popup());
        assertEquals(View.GONE, over.findViewById(R.id.countDownTextview).getVisibility());

        // the first booking's page still refreshes its own offers
        Ui.done();
        // Pulls the first Home's swipe container 600 px to refresh its page, then waits for the UI
        // to settle.
        Ui.drag(home.findViewById(R.id.swipeContainer), 600);
        Ui.settled();
        // The countdown is visible again and Ahmed Saleh still leads, so the first page kept its
        // own booking.
        assertEquals(View.VISIBLE, home.findViewById(R.id.countDownTextview).getVisibility());
        assertTrue(Book.rows(home.findViewById(R.id.recyclerView)).get(0).startsWith("Ahmed Saleh"));
    }

    @Test
    public void acceptAnOfferGivesTheBookingThatProvider() throws Exception {
        Book.login();
        // Offer code "0" is what SelectDate sends for an empty field, so here no code applies.
        Home home = Ui.book(Book.toMap("2031-4-2", "0", 13));
        RecyclerView offers = offersOfNewBooking(home, 1);
        assertTrue(Book.rows(offers).get(0), Book.rows(offers).get(0).startsWith("Khalid Omar"));
        Ui.tap(offers.getChildAt(0).findViewById(R.id.choose));
        // Choosing an offer first asks for confirmation; pressing done on it accepts, and a second
        // popup confirms.
        assertEquals(home.getString(R.string.are_sure), Ui.popup());
        Ui.done();
        assertEquals("You accepted this provider's offer", Ui.popup());
        Ui.done();

        // Home is reopened from the intent that followed. The Session tab's newest row must now
        // carry Khalid Omar, the booking's date and 70 SAR.
        Home again = (Home) Ui.open(Ui.next(home));
        Ui.tap(again.findViewById(R.id.Session));
        String row = Book.rows(Book.sessions(again)).get(0);
        assertTrue(row, row.startsWith("Khalid Omar | 02 April 2031 | 70 SAR"));
    }
}
