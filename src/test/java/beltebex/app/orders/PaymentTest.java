/*
 * Walks order 501 from Unpaid to Paid. ActiveSession's pay button opens PaymentInit, whose three
 * card-brand buttons work as one exclusive choice, and PaymentInit's pay button launches the
 * payment SDK's CheckoutActivity. That activity is built from the launch intent and returns an
 * error result, which is fed back to PaymentInit to show that the order stays unpaid. A result
 * that carries a Transaction then makes PaymentInit finish, and the reloaded order reads Paid with
 * its pay button hidden.
 */
package beltebex.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.PaymentInit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void payAsksACheckoutWhichDeclinesThenAPaidResultMarksTheOrderPaid() throws Exception {
        Ui.login(201);
        ActiveSession session = Orders.session("501", "101", "accept");
        assertEquals("Unpaid", Ui.text(session, R.id.tv_payment_status));
        Ui.tap(session.findViewById(R.id.payOrder));
        PaymentInit payment = (PaymentInit) Ui.open(Ui.next(session));
        // This is the 162 SAR that the bookings list shows for order 501, printed here as a
        // floating-point number.
        assertEquals("162.0 SAR", Ui.text(payment, R.id.total_price));
        // Each brand tap must mark only that brand. The inner loop walks the brands in another
        // order and expects true only for the tapped one; for example, after tapping mada, visa
        // and master read false.
        for (int brand : new int[]{R.id.visa, R.id.mada, R.id.master}) {
            Ui.tap(payment.findViewById(brand));
            for (int other : new int[]{R.id.visa, R.id.master, R.id.mada}) {
                assertEquals(other == brand, marked(payment, other));
            }
        }

        Ui.tap(payment.findViewById(R.id.pay));
        Intent checkout = Ui.next(payment);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertNotNull(checkout.getStringExtra(CheckoutActivity.EXTRA_CHECKOUT_ID));
        // Building and setting up the SDK activity with the launch intent runs its own startup,
        // and the result it sets is read back from its shadow.
        ShadowActivity declined = shadowOf(Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get());
        assertEquals(CheckoutActivity.RESULT_ERROR, declined.getResultCode());
        // Hands the error result to PaymentInit as the answer to its checkout request.
        shadowOf(payment).receiveResult(checkout, declined.getResultCode(), declined.getResultIntent());
        Ui.idle();
        // After a decline PaymentInit stays open, and a freshly loaded session for order 501 still
        // reads Unpaid.
        assertFalse(payment.isFinishing());
        assertEquals("Unpaid", Ui.text(Orders.session("501", "101", "accept"), R.id.tv_payment_status));

        // The one exception: the checkout stand-in never pays, so this test gives the paid result itself.
        Intent paid = new Intent().putExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION",
                new Transaction(TransactionType.SYNC));
        // Result code 100, with a Transaction under the SDK's result key, is the success path, and
        // PaymentInit is expected to finish after it.
        shadowOf(payment).receiveResult(checkout, 100, paid);
        Ui.until(payment::isFinishing);
        // Orders.session starts a new ActiveSession and waits for its total, so Paid and the
        // hidden button come from the reloaded order.
        ActiveSession after = Orders.session("501", "101", "accept");
        assertEquals("Paid", Ui.text(after, R.id.tv_payment_status));
        assertEquals(View.GONE, after.findViewById(R.id.payOrder).getVisibility());
    }

    private static boolean marked(Activity payment, int id) {
        // Drawables inflated from one resource share a ConstantState, so identity equality means
        // the view's background is payment_active.
        return payment.findViewById(id).getBackground().getConstantState()
                == ContextCompat.getDrawable(payment, R.drawable.payment_active).getConstantState();
    }
}
