/*
 * Tests the FAQ screen opened from Home's menu. Three question rows load, each showing its
 * question and then its answer, and pull to refresh reloads them. With the network off, a pull
 * shows PleaseTryAgain and stops the spinner.
 */
package beltebex.app.orders;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beltebex.app.R;
import beltebex.app.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void faqListsQuestionsWithAnswersAndPullRefreshes() throws Exception {
        Ui.login(201);
        Activity faq = Ui.fromMenu(R.id.faq);
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        // getItemCount counts all three rows, including any off screen. Orders.row finds a row by
        // its leading text.
        Ui.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("How do I book a service?|Pick a service, tick what you need, choose a date and your place, then confirm.|",
                Orders.texts(Orders.row(list, "How do I book")));
        assertEquals("How do I pay?|Open the accepted order and pay by Visa, MasterCard or mada.|",
                Orders.texts(Orders.row(list, "How do I pay")));

        SwipeRefreshLayout pull = faq.findViewById(R.id.swipeContainer);
        // The 600 px drag must start a refresh; once it stops, the same three rows are held.
        Ui.drag(pull, 600);
        assertTrue(pull.isRefreshing());
        Ui.until(() -> !pull.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        // The drag starts a refresh while offline. The failure popup is checked after the try
        // block closes, and the spinner must be off by then.
        try (AutoCloseable off = Ui.network(false)) {
            Ui.drag(pull, 600);
            assertTrue(pull.isRefreshing());
        }
        assertEquals(faq.getString(R.string.PleaseTryAgain), Ui.popup());
        assertFalse(pull.isRefreshing());
    }
}
