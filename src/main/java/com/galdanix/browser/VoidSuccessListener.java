/*
 * A single shared success listener for Void tasks that passes each result to
 * FirestoreData.UserDataStore.logSuccess; toggleFollowing pairs it with ExceptionFailureListener.
 */
package com.galdanix.browser;

import com.google.android.gms.tasks.OnSuccessListener;

final class VoidSuccessListener implements OnSuccessListener<Void> {

    private static final OnSuccessListener<Void> INSTANCE = new VoidSuccessListener();

    private VoidSuccessListener() {
    }

    public static OnSuccessListener<Void> getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(Void aVoid) {
        FirestoreData.UserDataStore.logSuccess(aVoid);
    }
}
