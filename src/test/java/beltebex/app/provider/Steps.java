package beltebex.app.provider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Provider.ProviderProfile;
import beltebex.app.View.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the provider tests share: the stored login, the profile as each caller opens it, booking on the map. */
final class Steps {

    private Steps() {
    }

    /** The device's geocoder: every point has one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "King Fahd Road 12");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** Logged in as Login leaves it: the user id in UserInfo, the flag in UserSession. */
    static void login(int userId) {
        Application app = RuntimeEnvironment.getApplication();
        new UserInfo(app).setId(userId);
        new UserSession(app).setLoggedin(true);
    }

    /** ProviderProfile with the extras SessionsFragment sends for a booking that has a provider (type hold). */
    static Intent held(String providerId, String orderId, String isRescheduled) {
        return new Intent(RuntimeEnvironment.getApplication(), ProviderProfile.class)
                .putExtra("provider_id", providerId).putExtra("orderRescheduleTime", isRescheduled)
                .putExtra("orderStatus", "waiting").putExtra("order_id", orderId).putExtra("type", "hold");
    }

    /** ProviderProfile with the extras ShowMyFavourite sends for a favourite row (no order buttons). */
    static Intent favourite(String providerId, String ufavId) {
        return new Intent(RuntimeEnvironment.getApplication(), ProviderProfile.class)
                .putExtra("provider_id", providerId).putExtra("order_id", ufavId)
                .putExtra("type", "done").putExtra("action", "fav");
    }

    /** Opens the profile and waits until ViewProvider's answer is shown. */
    static ProviderProfile profile(Intent intent) throws Exception {
        ProviderProfile profile = (ProviderProfile) Ui.open(intent);
        Ui.until(() -> text(profile, R.id.name).length() > 0);
        return profile;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first count rows of the list once the answer has filled it (at least that many). */
    static List<View> rows(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Books on MapsActivity opened as SelectDate opens it, location allowed: a tap on the map picks the
     * place, confirm sends BookService, the popup's OK opens Home on the sessions list (returned, loaded).
     */
    static Activity book(Intent maps) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = (MapsActivity) Ui.open(maps);
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Ui.until(() -> {
            Ui.tap(map);
            return text(activity, R.id.address).length() > 0;
        });
        Ui.tap(activity.findViewById(R.id.confirm));
        assertEquals("Your booking was sent", popupText());
        done();
        Activity home = Ui.open(Ui.next(activity));
        rows(home, R.id.recyclerView, 1);
        return home;
    }

    /** The extras SelectDate hands to MapsActivity (no offer code). */
    static Intent maps(String type, String providerId, String date, Integer... subs) {
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putIntegerArrayListExtra("proff_id", new ArrayList<>(Arrays.asList(subs)))
                .putExtra("type", type).putExtra("provider_id", providerId)
                .putExtra("Date", date).putExtra("time", "9:5").putExtra("offer_code", "0");
    }

    /** The newest popup (a showing dialog with R.id.text_dialog; Ui.dialog() may find the progress spinner). */
    static Dialog popup() {
        Ui.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_dialog) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static String popupText() {
        return ((TextView) popup().findViewById(R.id.text_dialog)).getText().toString();
    }

    /**
     * Presses the newest popup's done button as a finger does: once the press has closed the popup (the
     * app's onTouch listeners close it on the press), its window is gone and gets no release.
     */
    static void done() {
        Dialog popup = popup();
        View done = popup.findViewById(R.id.done);
        long t = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Ui.idle();
        if (popup.isShowing()) {
            done.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            Ui.idle();
        }
    }

    /** Home (as the intent opens it) switched to the sessions tab; returns the list's first rows. */
    static List<View> sessions(Intent home, int count) throws Exception {
        Activity activity = Ui.open(home);
        Ui.tap(activity.findViewById(R.id.Session));
        return rows(activity, R.id.recyclerView, count);
    }
}
