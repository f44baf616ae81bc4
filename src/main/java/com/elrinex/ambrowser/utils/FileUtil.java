/*
 * Stores and manages files under an app folder on external storage: images fetched by URL go into
 * its offline subfolder, and web archives of pages into its OfflinePage subfolder. Saving an image
 * is asynchronous: Picasso loads it, and a target writes it to disk and reports through
 * SaveCallback. Saved pages are keyed by file name, so isOfflinePageSaved, getOfflinePageUrl and
 * deleteOfflinePages find a page only by the same name passed to saveOfflinePage. Each helper
 * creates the folder it uses, except getOfflinePageDir, which only builds the path.
 */
package com.elrinex.ambrowser.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.home.bookmark.BookmarkAnimationPopup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class FileUtil {
    /**
     * The OfflinePage path is written out literally elsewhere in this class rather than built from
     * this field, so changing it moves only the offline and download folders.
     */
    private static String APP_DIR_NAME = "AcmeBrowser";
    private static String OFFLINE_DIR_NAME = "offline";
    private static String DOWNLOAD_DIR_NAME = "download";

    public interface SaveCallback {
        void onFailure();

        void onSuccess(String str);
    }

    public static File getOfflineDir() {
        File file = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
        if (!file.exists()) {
            // mkdir creates one level only, which is why the app folder is made before its child.
            file.mkdir();
        }
        File offlineDir = new File(file, OFFLINE_DIR_NAME);
        if (!offlineDir.exists()) {
            offlineDir.mkdir();
        }
        return offlineDir;
    }

    public static String getDownloadDirPath() {
        File file = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        File downloadDir = new File(file, DOWNLOAD_DIR_NAME);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        return downloadDir.getAbsolutePath();
    }

    public static void saveImageFromUrl(String str, SaveCallback saveCallback) {
        // Returns at once; the outcome arrives later through saveCallback, from the target's
        // callbacks.
        Picasso.with(BrowserApp.getAppContext()).load(str).into(createSaveTarget(str, saveCallback));
    }

    private static Target createSaveTarget(final String str, final SaveCallback saveCallback) {
        return new Target() {
            @Override // com.squareup.picasso.Target
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override // com.squareup.picasso.Target
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // The file name is the text after the last slash: a URL ending in /a/pic.png gives
                // pic.png, and one ending in a slash gives an empty name, replaced by the current
                // milliseconds plus .jpg.
                String substring = str.substring(str.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(substring)) {
                    substring = String.valueOf(System.currentTimeMillis()) + ".jpg";
                }
                File file = new File(FileUtil.getOfflineDir(), substring);
                try {
                    // createNewFile does nothing when the file exists; the stream opened next then
                    // overwrites it.
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int lastIndexOf = substring.lastIndexOf(".");
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    // PNG only when the text after the last dot is exactly png in any case;
                    // pic.png?w=2 yields png?w=2 and is written as JPEG, as are names without a
                    // dot. Quality 75 affects only JPEG, since PNG is lossless.
                    if (lastIndexOf > -1 && substring.substring(lastIndexOf + 1).toLowerCase().equals("png")) {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    bitmap.compress(compressFormat, 75, fileOutputStream);
                    fileOutputStream.close();
                    saveCallback.onSuccess("file://" + file.getAbsolutePath());
                } catch (IOException e) {
                    saveCallback.onFailure();
                }
            }

            @Override // com.squareup.picasso.Target
            public void onBitmapFailed(Drawable drawable) {
                saveCallback.onFailure();
            }
        };
    }

    public static void saveOfflinePage(WebView webView, String str, final BaseActivity baseActivity) {
        try {
            // Names containing Homepage.mht are refused with a toast, and nothing is written.
            if (str.contains("Homepage.mht")) {
                Toast.makeText(BrowserApp.getAppContext(), "This site can not be saved", Toast.LENGTH_LONG).show();
            } else {
                // The popup is scheduled before the duplicate check, so it shows after 500 ms even
                // when the page was saved before. new Handler() needs a looper on the calling
                // thread; without one it throws and the catch below ends the method silently.
                new Handler().postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        new BookmarkAnimationPopup(baseActivity).show();
                    }
                }, 500L);
                if (isOfflinePageSaved(str)) {
                    Toast.makeText(baseActivity, "This page was added already", Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d("FileUtil", "Url_" + webView.getUrl());
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory.getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // str is the archive's file name, which the lookup, URL and delete helpers below
                // expect again.
                webView.saveWebArchive(file.toString() + File.separator + str);
                Toast.makeText(BrowserApp.getAppContext(), "Added into offline page", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public static File[] listOfflinePages() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // listFiles returns null when the path is not a readable directory, and that null reaches
        // the caller as is.
        return new File(file.toString()).listFiles();
    }

    public static boolean isOfflinePageSaved(String str) {
        boolean saved = false;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] listFiles = new File(file.toString()).listFiles();
        int length = listFiles.length;
        int i = 0;
        // Linear scan comparing exact, case-sensitive file names; it stops at the first match.
        while (true) {
            if (i >= length) {
                break;
            } else if (listFiles[i].getName().equals(str)) {
                saved = true;
                break;
            } else {
                i++;
            }
        }
        return saved;
    }

    public static String getOfflinePageUrl(String str) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return "file://" + (file.toString() + File.separator + str);
    }

    public static String formatFileSize(long j) {
        if (j <= 0) {
            return "0";
        }
        String[] strArr = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the whole part of log base 1024 of j: for j = 1536, 3.186 / 3.010 =
        // 1.06 gives 1, so 1536 / 1024 = 1.5 and the result is "1.5 KB"; j from 1 to 1023 uses B,
        // and j at or below 0 returns "0" with no unit.
        int log10 = (int) (Math.log10(j) / Math.log10(1024.0d));
        // The pattern keeps at most one decimal and groups thousands, with separators from the
        // default locale.
        return new DecimalFormat("#,##0.#").format(j / Math.pow(1024.0d, log10)) + " " + strArr[log10];
    }

    public static File getOfflinePageDir() {
        // Only builds the path; unlike the other OfflinePage helpers it does not create the
        // folder.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
    }

    public static void deleteOfflinePages(ArrayList<String> arrayList) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getAbsolutePath() + "/AcmeBrowser/OfflinePage/");
        if (!file.exists()) {
            file.mkdirs();
        }
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            // Each entry is a name relative to the OfflinePage folder; a name with no file behind
            // it is simply not deleted, with no error.
            deleteRecursive(new File(file.toString() + File.separator + it.next()));
        }
    }

    /**
     * Children are deleted depth-first before the folder itself, because File.delete does not
     * remove a non-empty directory.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
