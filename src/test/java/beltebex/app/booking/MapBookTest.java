/*
 * Books a service from the map screen. The test opens MapsActivity with the extras SelectDate
 * would pass: one sub-profession, a date and the SAVE10 code. It checks that confirming before a
 * place is chosen is refused. A tap on the map drops one marker whether or not the Ui.Places
 * geocoder shadow finds an address. Confirming then sends the booking and leads to Home's sessions
 * list, where the new booking's offers show the discounted price.
 */
package beltebex.app.booking;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class MapBookTest {

    @Test
    public void tapOnTheMapThenConfirmBooksAndListsTheBooking() throws Exception {
        Book.login();
        MapsActivity maps = Book.map(Book.toMap("2031-3-7", "SAVE10", 32));
        // A one-slot array lets the getMapAsync lambda hand back the map, since a lambda can
        // assign only into an effectively final holder, not to a local.
        GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment fragment = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(m -> map[0] = m);
        // Runs pending main-looper work so the callback has filled map[0] before markers are read.
        Ui.idle();

        Ui.tap(maps.findViewById(R.id.confirm));
        // Confirming with no place chosen only asks for a location.
        assertEquals(maps.getString(R.string.send_location), Book.popupDone());

        Ui.Places.found = false;  // the geocoder finds nothing: the tapped place is still chosen
        Ui.tap(fragment.getView());
        Ui.Places.found = true;
        // The tap placed a marker even though the geocoder found nothing, and the address view
        // stays empty.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("", Ui.text(maps, R.id.address));

        // A second tap, with the geocoder answering again, still leaves one marker in all.
        Ui.tap(fragment.getView());
        List<Marker> markers = map[0].getMarkers();
        assertEquals(1, markers.size());
        // A nonzero latitude shows the marker was given a real position.
        assertTrue(markers.get(0).getPosition().latitude != 0);
        assertEquals(Ui.Places.STREET, Ui.text(maps, R.id.address).trim());

        Ui.tap(maps.findViewById(R.id.confirm));
        assertEquals("Your booking was sent", Ui.popup());
        Ui.done();
        // Ui.open starts the intent MapsActivity started, which gives the Home instance to
        // inspect.
        Home home = (Home) Ui.open(Ui.next(maps));
        assertEquals(home.getString(R.string.Session), Ui.text(home, R.id.name_title));
        RecyclerView sessions = Book.sessions(home);
        // The top row of the sessions list shows only the click-to-view-all-offers text.
        assertEquals(home.getString(R.string.clicktoviewalloffers), Book.rows(sessions).get(0));

        // the new booking's offers: only Sara offers lighting installation, 60 SAR less 10%
        Ui.tap(sessions.getChildAt(0).findViewById(R.id.line_onclick));
        RecyclerView offers = home.findViewById(R.id.recyclerView);
        // Polls because the offers load after the tap; Book.rows reads only rows on screen.
        Ui.until(() -> Book.rows(offers).size() > 0 && Book.rows(offers).get(0).startsWith("Sara Ali"));
        // 60 SAR less SAVE10's 10% is 60 − 6 = 54 SAR. The row text is the failure message, so a
        // mismatch shows what was listed.
        assertTrue(Book.rows(offers).get(0), Book.rows(offers).get(0).contains("54 SAR"));
    }
}
