/*
 * Stand-in for Firebase's FirebaseInstanceId (push and token service; Firebase before 19 is not
 * served, 19+ needs AndroidX): no server. The token is a random UUID made once per install and
 * kept in the application's SharedPreferences; getInstanceId() answers with an already completed
 * Task. getInstance() takes no Context, so the application is found through
 * ActivityThread.currentApplication() (hidden API, reached by reflection).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        try {
            token = token(currentApplication());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static Context currentApplication() throws Exception {
        Object application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (application == null) {
            throw new IllegalStateException("no application yet");
        }
        return (Context) application;
    }
}
