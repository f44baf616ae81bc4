/*
 * Hands URLs and downloaded files to other apps through view, install and share intents. File
 * paths become content URIs through FileProvider with a fixed authority, and the intents carry
 * FLAG_GRANT_READ_URI_PERMISSION so the receiving app may read them. Except for sharing, each
 * launch first checks resolveActivity, so when no installed app handles the intent nothing is
 * started. The static methods take the Activity as a parameter.
 */
package com.elrinex.ambrowser.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import java.io.File;
import java.util.regex.Pattern;

public class ExternalIntentLauncher {

    private final static Pattern urlPattern = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private final Activity activity;

    public ExternalIntentLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lowercases the URL first, so the match is case-insensitive and may hit anywhere in it, query
     * string included.
     */
    public static boolean isPartnerSitesPage(String url) {
        return url.toLowerCase().contains("partner-portal.example/sites.php");
    }

    /**
     * Only URLs containing one of two fixed host strings are turned into a view intent; for any
     * other URL, or when no app resolves, it returns false so the caller keeps handling the URL
     * itself.
     */
    public static boolean openInExternalApp(Activity activity, String url,WebView website) {
        boolean isExternalApp = false;
        Uri uri = null;

        if(url.contains("youtube.com")){
            uri = Uri.parse(url);
        }else if(url.contains("https://www.google.com/maps/")){
            uri = Uri.parse(url);
        }

        if(uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                isExternalApp = true;
            }
        }

        return isExternalApp;
    }


    public static void shareFile(Activity activity, String path) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the path lies outside
        // the roots configured for that provider authority.
        Uri uri = FileProvider.getUriForFile(activity, "com.galdanix.browser.provider", new File(path));

        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setType("*/*")
                .setStream(uri)
                .getIntent();
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(activity.getContentResolver().getType(uri));
        activity.startActivity(shareIntent);
    }


    public static void openFile(Activity activity, String path) {
        if (activity != null) {
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(activity, "com.galdanix.browser.provider", file);
            if (path.contains(".apk")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } else {
                    Uri fileUri = Uri.fromFile(file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(fileUri,
                        "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (install.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(install);
                    }
                }
            } else if(isImageFile(file)){

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri2 = Uri.parse("file://" + file.getAbsolutePath());
                if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(activity,
                            "com.galdanix.browser.provider", file);
                    intent.setDataAndType(contentUri, "image/*");
                } else {
                    intent.setDataAndType(uri2, "image/*");
                }

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }

            }else {
                // Other files are typed by the content resolver and passed both as data and as
                // EXTRA_STREAM.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setDataAndType(uri, activity.getContentResolver().getType(uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }


    /**
     * The name is lowercased before the suffix test, so "Photo.JPG" counts as an image.
     */
    private static  boolean isImageFile(File file) {
            String[] allowExtensions = new String[]{"jpg", "png", "gif", "jpeg"};

            for (String extension : allowExtensions) {
                if (file.getName().toLowerCase().endsWith(extension)) {
                    return true;
                }
            }

            return false;
    }
}
