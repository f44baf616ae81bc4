/*
 * Receives Firebase Instance ID token refreshes and writes the new token to the debug log under
 * the fcmKey tag.
 */
package com.galdanix.browser;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("fcmKey", "fcm token: " + refreshedToken);
    }
}
