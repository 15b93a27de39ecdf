/*
 * Stand-in for Firebase's FirebaseInstanceIdService (Firebase before 19 is not served; 19+ needs
 * AndroidX): a Service base whose onTokenRefresh does nothing; the token never changes here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
