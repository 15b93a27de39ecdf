/*
 * Drives Home's service picker under Robolectric and checks what happens when the user confirms.
 * Book.login grants fine and coarse location, and the shadowed LocationManager gets a GPS fix at a
 * fixed point. The test confirms three times: first with nothing ticked, then with two
 * sub-professions ticked, then with one. The first two confirms each give a popup, which
 * Book.popupDone reads and dismisses so the next tap reaches Home. The last confirm starts
 * SelectDate with the ticked id.
 */
package beltebex.app.booking;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.SelectDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {

    @Test
    public void tickedServicesAtTheDeviceLocationOpenSelectDate() {
        Book.login();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7136);
        here.setLongitude(46.6753);
        // The GPS provider is enabled and given a last known fix, so the screen has a device
        // location to work from.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Home home = Ui.start(Home.class);
        RecyclerView main = home.findViewById(R.id.recyclerView), sub = home.findViewById(R.id.recyclerView_sub);
        View confirm = home.findViewById(R.id.btn_confirmProfession);
        // Waits until all four main professions are laid out, so getChildAt below finds real rows.
        Ui.until(() -> main.getChildCount() == 4);
        Ui.tap(confirm);
        // Confirming with nothing ticked only brings up the choose prompt.
        assertEquals(home.getString(R.string.ChooseSubProfession), Book.popupDone());

        // Tapping the first main row fills the second list with its sub-professions, three rows
        // here.
        Ui.tap(main.getChildAt(0).findViewById(R.id.line));
        Ui.until(() -> sub.getChildCount() == 3);
        Ui.tap(sub.getChildAt(1).findViewById(R.id.cb_checkProfession));
        Ui.tap(sub.getChildAt(2).findViewById(R.id.cb_checkProfession));
        Ui.tap(confirm);
        // The two ticked sub-professions are refused together; no screen is started.
        assertEquals("No provider offers all of the chosen services right now", Book.popupDone());

        // Tapping the third box again unticks it, leaving only the second row ticked.
        Ui.tap(sub.getChildAt(2).findViewById(R.id.cb_checkProfession));
        Ui.tap(confirm);
        Intent next = Ui.next(home);
        assertEquals(SelectDate.class.getName(), next.getComponent().getClassName());
        // proff_id carries the ticked sub-profession ids as an Integer list, here the single id
        // 12.
        assertEquals(Arrays.asList(12), next.getIntegerArrayListExtra("proff_id"));
        assertEquals("new", next.getStringExtra("type"));
    }
}
