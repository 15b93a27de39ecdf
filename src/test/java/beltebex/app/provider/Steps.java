package beltebex.app.provider;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Provider.ProviderProfile;
import beltebex.app.View.MapsActivity;

/** Steps the provider tests share: the profile as each caller opens it, the map booking's extras, the sessions tab. */
final class Steps {

    private Steps() {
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
        Ui.until(() -> Ui.text(profile, R.id.name).length() > 0);
        return profile;
    }

    /** The extras SelectDate hands to MapsActivity (no offer code). */
    static Intent maps(String type, String providerId, String date, Integer... subs) {
        return new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putIntegerArrayListExtra("proff_id", new ArrayList<>(Arrays.asList(subs)))
                .putExtra("type", type).putExtra("provider_id", providerId)
                .putExtra("Date", date).putExtra("time", "9:5").putExtra("offer_code", "0");
    }

    /** Home (as the intent opens it) switched to the sessions tab; returns the list's first rows. */
    static List<View> sessions(Intent home, int count) throws Exception {
        Activity activity = Ui.open(home);
        Ui.tap(activity.findViewById(R.id.Session));
        return Ui.rows(activity, R.id.recyclerView, count);
    }
}
