/*
 * Shows a saved offline page named new.mht in a WebView, but only while read access to external
 * storage is held. onCreate binds the WebView and then checks the permission. If it is held, the
 * page loads at once. Otherwise a request goes out, and onRequestPermissionsResult either loads
 * the page after a grant or shows a toast on denial.
 */
package com.elrinex.ambrowser.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.elrinex.ambrowser.utils.FileUtil;
import com.galdanix.browser.R;

import java.io.File;

public class DownloadNewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_new);
        webView = (WebView)findViewById(R.id.webView);

        checkStoragePermission();
    }

    /**
     * Must run after the WebView is bound, since loadOfflinePage uses it.
     */
    protected void checkStoragePermission(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, 10215,getApplicationContext(),this);
        } else {
            loadOfflinePage();
        }
    }

    /**
     * Static and given the activity as a parameter, so it can be called for any activity. The
     * answer arrives in that activity's onRequestPermissionsResult with REQUEST_CODE, so that
     * activity must handle the same code.
     */
    public static void requestStoragePermission(final String permission, int REQUEST_CODE, Context context,Activity activity) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(activity, new String[]{ permission },REQUEST_CODE);

        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(activity, new String[]{ permission },REQUEST_CODE);
        }
    }


    /**
     * Checks the permission with the system again rather than relying on the grant array, so the
     * page loads only when the permission is reported as held.
     */
    private void checkPermissionAndLoad(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadOfflinePage();
        }
    }

    private void loadOfflinePage(){

        File file = new File(FileUtil.getOfflinePageDir(), "new.mht");

        // A missing file leaves the WebView blank rather than loading a URL that does not resolve.
        if(file.exists()){
            webView.loadUrl(FileUtil.getOfflinePageUrl("new.mht"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 10215 must match the code passed in checkStoragePermission. Results for any other
            // request code are ignored.
            case 10215: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkPermissionAndLoad();

                } else {

                    Toast.makeText(this, "Permission was denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
