/*
 * WebView download listener that, when a page starts a download, requests external storage read
 * and write permissions. Once they are granted, it guesses a file name from the URL,
 * Content-Disposition and MIME type, then opens the shared download confirmation dialog from
 * LinkMenuDialog. That dialog performs the actual download with the injected preferences and the
 * page's user agent.
 */
package com.elrinex.ambrowser.download;

import android.Manifest;
import android.webkit.DownloadListener;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.files.DownloadUtils;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.utils.Logger;

import javax.inject.Inject;

public class DownloadStartListener implements DownloadListener {
  /**
   * Filled by the constructor's component injection and read only when permission is granted.
   */
  @Inject
  AppPreferences downloadPathProvider;

  private final BaseActivity activity;

  public DownloadStartListener(BaseActivity context) {
    // Injection happens before the activity is stored; neither is read until onGranted.
    BrowserApp.getAppComponent().inject(this);

    this.activity = context;
  }

  @Override
  public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
    Logger.info("Lightning", "onDownloadStart: ");
    PermissionsManager permissionsManager = PermissionsManager.getInstance();
    permissionsManager.requestPermissionsIfNecessaryForResult(activity,
      new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, new PermissionsResultAction() {
        @Override
        public void onGranted() {
          // Unlike the link menu, this caller has the headers the WebView reports, so the guess
          // can use the Content-Disposition and the MIME type.
          final String fileName = DownloadUtils.guessFileName(url, contentDisposition, mimetype);

          LinkMenuDialog.showDownloadConfirm(activity,url,fileName,downloadPathProvider,userAgent);
        }

        @Override
        public void onDenied(String permission) {

        }
      });
  }

}
