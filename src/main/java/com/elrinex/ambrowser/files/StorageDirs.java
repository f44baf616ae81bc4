/*
 * Turns the app-specific external directories into storage roots by cutting each path at
 * /Android/, and marks which roots can be written and which are secondary. A fallback to the
 * primary external directory means the result is never empty.
 */
package com.elrinex.ambrowser.files;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Roots of the mounted external storages: the primary one first, then the secondary ones (SD
 * cards), from the app dirs of ContextCompat.getExternalFilesDirs.
 */
public class StorageDirs {

    public static StorageDir[] getStorageDirs(Context context) {
        List<StorageDir> dirs = new ArrayList<>();
        File[] appDirs = ContextCompat.getExternalFilesDirs(context, null);
        // The null check on appDirs sits in the loop condition, so a null array just skips the
        // loop.
        for (int i = 0; appDirs != null && i < appDirs.length; i++) {
            File appDir = appDirs[i];
            // An unmounted storage gives a null entry.
            if (appDir == null) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int end = path.indexOf("/Android/");
            // A path like /storage/emulated/0/Android/data/pkg/files gives the root
            // /storage/emulated/0; with no /Android/ part, or one at index 0, the app dir itself
            // is kept.
            File root = end > 0 ? new File(path.substring(0, end)) : appDir;
            // outer follows the array index, so later entries stay outer even when entry 0 was
            // null and skipped.
            dirs.add(new StorageDir(root, isRemovable(root), i > 0));
        }
        if (dirs.isEmpty()) {
            File primary = Environment.getExternalStorageDirectory();
            dirs.add(new StorageDir(primary, isRemovable(primary), false));
        }
        return dirs.toArray(new StorageDir[dirs.size()]);
    }

    /**
     * "Removable" as the settings list reads it: a storage the user may pick for downloads, one
     * whose root can be written (the list shows the built-in storage too).
     */
    private static boolean isRemovable(File root) {
        return root.canWrite();
    }

    public static class StorageDir {
        private final File root;
        private final boolean removable;
        private final boolean outer;

        StorageDir(File root, boolean removable, boolean outer) {
            this.root = root;
            this.removable = removable;
            this.outer = outer;
        }

        public String getAbsolutePath() {
            return root.getAbsolutePath();
        }

        public boolean isRemovable() {
            return removable;
        }

        /**
         * True for a secondary storage (not the primary one).
         */
        public boolean isOuter() {
            return outer;
        }
    }
}
