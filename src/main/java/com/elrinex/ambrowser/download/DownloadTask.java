/*
 * Background thread that settles a download's file name and path, then hands the download to
 * DownloadService. It first opens a connection to the URL; on HTTP 200 it reads Content-Type, with
 * any parameters stripped, and Content-Disposition, and any exception leaves the disposition null.
 * It then keeps the caller's name or guesses one, builds the path under the preferred download
 * folder, saves a DownloadData record and starts the service with that record. Failures in that
 * last step are reported as snackbars posted to the main thread.
 */
package com.elrinex.ambrowser.download;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.anthonycr.bonsai.Schedulers;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.files.DownloadUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;
import com.galdanix.browser.service.DownloadService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends Thread {

    private static final String TAG = DownloadTask.class.getSimpleName();

    /**
     * May be null on construction; run replaces it with the generated name.
     */
    private String fileName;
    /**
     * Always recomputed in run, whatever the constructor received.
     */
    private String filePath;
    private final String url;
    private final String cookies;
    private final String userAgent;
    private final BaseActivity activity;
	private DownloadManager downloadManager;
private AppPreferences downloadPathProvider;
    public DownloadTask(BaseActivity activity, DownloadManager.Request request,
                        String url, String cookies, String userAgent, final String fileName, String filePath, AppPreferences downloadPathProvider) {
        this.activity = activity;
        this.url = url;
        this.cookies = cookies;
        this.userAgent = userAgent;
        this.fileName = fileName;
        this.filePath=filePath;
        this.downloadPathProvider =downloadPathProvider;
    }

    @Override
    public void run() {

        // Declared outside the try so the finally block can disconnect it.
        HttpURLConnection urlConnection = null;
        BrowserApp.getBus(activity);
        String mimeType = null;
        String contentDisposition = null;
        try {
            URL downloadUrl = new URL(url);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
            if(cookies!=null&&!cookies.isEmpty()) {
                urlConnection.addRequestProperty("Cookie", cookies);
                // User-Agent is set only inside this branch, so a request without cookies goes out
                // with the connection's default agent.
                urlConnection.setRequestProperty("User-Agent", userAgent);
            }
            // Only the status and headers are read; the body is never consumed before disconnect.
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Grab the MIME type from the response
                mimeType = urlConnection.getHeaderField("Content-Type");
                if (mimeType != null) {
                    // Trim the mime type if necessary
                    int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }
                // Grab the Content-Disposition from the response
                String preDisposition = urlConnection.getHeaderField("Content-Disposition");
                if (preDisposition != null) {
                    contentDisposition = preDisposition;
                }
            }
            
        } catch (Exception e) {
            // A malformed URL or a failed connection lands here; mimeType keeps any value read
            // before the failure.
            contentDisposition = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        if (mimeType != null) {
            // The outcome of this check is not used
            if (!mimeType.equalsIgnoreCase("text/plain") && !mimeType.equalsIgnoreCase("application/octet-stream")
                    || MimeTypeMap.getSingleton().getMimeTypeFromExtension(DownloadStarter.extensionFromUrl(url)) != null) {
            }
            // The name the user confirmed is kept; without one it is guessed from the headers.
            // A download location "dir" and the name "a.pdf" give "dir/a.pdf".
            fileName=BrowserUtils.generateFileName(fileName!=null?fileName:DownloadUtils.guessFileName(url,contentDisposition,mimeType));
            filePath=downloadPathProvider.getDownloadLocation()+ File.separator+fileName;
        }else{
            // With no MIME type, a missing name is guessed from the URL and Content-Disposition alone.
            fileName=BrowserUtils.generateFileName(fileName!=null?fileName:DownloadUtils.guessFileName(url,contentDisposition,null));
            filePath=downloadPathProvider.getDownloadLocation()+ File.separator+fileName;
        }
        // Attempt to enqueue the request, catch any number of errors if they occur
         downloadManager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        try {

            // The record is saved first because its database id, cast to int, becomes the
            // service's download id.
            DownloadData downloadData=new DownloadData(fileName,filePath,url);
            downloadData.save();
            DownloadService.startDownload(activity, (int) downloadData.getId().longValue(), downloadData.getTag(),downloadData);


        } catch (IllegalArgumentException e) {
            // Probably got a bad URL or something
            Logger.errorWithException(TAG, "Unable to enqueue request", e);
            // run executes on this worker thread, so the snackbar is posted to the main thread.
            Schedulers.main().execute(new Runnable() {
                @Override
                public void run() {

                    BrowserUtils.showSnackbar(activity, R.string.cannot_download);
                }
            });
        } catch (SecurityException e) {
            // A SecurityException is reported with the download-location message instead of the
            // generic one.
            Schedulers.main().execute(new Runnable() {
                @Override
                public void run() {
                    BrowserUtils.showSnackbar(activity, R.string.problem_location_download);
                }
            });
        }
    }
}
