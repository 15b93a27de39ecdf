/*
 * Rates provider 102, Khalid Omar, for finished order 503 as user 201, then checks that a second
 * rating is refused. The finished session hides tracking and rescheduling and offers rating.
 * RateProvider takes a star value from a real touch on its RatingBar plus a review text, answers
 * with a thanks popup and a feedback dialog, and then starts Home. Opening the same order again
 * shows a toast instead of starting RateProvider.
 */
package beltebex.app.orders;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Provider.RateProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    @Test
    public void finishedOrderRatesItsProviderOnce() throws Exception {
        Ui.login(201);
        ActiveSession finished = Orders.session("503", "102", "finish");
        assertEquals(View.GONE, finished.findViewById(R.id.TRACK_PROVIDER).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.Reschedule).getVisibility());
        Ui.tap(finished.findViewById(R.id.RATE_PROVIDER));
        RateProvider rate = (RateProvider) Ui.open(Ui.next(finished));
        Ui.until(() -> Ui.text(rate, R.id.name).equals("Khalid Omar"));

        RatingBar stars = rate.findViewById(R.id.ratingBarProvider);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 70% of the bar's width, which this bar is expected to turn into
        // exactly 4 stars.
        float x = stars.getWidth() * 0.7f;
        // Both events share the same x and a y of 5 pixels inside the bar, and the same down time
        // makes the pair one gesture.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(4f, stars.getRating(), 0f);
        Ui.type(rate, R.id.et_inputUserReview, "Careful work");
        Ui.tap(rate.findViewById(R.id.btn_rate));
        assertEquals(rate.getString(R.string.thanks_c), Ui.popup());
        // The newest dialog's message view carries the Feedback string, which is separate from the
        // thanks text that Ui.popup returned.
        assertEquals(rate.getString(R.string.Feedback), Ui.text(ShadowDialog.getLatestDialog().findViewById(R.id.mes_dialog)));
        Ui.done();
        Intent next = Ui.next(rate);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        // A fresh session for order 503 reflects the rating that was just sent.
        ActiveSession again = Orders.session("503", "102", "finish");
        Ui.tap(again.findViewById(R.id.RATE_PROVIDER));
        assertEquals(again.getString(R.string.providerRatedBefore), ShadowToast.getTextOfLatestToast());
        // No RateProvider start is queued; the already-rated toast is the only response.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
