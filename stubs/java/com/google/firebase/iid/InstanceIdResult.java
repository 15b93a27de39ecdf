/*
 * Stand-in for Firebase's InstanceIdResult (Firebase before 19 is not served; 19+ needs
 * AndroidX): the answer of FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
