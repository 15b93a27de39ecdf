/*
 * UI helpers for a message popup and for the app's language and layout direction. Both language
 * methods read the "lang" key from the default SharedPreferences. When it is empty, they store the
 * device language there, so the first call fixes the language for later calls. localLanguage
 * changes the locale on the activity's resources, and localDirections flips the window between
 * right-to-left and left-to-right. Every method catches its own exceptions, so a failure never
 * reaches the caller.
 */
package beltebex.app.Presenter.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import beltebex.app.R;

public class Helpers {

    /**
     * Shows a non-dismissable popup with text and an icon: status "0" shows the close drawable,
     * any other value shows the check drawable. A null status throws inside the try, so no dialog
     * appears. The context must be an Activity for the inflate.
     */
    public static void showDialog(Context context, String text, String status) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            View mView = ((Activity) context).getLayoutInflater().inflate(R.layout.popup, null);
            ImageView check = mView.findViewById(R.id.check);
            if (status.equals("0")) {
                check.setImageDrawable(context.getResources().getDrawable(R.drawable.close));
            } else {
                check.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
            }
            TextView textDialog = mView.findViewById(R.id.text_dialog);
            final Button done = mView.findViewById(R.id.done);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            textDialog.setText(text);
            dialog.show();
            done.setText(context.getResources().getString(R.string.Ok));
            // Any touch event, including the first ACTION_DOWN, dismisses the dialog; returning
            // true consumes the event.
            done.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.dismiss();
                    return true;
                }
            });

        } catch (Exception e) {
        }
    }

    public static void localDirections(Context context) {

        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefEditor = preferences.edit();
            // An empty string means no language has been chosen or saved yet.
            String language = preferences.getString("lang", "");
            if (language.equals("")) {
                language = Locale.getDefault().getLanguage(); //save default application language in device
                prefEditor.putString("lang", language);
                prefEditor.apply();
            }


            // Only "ar", in any letter case, gives right-to-left; every other code, for example
            // "en", gives left-to-right. The calls are skipped below API 17, where these setters
            // do not exist.
            if (language.equalsIgnoreCase("ar")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ((Activity) context).getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
                    ((Activity) context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ((Activity) context).getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
                    ((Activity) context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void localLanguage(Activity activity) {

        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor prefEditor = preferences.edit();

            // conf is the base context's configuration. Only config, taken from the activity's
            // resources, is passed to updateConfiguration below.
            Configuration conf = activity.getBaseContext().getResources().getConfiguration();

            String language = preferences.getString("lang", "");
            Log.d("localLanguage", "localLanguage: "+language);

            if (language.equals("")) {
                language = Locale.getDefault().getLanguage(); //save default application language in device
                prefEditor.putString("lang", language);
                prefEditor.apply();
            }

            Locale locale = new Locale(language);
            // This changes the JVM-wide default locale, so later Locale.getDefault calls return
            // the app language instead of the device one.
            Locale.setDefault(locale);
            conf.locale = locale;

            Configuration config = activity.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                // Layout direction follows the language, so "ar" yields RTL here. The call runs
                // only on API 17 and higher.
                config.setLayoutDirection(new Locale(language));
            }

            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
