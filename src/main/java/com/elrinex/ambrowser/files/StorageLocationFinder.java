/*
 * Turns each directory from StorageDirs into a StorageLocation, using its array position as the
 * index.
 */
package com.elrinex.ambrowser.files;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StorageLocationFinder {
    public static List listStorageLocations(Context context) {
        List list = new ArrayList();
        StorageDirs.StorageDir[] sStorageDirs = StorageDirs.getStorageDirs(context);
        // Because positions start at 0, the first two entries both get an unnumbered label.
        for (int i = 0; i < sStorageDirs.length; i++) {
            list.add(new StorageLocation(i, sStorageDirs[i].getAbsolutePath(), sStorageDirs[i].isRemovable(), sStorageDirs[i].isOuter()));
        }
        return list;
    }
}
