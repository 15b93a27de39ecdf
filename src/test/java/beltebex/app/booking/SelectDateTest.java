/*
 * Drives SelectDate's date and time pickers and its offer-code field, then checks what the screen
 * hands to MapsActivity. The helper pick taps choosedate and confirms the date dialog, then
 * confirms the time dialog that follows. Both dialogs are fetched as Robolectric's latest dialog.
 * The test goes through the refusals in order: no date, a past date and an unknown code. It then
 * checks the extras of the started map screen, with and without a code.
 */
package beltebex.app.booking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.SelectDate;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectDateTest {

    /** Picks a date, then a time, in the screen's two picker dialogs. */
    private static void pick(SelectDate screen, int year, int month, int day, int hour, int minute) {
        Ui.tap(screen.findViewById(R.id.choosedate));
        // The date dialog is the most recent one shown; casting it lets the test set the date
        // directly.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months count from zero, so pick(…, 2031, 2, 7, …) means 7 March 2031.
        date.updateDate(year, month, day);
        Ui.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the date opens the time dialog, which is then the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        Ui.tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void dateTimeAndOfferCodeOpenTheMap() {
        Book.login();
        // Two sub-profession ids and a "new" type, as Home passes them; the test later expects
        // both ids forwarded unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDate.class)
                .putIntegerArrayListExtra("proff_id", new ArrayList<>(Arrays.asList(11, 12)))
                .putExtra("provider_id", "0").putExtra("type", "new");
        SelectDate screen = Ui.start(SelectDate.class, intent);

        // Choose with no date yet is refused with the Select_Date prompt.
        Ui.tap(screen.findViewById(R.id.choose));
        assertEquals(screen.getString(R.string.Select_Date), Book.popupDone());
        // 15 January 2020 is in the past. The date_ popup appears as soon as the time is
        // confirmed, without tapping choose.
        pick(screen, 2020, 0, 15, 10, 30);
        assertEquals(screen.getString(R.string.date_), Book.popupDone());
        // Choose still asks for a date, so the refused past date was not kept.
        Ui.tap(screen.findViewById(R.id.choose));
        assertEquals(screen.getString(R.string.Select_Date), Book.popupDone());

        pick(screen, 2031, 2, 7, 9, 5);
        Ui.type(screen, R.id.offer_code, "NOPE");
        Ui.tap(screen.findViewById(R.id.choose));
        // An unknown code stops the screen from going on to the map.
        assertEquals("This offer code is not valid", Book.popupDone());

        Ui.type(screen, R.id.offer_code, "SAVE10");
        Ui.tap(screen.findViewById(R.id.choose));
        Intent next = Ui.next(screen);
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2031-3-7", next.getStringExtra("Date"));
        // The time is sent unpadded as hour:minute, 9 and 5 giving "9:5". The date's month is the
        // picker's plus one, 2 giving "2031-3-7".
        assertEquals("9:5", next.getStringExtra("time"));
        assertEquals("SAVE10", next.getStringExtra("offer_code"));
        assertEquals("new", next.getStringExtra("type"));
        assertEquals(Arrays.asList(11, 12), next.getIntegerArrayListExtra("proff_id"));

        // An emptied code field is sent as the code "0".
        Ui.type(screen, R.id.offer_code, "");
        Ui.tap(screen.findViewById(R.id.choose));
        assertEquals("0", Ui.next(screen).getStringExtra("offer_code"));
    }
}
