package beltebex.app.Presenter.Pref;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class Permissions {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;

    /**
     * Returns true when ACCESS_FINE_LOCATION is already granted. Otherwise the system prompt is
     * started and false is returned at once; the answer goes to the activity's
     * onRequestPermissionsResult.
     */
    public static boolean requestLocationPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
        return false;
    }
}
