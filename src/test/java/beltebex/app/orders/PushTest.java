/*
 * Feeds Firebase messages straight into MessagingService and checks the notifications it posts and
 * the screens their taps open. The push helper builds a message with a notification part and
 * key/value data. It expects exactly one notification on admin_channel with the fixed title and
 * text, fires its PendingIntent, and cancels all notifications so that the next call again finds
 * one. A message with data only posts nothing. History and order messages open ActiveSession for
 * their order, and an offers message opens Home on its sessions tab.
 */
package beltebex.app.orders;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import beltebex.app.Fire.MessagingService;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.ActiveSession;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Fragments.SessionPageFragment_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The service, its NotificationManager and that manager's shadow are fields, so each test
     * method gets them new with no notifications showing.
     */
    private final MessagingService service = Robolectric.setupService(MessagingService.class);
    private final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Delivers a message with a notification part and returns the screen its notification opens. */
    private Intent push(String... data) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("201").setNotification("Beltebex", "Your order changed");
        // data must hold key, value pairs; for example, ("id", "503", "activity", "history") adds
        // id=503 and activity=history.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        // Exactly one notification is expected, which holds only because every push call cancels
        // all notifications before it returns.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("admin_channel", notification.getChannelId());
        assertEquals("Beltebex", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order changed", notification.extras.getString(Notification.EXTRA_TEXT));
        PendingIntent tap = notification.contentIntent;
        // The saved intent is the one the PendingIntent wraps; send() then fires it as a user tap
        // would.
        Intent screen = shadowOf(tap).getSavedIntent();
        tap.send();
        // Clearing here keeps the next call's count check at one.
        manager.cancelAll();
        return screen;
    }

    @Test
    public void notificationsOpenTheOrderOrItsOffers() throws Exception {
        Ui.login(201);
        // A message with data but no notification part must post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("201").addData("id", "502").addData("activity", "order").build());
        assertEquals(0, notifications.size());

        Intent history = push("id", "503", "activity", "history", "provider_id", "102");
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("admin_channel").getImportance());
        assertEquals(ActiveSession.class.getName(), history.getComponent().getClassName());
        // The history push for order 503 opens the finished session with provider 102, Khalid
        // Omar, and rating offered.
        ActiveSession finished = (ActiveSession) Ui.open(history);
        Ui.until(() -> Ui.text(finished, R.id.Provider_Name).equals("Khalid Omar"));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.RATE_PROVIDER).getVisibility());

        // An order push also carries the order status; onway shows tracking and hides rating for
        // order 502 with Sara Ali.
        Intent order = push("id", "502", "activity", "order", "provider_id", "103", "order_status", "onway");
        assertEquals(ActiveSession.class.getName(), order.getComponent().getClassName());
        ActiveSession onway = (ActiveSession) Ui.open(order);
        Ui.until(() -> Ui.text(onway, R.id.Provider_Name).equals("Sara Ali"));
        assertEquals(View.VISIBLE, onway.findViewById(R.id.TRACK_PROVIDER).getVisibility());
        assertEquals(View.GONE, onway.findViewById(R.id.RATE_PROVIDER).getVisibility());

        // An offers push carries no provider and opens Home rather than a session.
        Intent offers = push("id", "501", "activity", "offers");
        assertEquals(Home.class.getName(), offers.getComponent().getClassName());
        Home home = (Home) Ui.open(offers);
        Ui.idle();
        assertEquals(home.getString(R.string.Session), Ui.text(home, R.id.name_title));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SessionPageFragment_0);

        // two notifications shown at once each open their own order
        for (String id : new String[]{"503", "506"}) {
            // These two messages are posted directly rather than through push(), so both stay
            // shown and neither is tapped or cancelled.
            service.onMessageReceived(new RemoteMessage.Builder("201").setNotification("Beltebex", "Your order changed")
                    .addData("id", id).addData("activity", "history").build());
        }
        Set<String> opened = new HashSet<>();
        // If both notifications wrapped the same intent, the set would hold one id and the
        // assertion below would fail.
        for (Notification shown : notifications.getAllNotifications()) {
            opened.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("503", "506")), opened);
    }
}
