/*
 * Describes one storage volume, holding its index, path and whether it is removable or outer. It
 * builds a label that the user can read.
 */
package com.elrinex.ambrowser.files;

import android.content.Context;

import com.galdanix.browser.R;

public class StorageLocation {
    private int index;
    private String path;
    private boolean removable;
    private boolean outer;

    public StorageLocation(int index, String path, boolean removable, boolean outer) {
        this.index = index;
        this.path = path;
        this.removable = removable;
        this.outer = outer;
    }

    /**
     * An index of 0 or 1 gives the plain inner or outer SD card string. Index 2 appends the number
     * with no separator, as in the inner label followed by "2". A null context yields an empty
     * string.
     */
    public String getLabel(Context context) {
        if (context != null) {
            if (outer) {
                if (index <= 1) {
                    return context.getString(R.string.s_download_outerSDCard);
                } else {
                    return String.format("%s%d", context.getString(R.string.s_download_outerSDCard), index);
                }
            } else {
                if (index <= 1) {
                    return context.getString(R.string.s_download_innerSDCard);
                } else {
                    return String.format("%s%d", context.getString(R.string.s_download_innerSDCard), index);
                }
            }
        } else {
            return "";
        }
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return removable;
    }
}
