/*
 * Receives Firebase instance-ID token refresh callbacks and only passes each one on to the
 * superclass.
 */
package beltebex.app.Fire;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

    }
}
