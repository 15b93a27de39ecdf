/*
 * Turns a latitude and longitude into readable address text through the platform Geocoder, in the
 * requested language. Only the first match is used, with each of its address lines followed by a
 * newline. Any failure returns an empty string.
 */
package beltebex.app.Presenter.Utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class GetAddress {

    public static String getAddresslLocation(Context context, double lat, double log, String language) {
        String strAdd = "";
        Locale locale = new Locale(language);
        Geocoder geocoder = new Geocoder(context, locale);
        try {
            // At most one result is requested. An empty list makes get(0) throw, and the catch
            // then leaves strAdd empty.
            List<Address> addresses = geocoder.getFromLocation(lat, log, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is inclusive, so one line gives index 0 and the loop runs
                // once. The result then ends with a single trailing newline.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

}
