/*
 * Scans a QR code with the camera and hands its text to the browser as a web search. createIntent
 * stores the calling BrowserActivity in a static field. onCreate either starts the camera at once
 * or asks for camera permission, and a granted answer leads back to startCamera. onQRCodeRead
 * accepts a decoded code only when every corner point lies inside the overlay view; it then shows
 * the text, searches it in the stored browser activity and closes. onResume and onPause start and
 * stop the preview once startCamera has bound the reader view.
 */
package com.elrinex.ambrowser.home.qrcodereader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.custom.activity.BaseActivity;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.elrinex.ambrowser.utils.Logger;
import com.galdanix.browser.R;

public class QRCodeReaderActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    private QRCodeReaderView qrCodeReaderView;
    private QROverlayView overlayView;
    private RelativeLayout rootLayout;
    private LinearLayout checkLayout;
    private TextView urlText;
    static BrowserActivity homeActivity;

    /**
     * The caller is kept in a static field rather than in the intent, so it is only there when the
     * screen was opened through this method and the process has not been restarted since.
     */
    public static Intent createIntent(BrowserActivity activity){
        homeActivity = activity;
        return new Intent(activity, QRCodeReaderActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elrinex.ambrowser.home.qrcodereader.QRCodeReaderActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_browser_qr_read_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.layoutContainer);
        // Without the permission the reader views are not bound here; onRequestPermissionsResult
        // binds them later if the user grants it.
        int cameraPermissionStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        // If the user declined before, the rationale stays on screen until OK is pressed, and only
        // then is the system dialog shown; otherwise the dialog is requested at once. Both paths
        // use request code 0, the value onRequestPermissionsResult checks.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            final Snackbar snackbar = Snackbar.make(rootLayout, "Camera access is required to display the camera preview.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(QRCodeReaderActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                }
            }).show();
        } else {
            Snackbar.make(rootLayout, "Permission is not available. Requesting camera permission.", Snackbar.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * Binds the reader, overlay and result views, so it must run before onQRCodeRead or the
     * lifecycle methods use them. It then registers this activity for decode callbacks and starts
     * the overlay's scan-line animation.
     */
    private void startCamera() {
        checkLayout = (LinearLayout) findViewById(R.id.layoutCheck);
        urlText = (TextView) findViewById(R.id.textUrl);
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        overlayView = (QROverlayView) findViewById(R.id.overlayView);

        qrCodeReaderView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        qrCodeReaderView.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        qrCodeReaderView.setAutofocusInterval(2000L);

        // Use this function to enable/disable Torch
        qrCodeReaderView.setTorchEnabled(true);

        // Use this function to set front camera preview
        qrCodeReaderView.setFrontCamera();

        // Use this function to set back camera preview
        qrCodeReaderView.setBackCamera();
        overlayView.startScanning();
    }

    Handler mainHandler = new Handler();
    Handler closeHandler = new Handler();
    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed in View
    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        Logger.info("QRCode","onQRCodeRead: "+text);
        // Reads whose corners fall outside the overlay are ignored and decoding stays on, so the
        // user has to bring the code into the marked square.
        if (isCodeInsideOverlay(overlayView, points)){
            // One read is enough: later frames would search the same text again.
            qrCodeReaderView.setQRDecodingEnabled(false);
            // Half a second after an accepted read, the result row with the text is shown. 50 ms
            // later the text goes to the browser activity's search and this screen finishes, about
            // 550 ms in all.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLayout.setVisibility(View.VISIBLE);
                    urlText.setText(text);
                    closeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (homeActivity!=null){
                                homeActivity.searchTheWeb(text);
                            }
                            finish();
                        }
                    },50);

                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elrinex.ambrowser.home.qrcodereader.QRCodeReaderActivity");
        super.onResume();
        // The reader view is still null while the permission is missing, so the camera only starts
        // on a resume after startCamera has run.
        if (qrCodeReaderView!=null){
            qrCodeReaderView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrCodeReaderView!=null){
            qrCodeReaderView.stopCamera();
        }
    }

    /**
     * Compares the decoded points with the view's bounds moved to its screen position. For a view
     * at screen (100, 300) with an 800-pixel square, the rect spans x 100 to 900 and y 300 to
     * 1100, so a point at (50, 500) rejects the read. Fractions are truncated before the test, and
     * an empty points array gives true.
     */
    private boolean isCodeInsideOverlay(View view, PointF[] points) {
        Rect drawingRect = new Rect();
        int[] offsets = new int[2];
        view.getDrawingRect(drawingRect);
        view.getLocationOnScreen(offsets);
        drawingRect.offset(offsets[0], offsets[1]);
        for (PointF point : points){
            if (!drawingRect.contains((int)point.x,(int)point.y)){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if this is the camera permission request.
        if (requestCode == 0) {
            // Check if the permission was granted. Camera permission is the only
            // permission requested here, so it is safe to just check the
            // length of the grant results.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(rootLayout, "Camera permission was granted.", Snackbar.LENGTH_SHORT)
                        .show();
                startCamera();
            } else {
                // Permission request was denied, show a Snackbar and close the screen.
                Snackbar.make(rootLayout, "Camera permission request was denied.", Snackbar.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elrinex.ambrowser.home.qrcodereader.QRCodeReaderActivity");
        super.onStart();
    }
}
