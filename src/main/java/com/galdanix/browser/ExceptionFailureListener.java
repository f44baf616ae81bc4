/*
 * A single shared Firestore failure listener that hands every exception to
 * FirestoreData.UserDataStore.logFailure, so a write can attach logging without creating a new
 * listener object each time.
 */
package com.galdanix.browser;

import com.google.android.gms.tasks.OnFailureListener;

final class ExceptionFailureListener implements OnFailureListener {

    private static final OnFailureListener INSTANCE = new ExceptionFailureListener();

    private ExceptionFailureListener() {
    }

    public static OnFailureListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFailure(Exception exception) {
        FirestoreData.UserDataStore.logFailure(exception);
    }
}
