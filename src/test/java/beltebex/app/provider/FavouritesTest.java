/*
 * Covers user 201's favourites, with Ui.Places registered as a Robolectric shadow for every test.
 * ShowMyFavourite lists Ahmed Saleh. A pull-to-refresh without network shows a retry popup and
 * stops the spinner, and tapping the row opens his profile without the order buttons. Booking from
 * the row goes through ProviderProfessionActivity, where at least one service must be checked,
 * then SelectDate's date and time pickers, then MapsActivity with the provider and service ids. It
 * ends on a Home list that shows the new booking.
 */
package beltebex.app.provider;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Provider.ProviderProfessionActivity;
import beltebex.app.View.Activities.Provider.ProviderProfile;
import beltebex.app.View.Activities.SelectDate;
import beltebex.app.View.Activities.ShowMyFavourite;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The favourites list and booking a favourite provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Places.class)
public class FavouritesTest {

    @Test
    public void favouritesListFromMenu() throws Exception {
        Ui.login(201);
        ShowMyFavourite list = (ShowMyFavourite) Ui.fromMenu(R.id.My_Fav);
        // Waits for one row, and the adapter count check next confirms there is no second one.
        View row = Ui.rows(list, R.id.recyclerView, 1).get(0);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Ahmed Saleh", Ui.text(row, R.id.name));
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());

        SwipeRefreshLayout pull = list.findViewById(R.id.swipeContainer);
        // The drag happens while Ui.network(false) is in force, so the refresh cannot succeed; the
        // popup and stopped spinner are checked after the block closes.
        try (AutoCloseable off = Ui.network(false)) {
            Ui.drag(pull, 600);
            assertTrue(pull.isRefreshing());
        }
        assertEquals(list.getString(R.string.PleaseTryAgain), Ui.popup());
        assertFalse(pull.isRefreshing());
        Ui.done();

        Ui.tap(row);
        ProviderProfile profile = Steps.profile(Ui.next(list));
        assertEquals("Ahmed Saleh", Ui.text(profile, R.id.name));
        // Opened from a favourite row, the profile hides both choose and cancel.
        assertEquals(View.GONE, profile.findViewById(R.id.choose).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.cancel).getVisibility());

        // A user without favourites (202 has none).
        Ui.login(202);
        // The login is switched before the screen starts, so its request runs as 202; the empty
        // view appearing shows that the answer has arrived.
        ShowMyFavourite none = Ui.start(ShowMyFavourite.class);
        Ui.until(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void bookFavouriteProvider() throws Exception {
        Ui.login(201);
        ShowMyFavourite list = Ui.start(ShowMyFavourite.class);
        // The choose button inside the row starts the services screen, whereas tapping the row
        // itself opens the profile.
        Ui.tap(Ui.rows(list, R.id.recyclerView, 1).get(0).findViewById(R.id.choose));
        ProviderProfessionActivity services = (ProviderProfessionActivity) Ui.open(Ui.next(list));
        List<String> names = new ArrayList<>();
        List<View> rows = Ui.rows(services, R.id.listProfessions, 3);
        for (View row : rows) {
            names.add(Ui.text(row, R.id.title));
        }
        // The titles come back with a trailing space, so the expected names keep it.
        assertEquals(Arrays.asList("House cleaning ", "Sofa cleaning ", "Leak repair "), names);

        Ui.tap(services.findViewById(R.id.btn_confirm));
        // Confirming with no service checked is refused with the ChooseSubProfession popup.
        assertEquals(services.getString(R.string.ChooseSubProfession), Ui.popup());
        Ui.done();
        // The first and third services, House cleaning and Leak repair, later reach MapsActivity
        // as ids 11 and 21.
        Ui.tap(rows.get(0).findViewById(R.id.cb_checkProfession));
        Ui.tap(rows.get(2).findViewById(R.id.cb_checkProfession));
        Ui.tap(services.findViewById(R.id.btn_confirm));

        SelectDate date = (SelectDate) Ui.open(Ui.next(services));
        Ui.tap(date.findViewById(R.id.choosedate));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May, and the screen later shows it as
        // 2031-5-20. Confirming the date brings up the time picker as the newest dialog.
        day.updateDate(2031, 4, 20);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is added after two spaces, which gives "2031-5-20  16:45".
        hour.updateTime(16, 45);
        hour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("2031-5-20  16:45", Ui.text(date, R.id.choosedate));
        Ui.tap(date.findViewById(R.id.choose));

        Intent maps = Ui.next(date);
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // The maps intent names the booking kind fav, the provider 101 and the checked service ids
        // in list order.
        assertEquals("fav", maps.getStringExtra("type"));
        assertEquals("101", maps.getStringExtra("provider_id"));
        assertEquals(Arrays.asList(11, 21), maps.getIntegerArrayListExtra("proff_id"));
        Activity home = Ui.book(maps);
        // The booking went straight to Ahmed (120 + 100 SAR).
        View booking = Ui.rows(home, R.id.recyclerView, 1).get(0);
        assertEquals("Ahmed Saleh", Ui.text(booking, R.id.name));
        // The picked date 2031-5-20 is shown in the list as 20 May 2031.
        assertEquals("20 May 2031", Ui.text(booking, R.id.rat));
        assertEquals("220 " + home.getString(R.string.SAR), Ui.text(booking, R.id.price));
    }
}
