package beltebex.app.Presenter.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import beltebex.app.R;

/**
 * Reads the device's last known fix from LocationManager, GPS first and the network provider when
 * GPS has none. No updates are requested, so a device that never had a fix reads 0.0.
 */
public class GPSTracker {
    private Context mContext;
    double latitude = 0.0, longitude = 0.0;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Without a location permission, or without any fix, this returns null.
     */
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        boolean fine = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        try {
            Location location = null;
            // The GPS provider needs the fine permission; the network provider takes either.
            if (fine) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && (fine || coarse)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The latitude of the newest fix; without one, the value read last time (0.0 at first).
     */
    public double getLatitude() {
        Location location = getLocation();
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * The longitude of the newest fix; without one, the value read last time (0.0 at first).
     */
    public double getLongitude() {
        Location location = getLocation();
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Asks the user to switch location on; the Settings button opens the system location
     * settings. The context must be an Activity.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.locationSettingsExplain));
        builder.setPositiveButton(mContext.getString(R.string.Setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
