package beltebex.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the orders tests: the ready account's session, order screens, list rows and pulls. */
final class Orders {

    private Orders() {
    }

    /** Stores the ready account (user 201) as logged in, as Login does. */
    static void login() {
        new UserInfo(RuntimeEnvironment.getApplication()).setId(201);
        new UserSession(RuntimeEnvironment.getApplication()).setLoggedin(true);
    }

    /** ActiveSession with the extras the sessions list gives an order, once its details have loaded. */
    static ActiveSession session(String orderId, String providerId, String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveSession.class)
                .putExtra("order_id", orderId).putExtra("provider_id", providerId)
                .putExtra("Status", status).putExtra("type", "ty");
        ActiveSession session = Ui.start(ActiveSession.class, intent);
        Ui.until(() -> text(session.findViewById(R.id.tv_total)).endsWith("SAR"));
        return session;
    }

    /** Waits for a popup (a dialog with R.id.text_dialog; progress spinners are dialogs too) and returns its text. */
    static String popup() {
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null);
        return Ui.popup();
    }

    /**
     * Presses the newest popup's done button as a finger would: popups that close on the press (onTouch) take
     * no release, since their window is gone by then; Ui.done() would deliver it and run their action twice.
     */
    static void done() {
        Dialog dialog = Ui.dialog();
        View done = dialog.findViewById(R.id.done);
        long t = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (dialog.isShowing()) {
            done.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        Ui.idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the activity's views, joined by spaces. */
    static String texts(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(text(activity.findViewById(id)));
        }
        return sb.toString();
    }

    /** All texts shown in the view and its children, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? text(view) + "|" : "";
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

    /** A finger pulling the view down from its top, as to refresh it. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 20; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, 5 + y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 605, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner's animation ends in a drawn frame, which starts the refresh; Robolectric runs view
        // animations without calling View.onAnimationEnd, so it is called here as that frame would.
        ViewGroup layout = (ViewGroup) view;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(layout.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
