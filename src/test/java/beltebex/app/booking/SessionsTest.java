package beltebex.app.booking;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import beltebex.app.Model.Row_Sessions;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Fragments.SessionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class SessionsTest {

    /** The bookings the list holds (its rows, also those scrolled off screen). */
    @SuppressWarnings("unchecked")
    private static List<Row_Sessions> loaded(Home home) throws ReflectiveOperationException {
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
        Ui.until(() -> loaded.size() == 5);
        assertEquals(home.getString(R.string.clicktoviewalloffers), Book.rows(list).get(0));

        Ui.drag(list, -1000);
        Ui.until(() -> loaded.size() > 5);
        long end = System.currentTimeMillis() + 1500;
        Ui.until(() -> System.currentTimeMillis() > end);
        Set<Integer> ids = new HashSet<>();
        for (Row_Sessions row : loaded) {
            assertTrue("booking " + row.getId() + " shown twice", ids.add(row.getId()));
        }
        boolean dated = false;
        for (String row : Book.rows(list)) {
            dated |= row.matches("\\w+ \\w+ \\| \\d\\d \\w+ \\d{4} \\| [\\d.]+ SAR.*");
        }
        assertTrue(Book.rows(list).toString(), dated);

        Ui.drag(list, 3000);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        Ui.drag(swipe, 600);
        Ui.until(() -> !swipe.isRefreshing());
        assertEquals(5, loaded.size());
        assertEquals(home.getString(R.string.clicktoviewalloffers), Book.rows(list).get(0));
    }
}
