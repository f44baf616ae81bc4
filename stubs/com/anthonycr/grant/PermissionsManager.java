// Stand-in for Grant (com.anthonycr.grant): checks runtime permissions and requests the missing ones.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /** Actions waiting for the answer to a request, with the permissions each one needs. */
    private final List<Pending> pending = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Calls onGranted at once when every permission is already held (always below API 23);
     * otherwise asks the system for the missing ones and answers from notifyPermissionsChange.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pending.add(new Pending(action, missing));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * To be called from Activity.onRequestPermissionsResult: answers the waiting actions, onDenied
     * for the first permission refused, onGranted once all of an action's permissions are granted.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Pending> granted = new ArrayList<>();
        List<Pending> denied = new ArrayList<>();
        List<String> deniedPermission = new ArrayList<>();
        synchronized (this) {
            Iterator<Pending> it = pending.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                String refused = null;
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    if (!p.waiting.contains(permissions[i])) {
                        continue;
                    }
                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                        refused = permissions[i];
                        break;
                    }
                    p.waiting.remove(permissions[i]);
                }
                if (refused != null) {
                    it.remove();
                    denied.add(p);
                    deniedPermission.add(refused);
                } else if (p.waiting.isEmpty()) {
                    it.remove();
                    granted.add(p);
                }
            }
        }
        // Answered outside the lock, so an action may start a new request.
        for (int i = 0; i < denied.size(); i++) {
            denied.get(i).action.onDenied(deniedPermission.get(i));
        }
        for (Pending p : granted) {
            p.action.onGranted();
        }
    }

    private static class Pending {
        final PermissionsResultAction action;
        final List<String> waiting;

        Pending(PermissionsResultAction action, List<String> waiting) {
            this.action = action;
            this.waiting = new ArrayList<>(waiting);
        }
    }
}
