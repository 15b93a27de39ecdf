/*
 * Android service whose onBind returns null, so clients that try to bind get no binder; it
 * declares two intent-extra key names.
 */
package beltebex.app.Fire;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {

    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
