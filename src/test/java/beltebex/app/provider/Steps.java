package beltebex.app.provider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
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

    /** The list's rows once the answer has filled it. */
    static List<View> rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * MapsActivity as SelectDate opens it, location allowed: a tap on the map picks the place, confirm
     * sends BookService; returns the popup's text after the answer, and presses its button.
     */
    static String bookOnMap(Intent maps) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = (MapsActivity) Ui.open(maps);
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Ui.until(() -> {
            Ui.tap(map);
            return text(activity, R.id.address).length() > 0;
        });
        Ui.tap(activity.findViewById(R.id.confirm));
        String message = Ui.popup();
        Ui.done();
        return message;
    }

    /** The extras SelectDate hands to MapsActivity. */
    static Intent maps(String type, String providerId, Integer... subs) {
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putIntegerArrayListExtra("proff_id", new ArrayList<>(java.util.Arrays.asList(subs)))
                .putExtra("type", type).putExtra("provider_id", providerId)
                .putExtra("Date", "2031-3-7").putExtra("time", "9:5").putExtra("offer_code", "0");
    }

    static void assertNext(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), Ui.next(activity).getComponent().getClassName());
    }
}
