/*
 * Checks Home's two-level profession list. Four main professions load, and tapping one fills the
 * second list with its sub-professions. A pull to refresh keeps them, and tapping another main
 * profession swaps them out. Book.rows reads each list's visible text, and Ui.until polls between
 * steps.
 */
package beltebex.app.booking;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void mainProfessionsThenSubProfessionsPullRefreshesAndAnotherReplaces() throws Exception {
        Book.login();
        Home home = Ui.start(Home.class);
        RecyclerView main = home.findViewById(R.id.recyclerView), sub = home.findViewById(R.id.recyclerView_sub);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        Ui.until(() -> main.getChildCount() == 4);
        assertEquals(Arrays.asList("Cleaning", "Plumbing", "Electrical", "Painting"), Book.rows(main));

        // Index 2 is Electrical, whose sub-professions are Wiring and Lighting installation.
        Ui.tap(main.getChildAt(2).findViewById(R.id.line));
        Ui.until(() -> sub.getChildCount() > 0);
        assertEquals(Arrays.asList("Wiring", "Lighting installation"), Book.rows(sub));

        Ui.drag(swipe, 600);
        // The 600 px drag must start a refresh. Once the spinner stops, the same two
        // sub-professions are listed again.
        assertTrue(swipe.isRefreshing());
        Ui.until(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("Wiring", "Lighting installation"), Book.rows(sub));

        // Another main profession replaces the sub-professions.
        Ui.tap(main.getChildAt(1).findViewById(R.id.line));
        // Waits on a Plumbing row, since the old rows can stay until the new answer lands. The
        // equality check then proves none of Electrical's rows remain.
        Ui.until(() -> Book.rows(sub).contains("Leak repair"));
        assertEquals(Arrays.asList("Leak repair", "Water heater installation"), Book.rows(sub));
    }
}
