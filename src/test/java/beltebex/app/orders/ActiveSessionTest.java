/*
 * Tests ActiveSession, the screen for one order, opened through Orders.session. For an accepted
 * order it checks the shown client, provider, date, time, total, discount and service lines. For a
 * paid order it checks the payment state and pull to refresh. It checks the reschedule dialog's
 * refusal without a date, then its send and the return to Home. It also checks Track's two map
 * markers, or a popup when the order has no provider location.
 */
package beltebex.app.orders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActiveSessionTest {

    @Test
    public void detailsShowTheOrderAndPullRefreshes() {
        Ui.login(201);
        ActiveSession accepted = Orders.session("501", "101", "accept");
        // Orders.texts joins the five views' texts with spaces. The total checks out: services 100
        // + 80 = 180, less the 10 % discount below, gives 162.0.
        assertEquals("Noura Hassan Ahmed Saleh 2030-05-10 10:30 162.0 SAR", Orders.texts(accepted,
                R.id.Client_Name, R.id.Provider_Name, R.id.Date, R.id.Time, R.id.tv_total));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.containerDiscount).getVisibility());
        assertEquals("10 %", Ui.text(accepted, R.id.tv_discountValue));
        // Lets pending work finish so the services list has its rows. This form of Orders.texts
        // ends each text with "|".
        Orders.settle();
        assertEquals("House cleaning|100 SAR|Sofa cleaning|80 SAR|", Orders.texts(accepted.findViewById(R.id.listServices)));

        // This order is shown as paid, so the pay button and the discount block are hidden and the
        // total is 110.0 SAR.
        ActiveSession paid = Orders.session("502", "103", "onway");
        assertEquals("Paid", Ui.text(paid, R.id.tv_payment_status));
        assertEquals(View.GONE, paid.findViewById(R.id.payOrder).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.containerDiscount).getVisibility());
        assertEquals("110.0 SAR", Ui.text(paid, R.id.tv_total));

        SwipeRefreshLayout pull = paid.findViewById(R.id.swl_refreshList);
        // The 600 px drag must start a refresh, and the wait ends when it stops.
        Ui.drag(pull, 600);
        assertTrue(pull.isRefreshing());
        Ui.until(() -> !pull.isRefreshing());
    }

    @Test
    public void rescheduleNeedsADateThenSendsItAndGoesHome() throws Exception {
        Ui.login(201);
        ActiveSession session = Orders.session("502", "103", "onway");
        Ui.tap(session.findViewById(R.id.Reschedule));
        // Reschedule opens a dialog, which Ui.dialog returns for the following taps.
        Dialog reschedule = Ui.dialog();
        Ui.tap(reschedule.findViewById(R.id.done));
        // Done with no date chosen is refused with the Select_Date popup.
        assertEquals(session.getString(R.string.Select_Date), Ui.popup());
        Ui.done();

        Ui.tap(reschedule.findViewById(R.id.date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the choice is 2 January 2031 at 9:05.
        date.updateDate(2031, 0, 2);
        Ui.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        Ui.tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.tap(reschedule.findViewById(R.id.done));
        assertEquals("Your booking was rescheduled", Ui.popup());
        Ui.done();
        // After the success popup the screen starts Home.
        Intent next = Ui.next(session);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        // Reopened in state reschedule, the order shows the new date and a zero-padded time, and
        // Reschedule is hidden.
        ActiveSession again = Orders.session("502", "103", "reschedule");
        assertEquals("2031-01-02", Ui.text(again, R.id.Date));
        assertEquals("09:05", Ui.text(again, R.id.Time));
        assertEquals(View.GONE, again.findViewById(R.id.Reschedule).getVisibility());
    }

    @Test
    public void trackShowsProviderAndOrderPlacesOrSaysNoLocation() throws Exception {
        Ui.login(201);
        ActiveSession onway = Orders.session("502", "103", "onway");
        Ui.tap(onway.findViewById(R.id.TRACK_PROVIDER));
        // Track is started from the intent the tap produced. Its map comes back through a one-slot
        // array set in the getMapAsync callback.
        Track track = (Track) Ui.open(Ui.next(onway));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Ui.until(() -> map[0] != null);
        List<Marker> markers = map[0].getMarkers();
        // Exactly two markers, in order: the provider's at 24.72, 46.68, then the order's place at
        // 24.7136, 46.6753. The 1e-9 delta allows only rounding.
        assertEquals(2, markers.size());
        assertEquals(track.getString(R.string.provider_location), markers.get(0).getTitle());
        assertEquals(24.72, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(46.68, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(track.getString(R.string.order_location), markers.get(1).getTitle());
        assertEquals(24.7136, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(46.6753, markers.get(1).getPosition().longitude, 1e-9);

        // Order 501 has no provider location, so tapping track shows providerNoLocation.
        ActiveSession noPlace = Orders.session("501", "101", "accept");
        Ui.tap(noPlace.findViewById(R.id.TRACK_PROVIDER));
        assertEquals(noPlace.getString(R.string.providerNoLocation), Ui.popup());
    }
}
