package beltebex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        backend();
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** The newest showing dialog, once there is one; the progress spinner (a plain Dialog) is passed over. */
    public static Dialog dialog() {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getClass() != Dialog.class) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a popup and returns its text (R.id.text_dialog). */
    public static String popup() {
        return ((TextView) dialog().findViewById(R.id.text_dialog)).getText().toString();
    }

    /** Presses the newest popup's done button. */
    public static void done() {
        tap(dialog().findViewById(R.id.done));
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

    /** Lines the backend stand-in "sent" (codes, recovery mails), newest last. */
    public static List<String> outbox() throws IOException {
        Path path = Paths.get("stubs/backend/outbox.txt");
        return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : java.util.Collections.emptyList();
    }
}
