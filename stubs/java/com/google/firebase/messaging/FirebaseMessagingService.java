/*
 * Stand-in for Firebase's FirebaseMessagingService (Firebase before 19 is not served; 19+ needs
 * AndroidX): a Service base. Nothing delivers pushes by itself; whoever does builds a
 * RemoteMessage and calls onMessageReceived on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
