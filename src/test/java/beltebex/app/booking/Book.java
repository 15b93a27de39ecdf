package beltebex.app.booking;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the booking tests (issue 4). */
final class Book {

    static final String STREET = "King Fahd Road 12, Riyadh";

    private Book() {
    }

    /** The state Login leaves for the ready account (user 201), with location allowed. */
    static void login() {
        new UserInfo(RuntimeEnvironment.getApplication()).setId(201);
        new UserSession(RuntimeEnvironment.getApplication()).setLoggedin(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Waits for a popup (not the spinner) and returns its text. */
    static String popup() {
        Ui.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_dialog) != null;
        });
        return Ui.popup();
    }

    /** Reads the popup's text and presses its button. */
    static String popupDone() {
        String text = popup();
        Ui.done();
        return text;
    }

    /**
     * A finger press and release on a button that acts on the press: once the press has closed its
     * dialog, the release no longer reaches it (Ui.tap delivers both regardless).
     */
    static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Ui.idle();
        if (button.isAttachedToWindow()) {
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            Ui.idle();
        }
    }

    /**
     * A finger drag down (dy > 0, a pull from the top) or up (dy < 0, a scroll down) across the view.
     * Robolectric does not draw, so a SwipeRefreshLayout's spinner never finishes its animation,
     * whose end is what calls the refresh listener: the drag plays that end once the spinner shows.
     */
    static void drag(View view, int dy) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        }
    }

    /** The texts of a list's rows on screen: each row's shown TextViews, joined by " | ". */
    static List<String> rows(RecyclerView list) {
        Ui.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText().toString().trim());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** What SelectDate hands to MapsActivity. */
    static Intent toMap(String date, String code, Integer... subs) {
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putIntegerArrayListExtra("proff_id", new ArrayList<>(Arrays.asList(subs)))
                .putExtra("type", "new").putExtra("provider_id", "0")
                .putExtra("Date", date).putExtra("time", "10:0").putExtra("offer_code", code);
    }

    /** The map screen once it is ready for taps. */
    static MapsActivity map(Intent intent) {
        MapsActivity maps = Ui.start(MapsActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return maps;
    }

    /** Books on the map screen (a tap on the map, then confirm) and follows OK to Home's sessions list. */
    static Home book(String date, String code, Integer... subs) throws ClassNotFoundException {
        MapsActivity maps = map(toMap(date, code, subs));
        Ui.tap(maps.getSupportFragmentManager().findFragmentById(R.id.map).getView());
        Ui.tap(maps.findViewById(R.id.confirm));
        assertEquals("Your booking was sent", popup());
        Ui.tap(Ui.dialog().findViewById(R.id.done));
        return (Home) Ui.open(Ui.next(maps));
    }

    /** The sessions list of Home once its first page has landed. */
    static RecyclerView sessions(Home home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        Ui.until(() -> list.getChildCount() > 0);
        return list;
    }

    /** Stands in for the device's geocoder: every point lies on STREET. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, STREET);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
