/*
 * Wraps a ListCallback as a Firestore completion listener for a user-document read. It passes the
 * callback and the finished task to onGroupFollowingLoaded, which converts group_following into
 * strings and reports a missing field as notexist.
 */
package com.galdanix.browser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

final class GroupCompleteListener implements OnCompleteListener<DocumentSnapshot> {

    private final FirestoreData.ListCallback callback;

    private GroupCompleteListener(FirestoreData.ListCallback callback) {
        this.callback = callback;
    }

    public static OnCompleteListener<DocumentSnapshot> wrap(FirestoreData.ListCallback callback) {
        return new GroupCompleteListener(callback);
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        FirestoreData.UserDataStore.onGroupFollowingLoaded(callback, task);
    }
}
