package beltebex.app.booking;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.MapsActivity;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the booking tests. */
final class Book {

    private Book() {
    }

    /** The state Login leaves for the ready account (user 201), with location allowed. */
    static void login() {
        Ui.login(201);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Reads the popup's text and presses its button. */
    static String popupDone() {
        String text = Ui.popup();
        Ui.done();
        return text;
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

    /** The sessions list of Home once its first page has landed. */
    static RecyclerView sessions(Home home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        Ui.until(() -> list.getChildCount() > 0);
        return list;
    }
}
