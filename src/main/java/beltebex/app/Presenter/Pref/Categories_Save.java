/*
 * Keeps a Context given at construction and exposes preference-name constants; the class defines
 * no behavior beyond that.
 */
package beltebex.app.Presenter.Pref;

import android.content.Context;

public class Categories_Save {


    public static final String PREFS_NAME = "MY_APP";
    public static final String FAVORITES = "Favorite";
    public static final String MY_PREFS_NAME = "alex";
    private final String FAV_COMPANY = "my_Card";
    private static final String TAG = "my_Card";
    Context context;
    private UserInfo userInfo;

    public Categories_Save(Context context) {

        this.context = context;

    }


}
