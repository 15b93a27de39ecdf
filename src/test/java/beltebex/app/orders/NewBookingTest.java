/*
 * Checks that the NewBooking button, for logged-in user 201, starts Home and finishes the
 * NewBooking activity.
 */
package beltebex.app.orders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.NewBooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewBookingTest {

    @Test
    public void newBookingButtonOpensHome() {
        Ui.login(201);
        NewBooking screen = Ui.start(NewBooking.class);
        Ui.tap(screen.findViewById(R.id.NewBooking));
        assertEquals(Home.class.getName(), Ui.next(screen).getComponent().getClassName());
        // isFinishing is true only if the screen called finish() when it started Home.
        assertTrue(screen.isFinishing());
    }
}
