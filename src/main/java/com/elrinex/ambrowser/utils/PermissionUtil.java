/*
 * Checks and requests runtime permissions through the support library's compat helpers, and reads
 * the results. Each REQUEST_CODE constant is a distinct number for matching a request to its
 * result.
 */
package com.elrinex.ambrowser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    public static int REQUEST_CODE_STORAGE = 10;
    public static int REQUEST_CODE_CAMERA = 11;
    public static int REQUEST_CODE_THIRD = 12;
    public static int REQUEST_CODE_FOURTH = 13;

    public static boolean hasStoragePermission(Context context) {
        // Only read access to storage is checked.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the answer arrives later in the activity's onRequestPermissionsResult
        // with this requestCode, and its grantResults can be passed to allGranted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * An empty result array, as returned when the request is cancelled, counts as not granted.
     * Otherwise every entry must be PERMISSION_GRANTED.
     */
    public static boolean allGranted(int[] grantResults) {
        boolean granted = false;
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            granted = true;
        }
        return granted;
    }
}
