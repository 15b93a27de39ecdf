/*
 * Tests Home's bookings list and its rows. The first test makes two bookings so the list spans
 * more than a page. It reads the fragment's backing list by reflection to count loaded bookings,
 * including those off screen. It scrolls to load more and checks that no booking id repeats, then
 * pulls to refresh and finds the first page alone. The second test leaves session screens while
 * the network is off and passes if their failed answers raise nothing. The third binds
 * Adabter_Sessions rows directly to check that only a rescheduled booking shows its schedule
 * state.
 */
package beltebex.app.booking;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.Presenter.Adapter.Adabter_Sessions;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Fragments.SessionsFragment;

import android.view.View;
import android.widget.FrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class SessionsTest {

    /** The bookings the list holds (its rows, also those scrolled off screen). */
    @SuppressWarnings("unchecked")
    private static List<Row_Sessions> loaded(Home home) throws ReflectiveOperationException {
        // Reads SessionsFragment's private arrayList from the fragment in fragment_container. The
        // caller keeps this object and polls its size, so this works only while the fragment keeps
        // filling the same list.
        Field rows = SessionsFragment.class.getDeclaredField("arrayList");
        rows.setAccessible(true);
        return (List<Row_Sessions>) rows.get(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void bookingsPageByPageWithoutRepeatsAndPullRefreshes() throws Exception {
        Book.login();
        Ui.book(Book.toMap("2031-5-21", "0", 12));  // with the data file's open bookings, more than a page
        Home home = Ui.book(Book.toMap("2031-5-20", "0", 11));
        RecyclerView list = Book.sessions(home);
        List<Row_Sessions> loaded = loaded(home);
        // Five bookings make the first page here.
        Ui.until(() -> loaded.size() == 5);
        assertEquals(home.getString(R.string.clicktoviewalloffers), Book.rows(list).get(0));

        // A negative drag of 1000 px scrolls toward the list's end, which asks for the next page.
        Ui.drag(list, -1000);
        Ui.until(() -> loaded.size() > 5);
        // Waits a further 1.5 s of wall time, so late answers for the same page can land before
        // the repeat check.
        long end = System.currentTimeMillis() + 1500;
        Ui.until(() -> System.currentTimeMillis() > end);
        Set<Integer> ids = new HashSet<>();
        for (Row_Sessions row : loaded) {
            // Set.add returns false for an id already seen, and the message names the repeated
            // booking.
            assertTrue("booking " + row.getId() + " shown twice", ids.add(row.getId()));
        }
        boolean dated = false;
        for (String row : Book.rows(list)) {
            // Matches a row such as "Sara Ali | 02 January 2031 | 150 SAR": a two-word name, a
            // two-digit day, a month name and year, then a price.
            dated |= row.matches("\\w+ \\w+ \\| \\d\\d \\w+ \\d{4} \\| [\\d.]+ SAR.*");
        }
        assertTrue(Book.rows(list).toString(), dated);

        // Scrolls back to the top so the swipe container can start a refresh.
        Ui.drag(list, 3000);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        Ui.drag(swipe, 600);
        Ui.until(() -> !swipe.isRefreshing());
        // After the refresh the list holds the first five bookings again, not the later pages.
        assertEquals(5, loaded.size());
        assertEquals(home.getString(R.string.clicktoviewalloffers), Book.rows(list).get(0));
    }

    @Test
    public void sessionScreensLeftBeforeTheirFailedAnswersStayQuiet() throws Exception {
        Book.login();
        Intent offers = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("openSessionsFragment", "open")
                .putExtra("go_to", "SessionPageFragment").putExtra("id", "504");
        // While the network is off, requests fail until the try block closes the handle. The test
        // passes if leaving each screen before its answer fails raises nothing.
        try (AutoCloseable off = Ui.network(false)) {
            Home home = Ui.start(Home.class);
            Ui.tap(home.findViewById(R.id.Session));  // the bookings list asks, and is left
            Ui.tap(home.findViewById(R.id.home));
            Home page = Ui.start(Home.class, offers);  // so is a booking's offers page
            Ui.tap(page.findViewById(R.id.home));
        }
    }

    @Test
    public void onlyARescheduledBookingShowsItsState() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the app theme on the application context that the adapter inflates rows from.
        app.setTheme(R.style.AppTheme);
        // Both rows share name, time, date, rating and price. They differ in state, reschedule
        // against waiting, and in their last two fields.
        Adabter_Sessions adapter = new Adabter_Sessions(app, Arrays.asList(
                new Row_Sessions(1, "Sara Ali", "", "09:05", "2031-01-02", "4.9", "reschedule", "103", "150", "", "", "1", "1"),
                new Row_Sessions(2, "Sara Ali", "", "09:05", "2031-01-02", "4.9", "waiting", "103", "150", "", "", "0", "0")));
        // A bare FrameLayout serves as the parent. The same holder is bound twice, so the second
        // bind must hide what the first one showed.
        Adabter_Sessions.MyViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_linearScheduleState).getVisibility());
        assertEquals(app.getString(R.string.RescheduleStateHold), Ui.text(row.itemView, R.id.tv_rescheduleState));
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ll_linearScheduleState).getVisibility());
    }
}
