/*
 * Declares two public string constants for other classes to share, plus a private tag string.
 */
package beltebex.app.Presenter;

public class myConstants {

    public static final String MY_PREFS_NAME = "app_prefs";
    public static final String MY_PREFS_Lat_Lon = "Lat_Lon";

    private static final String TAG ="myConstants" ;
}
