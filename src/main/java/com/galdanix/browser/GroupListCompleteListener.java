/*
 * Wraps a ListCallback as a Firestore completion listener used by loadFollowingGroups, handing the
 * callback and the finished task to onFollowingGroupsLoaded. Each wrap call creates a new listener
 * bound to that callback.
 */
package com.galdanix.browser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

final class GroupListCompleteListener implements OnCompleteListener<DocumentSnapshot> {

    private final FirestoreData.ListCallback callback;

    private GroupListCompleteListener(FirestoreData.ListCallback callback) {
        this.callback = callback;
    }

    public static OnCompleteListener<DocumentSnapshot> wrap(FirestoreData.ListCallback callback) {
        return new GroupListCompleteListener(callback);
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        FirestoreData.UserDataStore.onFollowingGroupsLoaded(callback, task);
    }
}
