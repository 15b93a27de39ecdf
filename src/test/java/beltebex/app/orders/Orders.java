package beltebex.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the orders tests: order screens, list rows. */
final class Orders {

    private Orders() {
    }

    /** ActiveSession with the extras the sessions list gives an order, once its details have loaded. */
    static ActiveSession session(String orderId, String providerId, String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveSession.class)
                .putExtra("order_id", orderId).putExtra("provider_id", providerId)
                .putExtra("Status", status).putExtra("type", "ty");
        ActiveSession session = Ui.start(ActiveSession.class, intent);
        Ui.until(() -> Ui.text(session, R.id.tv_total).endsWith("SAR"));
        return session;
    }

    /** The texts of the activity's views, joined by spaces. */
    static String texts(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(Ui.text(activity, id));
        }
        return sb.toString();
    }

    /** All texts shown in the view and its children, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? Ui.text(view) + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Scrolls the list to the row that shows the text and returns that row. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        fail("no row shows " + text);
        return null;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
