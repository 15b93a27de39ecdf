package beltebex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.Presenter.Utilities.MySingleton;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.Menu;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives screens as a user would and waits for the backend stand-in's answers. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (Volley answers land there), at most 20 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the backend stand-in accepts connections. */
    public static void backend() {
        until(() -> {
            try (Socket s = new Socket("api.example", 443)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    /** The running test's application, and the requests that earlier tests left in the app's one queue. */
    private static Application tested;
    private static final Set<Object> dropped = new HashSet<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        backend();
        if (tested != RuntimeEnvironment.getApplication()) {
            // A test's looper is emptied when it ends: an answer posted to it then is never handled.
            tested = RuntimeEnvironment.getApplication();
            dropped.clear();
            Set<?> requests = requests();
            synchronized (requests) {
                dropped.addAll(requests);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The user switches to another app and comes back: the screen stops and restarts. */
    public static void away(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** The system ends the screen (left with Back, or turned): it is destroyed. */
    public static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
    }

    /**
     * Holds every https connection opened from now until close(); then each goes on to the backend stand-in
     * (answer true) or fails as with no signal (answer false), and close() returns once the app has handled
     * every answer.
     */
    public static AutoCloseable network(boolean answer) {
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        CountDownLatch back = new CountDownLatch(1);
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            @Override
            public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
                try {
                    back.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (!answer) {
                    throw new IOException("no signal");
                }
                return online.createSocket(plain, host, port, autoClose);
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return createSocket(new Socket(host, port), host, port, true);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(new Socket(host, port, local, localPort), host, port, true);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return createSocket(new Socket(host, port), host.getHostName(), port, true);
            }

            @Override
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(new Socket(host, port, local, localPort), host.getHostName(), port, true);
            }

            @Override
            public String[] getDefaultCipherSuites() {
                return online.getDefaultCipherSuites();
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return online.getSupportedCipherSuites();
            }
        });
        return () -> {
            back.countDown();
            try {
                settled();
            } finally {
                HttpsURLConnection.setDefaultSSLSocketFactory(online);
            }
        };
    }

    /** Waits until every request the app has sent in this test is answered and its answer handled. */
    public static void settled() {
        Set<?> requests = requests();
        until(() -> {
            synchronized (requests) {
                return dropped.containsAll(requests);
            }
        });
    }

    /** The requests in the app's queue (MySingleton's) that are not yet finished. */
    private static Set<?> requests() {
        try {
            Method queue = MySingleton.class.getDeclaredMethod("getRequestQueue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return (Set<?>) current.get(queue.invoke(MySingleton.getMinstance(RuntimeEnvironment.getApplication())));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** A finger press and release on the view, as a tap on the screen. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // A popup that closes on the press never gets the release.
        if (view.isAttachedToWindow()) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            idle();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The newest showing dialog, once it is not the progress spinner (a plain Dialog): a spinner still showing
     * on top is waited out (the user cannot reach what lies under it), one already closed is passed over.
     */
    public static Dialog dialog() {
        return dialog(View.NO_ID);
    }

    /** The newest popup: the newest showing dialog, as dialog() finds it, once it holds R.id.text_dialog. */
    public static Dialog popupDialog() {
        return dialog(R.id.text_dialog);
    }

    private static Dialog dialog(int holding) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() || d.getClass() != Dialog.class) {
                    found[0] = d;
                }
            }
            return found[0] != null && found[0].isShowing() && found[0].getClass() != Dialog.class
                    && (holding == View.NO_ID || found[0].findViewById(holding) != null);
        });
        return found[0];
    }

    /** Waits for a popup and returns its text (R.id.text_dialog). */
    public static String popup() {
        return text(popupDialog().findViewById(R.id.text_dialog));
    }

    /** Presses the newest popup's done button. */
    public static void done() {
        tap(popupDialog().findViewById(R.id.done));
    }

    /** The text the view (a TextView) shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView with that id in the view (a list row, a page). */
    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /** The text of the TextView with that id on the screen. */
    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The first count rows of the list once the answer has filled it (at least that many). */
    public static List<View> rows(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * A finger drag down (dy > 0, a pull from the top) or up (dy < 0, a scroll down) across the view.
     * A SwipeRefreshLayout starts its refresh when its spinner's animation ends in a drawn frame; Robolectric
     * does not draw and runs view animations without calling View.onAnimationEnd, so the drag calls it here
     * as that frame would.
     */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (view instanceof SwipeRefreshLayout) {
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

    /** Logged in as Login leaves it: the user id in UserInfo, the flag in UserSession. */
    public static void login(int userId) {
        Application app = RuntimeEnvironment.getApplication();
        new UserInfo(app).setId(userId);
        new UserSession(app).setLoggedin(true);
    }

    /** Taps the Setting tab of Home and returns the Menu it opens. */
    public static Menu menu(Home home) throws ClassNotFoundException {
        tap(home.findViewById(R.id.Setting));
        return (Menu) open(next(home));
    }

    /**
     * Books on MapsActivity opened with the extras SelectDate gives it, location allowed: a tap on the map picks
     * the place, confirm sends BookService, the popup's OK opens Home on the sessions list (returned, loaded).
     */
    public static Home book(Intent maps) throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = (MapsActivity) open(maps);
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        until(() -> {
            tap(map);
            return text(activity, R.id.address).length() > 0;
        });
        tap(activity.findViewById(R.id.confirm));
        assertEquals("Your booking was sent", popup());
        done();
        Home home = (Home) open(next(activity));
        rows(home, R.id.recyclerView, 1);
        return home;
    }

    /** Waits for the activity to start another screen and returns its intent. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the intent names, as Android would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens the screen that the menu's item leads to. */
    public static Activity fromMenu(int item) throws ClassNotFoundException {
        Menu menu = start(Menu.class);
        tap(menu.findViewById(item));
        return open(next(menu));
    }

    /** Lines the backend stand-in "sent" (codes, recovery mails), newest last. */
    public static List<String> outbox() throws IOException {
        Path path = Paths.get("stubs/backend/outbox.txt");
        return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : Collections.emptyList();
    }

    /** Stands in for the device's geocoder: every point lies on STREET, or none is found (offline). */
    @Implements(Geocoder.class)
    public static class Places {
        public static final String STREET = "King Fahd Road 12, Riyadh";
        public static boolean found = true;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (!found) {
                throw new IOException("no signal");
            }
            Address address = new Address(Locale.US);
            address.setAddressLine(0, STREET);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
