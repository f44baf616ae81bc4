/*
 * Serializes a Bundle into a Parcel and writes the raw parcel bytes to a named file in the app's
 * private files directory, or deletes such a file by name. Writing runs on the executor returned
 * by BrowserApp.getSingleExecutor(), so saveBundle returns before the file exists, and a
 * deleteFile for the same title called right after may run before the write lands.
 */
package com.elrinex.ambrowser.files;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BundleStorage {

    public static void saveBundle(final Application application, final Bundle bundle, final String title) {
        BrowserApp.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The title is used directly as the file name, and FileOutputStream without append
                // truncates, so saving under an existing title replaces the old contents.
                File saveLoc = new File(application.getFilesDir(), title);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveLoc);
                    Parcel parcel = Parcel.obtain();
                    parcel.writeBundle(bundle);
                    fos.write(parcel.marshall());
                    fos.flush();
                    parcel.recycle();
                } catch (IOException e){
                    Logger.error("Lightning", "Unable to write bundle to storage");
                } finally {
                    BrowserUtils.closeQuietly(fos);
                }
            }
        });
    }

    /**
     * Does nothing when the file is absent, and the boolean result of delete() is not checked, so
     * a failed delete goes unreported.
     */
    public static void deleteFile(Application application, String fileName) {
        File bundleFile = new File(application.getFilesDir(), fileName);
        if (bundleFile.exists()) {
            bundleFile.delete();
        }
    }
}
