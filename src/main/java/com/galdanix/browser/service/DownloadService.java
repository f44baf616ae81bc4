/*
 * Runs HTTP downloads in background threads, one Worker per tag, keeping each download's
 * DownloadData row up to date. startDownload sends the tag and data in an intent; onStartCommand
 * prefers the saved row, respects the Wi-Fi-only setting, halts any worker already running for
 * that tag and registers a new one in the static map. pauseDownload and cancelDownload remove and
 * halt the worker for a tag. Each Worker appends to an existing file with a Range request, saves
 * progress at most every 500 ms, and calls finished, which stops the service once no worker is
 * left.
 */
package com.galdanix.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.files.BrowserUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.sugar_model.DownloadData;
import com.elrinex.ambrowser.utils.Logger;
import com.orm.SugarRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Downloads each DownloadData's url into its path on a worker thread, keeping the row's status
 * (3 downloading, then 6 complete or 5 error), progress, speed and sizes up to date. A paused or
 * cancelled download stops; starting a paused one again resumes the file where the server allows.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_DATA = "data";

    /**
     * Running downloads by tag, so the static pause and cancel calls reach them.
     */
    private static final Map<String, Worker> workers = new HashMap<>();

    @Inject
    AppPreferences settings;

    /**
     * Only one worker runs per tag; starting the same tag again replaces the running one.
     */
    public static void startDownload(Context context, int id, String tag, DownloadData data) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }

    public static void pauseDownload(Context context, String tag) {
        stop(tag);
    }

    public static void cancelDownload(Context context, String tag) {
        stop(tag);
    }

    /**
     * The worker is removed under the lock and halted outside it; halt only sets a flag, so the
     * thread stops at its next chunk or save.
     */
    private static void stop(String tag) {
        Worker worker;
        synchronized (workers) {
            worker = workers.remove(tag);
        }
        if (worker != null) {
            worker.halt();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserApp.getAppComponent().inject(this);
        DownloadData.init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or tag starts nothing.
        String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        if (tag == null) {
            return START_NOT_STICKY;
        }
        // The saved row is the one to update; the extra serves when it cannot be read.
        List<DownloadData> rows = SugarRecord.find(DownloadData.class, "tag=?", tag);
        DownloadData data = rows.isEmpty() ? (DownloadData) intent.getSerializableExtra(EXTRA_DATA) : rows.get(0);
        if (data == null) {
            return START_NOT_STICKY;
        }
        // With the Wi-Fi-only setting on and no Wi-Fi, the row gets status 4, which
        // DownloadStatusFormatter shows as PAUSED, and no worker starts.
        if (settings.getDownloadWifi() && !isOnWifi()) {
            data.setStatus(4);
            DownloadData.saveData(data);
            return START_NOT_STICKY;
        }
        // Halting the old worker first keeps two threads of one tag from writing the same file.
        stop(tag);
        Worker worker = new Worker(data);
        synchronized (workers) {
            workers.put(tag, worker);
        }
        worker.start();
        return START_NOT_STICKY;
    }

    private boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // True only for a connected network of type TYPE_WIFI.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void finished(Worker worker) {
        synchronized (workers) {
            // A newer worker registered for the same tag by onStartCommand keeps its map entry;
            // only the worker's own entry is removed.
            if (workers.get(worker.data.getTag()) == worker) {
                workers.remove(worker.data.getTag());
            }
            // The service stops itself only when no download is left.
            if (workers.isEmpty()) {
                stopSelf();
            }
        }
    }

    private class Worker extends Thread {
        final DownloadData data;
        /**
         * Volatile, because the read loop in run checks it without holding the lock.
         */
        private volatile boolean halted;

        Worker(DownloadData data) {
            this.data = data;
        }

        /**
         * Synchronized with save, so a save already running finishes first and none runs after the
         * flag is set.
         */
        synchronized void halt() {
            halted = true;
        }

        /**
         * Saves the row unless the download was paused or cancelled, so a stopped worker never
         * overwrites the status its caller saved.
         */
        private synchronized boolean save(int status, long done, long total, double speed) {
            if (halted) {
                return false;
            }
            data.setStatus(status);
            // Example: 512 of 2048 bytes gives progress 25. With an unknown total the saved
            // progress is left as it was.
            if (total > 0) {
                data.setProgress((int) (done * 100 / total));
            }
            data.setSpeed(speed);
            data.setDownloadPerSize(BrowserUtils.formatMegabytes(done, total > 0 ? total : done));
            DownloadData.saveData(data);
            return true;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            long done = 0;
            long total = -1;
            try {
                File file = new File(data.getPath());
                // Bytes already in the file count as done, so a paused download continues from
                // there.
                done = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
                if (done > 0) {
                    // For a 1000-byte file the header is "bytes=1000-".
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // Any other code, such as 416 for a range past the end, goes to the catch and
                // saves status 5.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // A server that ignores the range sends the whole file again.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                int length = connection.getContentLength();
                // Example: 1000 bytes on disk and a 206 reply of 3000 bytes gives a total of 4000.
                // A 200 reply resets done to 0, so the total is just the length. An unknown length
                // gives -1.
                total = length >= 0 ? done + length : -1;
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                in = connection.getInputStream();
                // Appends only on a partial reply; otherwise the file is rewritten from the start.
                out = new FileOutputStream(file, append);
                long start = System.currentTimeMillis();
                long startDone = done;
                long lastSave = 0;
                double speed = 0;
                // A halt before the first save ends the run here; the finally block still closes
                // the streams and calls finished.
                if (!save(3, done, total, speed)) {
                    return;
                }
                byte[] buffer = new byte[8192];
                int read;
                // A paused or cancelled download stops writing at the next chunk.
                while (!halted && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    // Rows are written at most every 500 ms, not once per 8 KB chunk.
                    if (now - lastSave >= 500) {
                        lastSave = now;
                        // Kilobytes per second for this run: 2,048,000 new bytes after 2000 ms
                        // give 2,048,000 / 1024 / 2000 × 1000 = 1000. The minimum of 1 ms avoids
                        // dividing by zero.
                        speed = (done - startDone) / 1024.0 / Math.max(1, now - start) * 1000;
                        if (!save(3, done, total, speed)) {
                            return;
                        }
                    }
                }
                out.flush();
                // When the loop ended because of a halt, save refuses, so the status saved for the
                // pause or cancel stays. With an unknown total, done is used as the total, giving
                // progress 100.
                save(6, done, total > 0 ? total : done, speed);
            } catch (Exception e) {
                Logger.errorWithException(TAG, "Download failed: " + data.getUrl(), e);
                // Keeps the sizes reached so far and sets the speed to 0; a halted worker saves
                // nothing.
                save(5, done, total, 0);
            } finally {
                BrowserUtils.closeQuietly(in);
                BrowserUtils.closeQuietly(out);
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs on every path, including the early returns, so the map entry is always
                // released.
                finished(this);
            }
        }
    }
}
