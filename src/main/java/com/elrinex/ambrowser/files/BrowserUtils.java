package com.elrinex.ambrowser.files;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.download.DownloadStarter;
import com.elrinex.ambrowser.errorpage.ThemeScripts;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods that interact with the system.
 */
public final class BrowserUtils {

    private static final String TAG = BrowserUtils.class.getSimpleName();

    /**
     * @return true if the current device supports KitKat APIs.
     */
    public static boolean supportsKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Try to download the given filename.
     *
     * @param activity the activity originating the request.
     * @param url      the url to download.
     * @param fileName the name the user confirmed.
     */
    public static void requestDownload(final BaseActivity activity, final AppPreferences preferences,
                                       final String url, final String userAgent, final String mimeType, final String fileName) {
        com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new com.anthonycr.grant.PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        DownloadStarter.start(activity, preferences, url, userAgent, mimeType, fileName);
                        Logger.info("Lightning", "Downloading: " + fileName);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    /**
     * @param address the destination address
     * @param subject the subject line
     * @param body    the body of the email
     * @return the built intent
     */
    public static Intent createEmailIntent(String address, String subject, String body, String cc) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        email.putExtra(Intent.EXTRA_TEXT, body);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_CC, new String[]{cc});
        // The message/rfc822 type limits the chooser to mail-capable apps.
        email.setType("message/rfc822");
        return email;
    }


    /**
     * Display a snackbar on the given {@link Activity} with the given
     * msgId.
     *
     * @param activity a valid {@link Activity} that
     *                 can have a snackbar attached to it.
     * @param msgId    the string resource id to execute on the snackbar.
     */
    public static void showSnackbar(Activity activity, int msgId) {
        // A missing content view is logged and nothing is shown; no exception reaches the caller.
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            Logger.errorWithException(TAG, "showSnackbar",
                    new NullPointerException("Unable to find " + "android.R.id.content"));
        } else {
            Snackbar.make(rootView, msgId, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Display a snackbar on the given {@link Activity} with the given
     * msgId.
     *
     * @param activity a valid {@link Activity} that
     *                 can have a snackbar attached to it.
     * @param msg      the string to execute on the snackbar.
     */
    public static void showSnackbar(Activity activity, String msg) {
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            Logger.errorWithException(TAG, "showSnackbar",
                    new NullPointerException("Unable to find " + "android.R.id.content"));
        } else {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Convert density independent pixels to pixels to get the same physical size on every device.
     *
     * @param pixels the number of density independent pixels to convert.
     * @return the pixels.
     */
    public static int dpToPx(float pixels) {
        // Adding 0.5 before the int cast rounds to nearest for positive input, e.g. density 2.625
        // and 4dp give 10.5 + 0.5, so 11.
        return (int) (Resources.getSystem().getDisplayMetrics().density * pixels + 0.5f);
    }

    /**
     * Extract the domain from the given url.
     *
     * @param url the url to extract the domain from.
     * @return the domain from the given url.
     */
    public static String extractDomain(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        boolean httpsScheme = url.startsWith("https://");
        int index = url.indexOf('/', 8);
        if (index != -1) {
            url = url.substring(0, index);
        }

        URI uri;
        String domain = url;
        try {
            uri = new URI(domain);
            domain = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            domain = null;
        }

        // When no host can be parsed, e.g. a bare word, the path-stripped url is returned as is.
        if (domain == null || domain.isEmpty()) {
            return url;
        }

        if (httpsScheme) {
            return "https://" + domain;
        } else {
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }
    }

    /**
     * Clear the application cache.
     *
     * @param context a valid context.
     */
    public static void clearCache(Context context) {
        // Best effort: any failure is swallowed and the cache may be only partly cleared.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursively(dir);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Delete the contents of the given file.
     *
     * @param file the file to recursively delete.
     * @return true if deleting the file succeeded, otherwise false.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // Stops at the first child that cannot be deleted, leaving the rest in place.
            for (String aChildren : children) {
                boolean success = deleteRecursively(new File(file, aChildren));
                if (!success) {
                    return false;
                }
            }
        }

        // Children go first because File.delete fails on a non-empty directory; the given
        // directory itself is removed too.
        return file != null && file.delete();
    }

    /**
     * Used to add a transparent border around the bitmap.
     *
     * @param bitmap the bitmap to add the border to.
     * @return the modified bitmap.
     */
    public static Bitmap addBorder(Bitmap bitmap) {
        // Each dimension grows by 4dp and the image is drawn offset by half that, e.g. at density
        // 2 it is 8px larger with a 4px transparent margin per side.
        int borderRight = BrowserUtils.dpToPx(4f);
        int newWidth = bitmap.getWidth() + borderRight;
        int newHeight = bitmap.getHeight() + borderRight;
        Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(bitmap, borderRight / 2, borderRight / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Quietly close a {@link Closeable} instance.
     *
     * @param closeable the closeable instance
     *                  to be closed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Capture the given view as a Bitmap object.
     *
     * @param viewToCapture the view to capture in a Bitmap object.
     * @return the captured bitmap or null if it could not be captured.
     */
    public static Bitmap captureView(View viewToCapture) {
        try {
            // createBitmap throws for a zero width or height, e.g. a view not yet laid out, which
            // ends in null.
            Bitmap bitmap = Bitmap.createBitmap(viewToCapture.getWidth(), viewToCapture.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            viewToCapture.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList findBrowsers(Context context) {
        ArrayList browsers = new ArrayList<ResolveInfo>();

        PackageManager mPackageManager = context.getPackageManager();
        // First get all activities that are registered as browsable
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // A fixed http URL serves as the probe for activities that handle browsable web links.
        intent.setData(Uri.parse("http://www.cmcm.com"));
        List<ResolveInfo> resInfos = mPackageManager.queryIntentActivities(intent, 0);

        // Now get all activities that are set as default for our intent
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> preferred = new ArrayList<ComponentName>();
        for (ResolveInfo info : resInfos) {
            mPackageManager.getPreferredActivities(filters, preferred, info.activityInfo.packageName);

            for (IntentFilter filter : filters) {
                // A package counts only when one of its preferred filters is browsable or default
                // and handles the http scheme.
                if (filter.hasCategory(Intent.CATEGORY_BROWSABLE)
                        || filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                    if (filter.hasDataScheme("http")) {
                        browsers.add(info);
                    }
                }
            }
        }
        return browsers;
    }

    /**
     * Both values are bytes divided by 1048576, e.g. 5242880 and 10485760 give "5.00M/10.00M",
     * with the locale's decimal separator.
     */
    public static String formatMegabytes(long currentBytes, long totalBytes) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(currentBytes / 1048576f) + "M/" +
                decimalFormat.format(totalBytes / 1048576f) + "M";
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static void applyNightMode(WebView mWebView) {
        int userSite = BrowserUtils.detectSite(mWebView.getUrl());

        if (Events.NightMode.isNightMode()) {
            // evaluateJavascript exists only from KitKat; older releases go through loadUrl
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(
                        "document.body.style.backgroundColor='" + "#282c34" + "';" +
                                "document.body.style.color='" + "#abb2bf" + "';", null);
                // The base colours are set first, then a site-specific script for facebook or
                // google urls, else the default one.
                if (userSite == 1) mWebView.evaluateJavascript(ThemeScripts.facebookScript(), null);
                else if (userSite == 2) mWebView.evaluateJavascript(ThemeScripts.googleScript(), null);
                else mWebView.evaluateJavascript(ThemeScripts.defaultScript(), null);
            } else {
                // void(0) keeps the script's last value from replacing the page.
                mWebView.loadUrl("javascript:" +
                        "document.body.style.backgroundColor='" + "#282c34" + "';" +
                                "document.body.style.color='" + "#abb2bf" + "';void(0);");
                if (userSite == 1) mWebView.loadUrl(ThemeScripts.facebookScript());
                else if (userSite == 2) mWebView.loadUrl(ThemeScripts.googleScript());
                else mWebView.loadUrl(ThemeScripts.defaultScript());
            }
        }
    }

    /**
     * @return 1 for facebook urls, 2 for google urls, -1 otherwise.
     */
    public static int detectSite(String url) {
        // Plain substring match anywhere in the url, including query text; facebook is tested
        // first and wins when both appear.
        int userSite = -1;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("facebook.com")) userSite = 1;
            else if (url.contains("google")) userSite = 2;
        }
        return userSite;
    }

    /**
     * @return true if the url contains any of the app's whitelist keys.
     */
    public static boolean isBlocked(String url) {
        if (url.contains("com.galdanix.browser/files/homepage.html")) {
        }

        BrowserApp.getInstance();
        boolean isBlocked = false;
        // True if any list entry occurs anywhere in url; a null url throws NullPointerException.
        for (String white : BrowserApp.whitelist) {
            if (url.contains(white)) {
                isBlocked = true;
            }
        }

        return isBlocked;
    }

    /**
     * Appends "(n)" to the file name if a file of that name already exists in the download folder.
     */
    public static String generateFileName(String downloadFileName) {
        // The download location is normalised to start and end with "/" and created when missing.
        BrowserApp app = BrowserApp.getInstance();
        String downloadLocation = app.settings.getDownloadLocation();
        Uri directory = Uri.parse(BrowserUtils.normalizePath(downloadLocation));

        File file = new File(directory.getPath());
        if (file.isDirectory() || file.mkdirs()) {
            if (BrowserUtils.isWritable(directory)) {
                String finalDownloadFileName = file.getAbsolutePath() + "/" + downloadFileName;
                File fileFinal = new File(finalDownloadFileName);
                if (fileFinal.exists()) {
                    // e.g. an existing "report.pdf" becomes "report(1).pdf", or the next free
                    // number; the number goes before the last dot, or at the end without one.
                    int dot = downloadFileName.lastIndexOf('.');
                    String baseName = dot < 0 ? downloadFileName : downloadFileName.substring(0, dot);
                    String extension = dot < 0 ? "" : downloadFileName.substring(dot);
                    String finalFilePath;
                    String finalFileName = null;

                    // Tries (1) to (99); if all exist, the name is returned unchanged.
                    for (int j = 1; j < 100; j++) {
                        finalFileName = baseName + "(" + j + ")" + extension;
                        finalFilePath = file.getAbsolutePath() + "/" + finalFileName;
                        File file1 = new File(finalFilePath);
                        if (!file1.exists()) {
                            downloadFileName = finalFileName;
                            break;
                        }
                    }
                }
            }
        }
        return downloadFileName;
    }

    /**
     * True unless creating the test file throws IOException; a file it created is deleted again.
     */
    private static boolean isWritable(Uri file) {
        File testFile = new File(file.getPath());
        try {
            if (testFile.createNewFile()) {
                testFile.delete();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null or empty gives "/"; otherwise a leading and trailing slash are ensured, e.g.
     * "sdcard/Download" becomes "/sdcard/Download/".
     */
    public static String normalizePath(String fullpath) {
        String ret;
        if (fullpath == null || fullpath.length() == 0) {
            ret = "/";
        } else {
            ret = fullpath;
            if (ret.charAt(ret.length() - 1) != '/') {
                ret += "/";
            }
            if (ret.charAt(0) != '/') {
                ret = "/" + ret;
            }
        }
        return ret;
    }
}
