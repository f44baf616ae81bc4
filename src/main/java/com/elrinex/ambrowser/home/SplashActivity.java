/*
 * Shows the launch screen, obtains storage permission and prepares home-page data before handing
 * off to MainActivity. onCreate injects dependencies, sets the layout, and posts the version
 * display and the permission check. Both the granted path and the permission-result callback lead
 * to loadHomeData, which starts remote loads and picks a path that ends in gotoMain. gotoMain uses
 * the shared main-thread handler to start MainActivity and, separately, to finish this screen.
 */
package com.elrinex.ambrowser.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.BuildConfig;
import com.elrinex.ambrowser.custom.activity.BaseActivity;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.sugar_model.TopSite;
import com.elrinex.ambrowser.utils.NetworkUtil;
import com.elrinex.ambrowser.utils.PermissionUtil;
import com.galdanix.browser.FirestoreData;
import com.galdanix.browser.R;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {

    /**
     * time to launch
     */
    private int launchDelay = 0;

    protected TextView versionText;

    @Inject
    Bus bus;
    @Inject
    AppPreferences preferences;

    boolean started = false;

    private static void emptyHook() {
    }

    /**
     * Calls a method with an empty body. SplashHookCallback invokes it when the speed-dial load
     * finishes, so that event has no effect.
     */
    static void triggerHook() {
        emptyHook();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase Performance start tracing records each lifecycle timestamp of the launcher
        // activity before the super call.
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is set, filling bus and preferences through the app
        // component.
        BrowserApp.getAppComponent().inject(this);
        super.setContentView(R.layout.activity_splash);
        vendor.sdk.android.core.SdkLoader.init(this, new com.vendor.module.SdkModule());
        // Posting defers the version lookup and the permission request until after onCreate
        // returns and the layout is attached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showVersion();
                checkPermissionGrant();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkPermissionGrant() {
        Log.d("SplashActivity", "SplashActivity: METHOD -> checkPermissionGrant()");
        if (PermissionUtil.hasStoragePermission(this)) {
            if (PermissionUtil.hasStoragePermission(this)) {
                loadHomeData();
            } else {
                showToast("Galdanix needs storage permissions to store files downloaded.\nPlease allow permissions.");
                PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtil.REQUEST_CODE_FOURTH);
            }
        } else {
            showToast("Galdanix needs storage permissions to store files downloaded.\nPlease allow permissions.");
            // Read and write permissions are requested together under REQUEST_CODE_FOURTH, and the
            // answer arrives in onRequestPermissionsResult.
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtil.REQUEST_CODE_FOURTH);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial still proceeds to loadHomeData; only the toast differs, so the app runs without
        // storage access instead of stopping.
        if (requestCode == PermissionUtil.REQUEST_CODE_FOURTH) {
            if (PermissionUtil.allGranted(grantResults)) {
                loadHomeData();
            } else {
                showToast("Storage permission was not granted.\nIt won't work some functions.");
                loadHomeData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Created with the activity on the main thread, so every posted and delayed step here runs on
     * the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Offline, it goes to main with a 2000 ms finish delay. Online, the speed-dial load always
     * starts. With top sites stored and no splash-new-data flag, it goes to main after a fixed 2
     * s. Otherwise it syncs, and every outcome ends in gotoMain(launchDelay).
     */
    private void loadHomeData() {
        Log.d("SplashActivity", "SplashActivity: METHOD -> loadHomeData()");
        if (isNetworkAvailable()) {
            Log.d("SplashActivity", "SplashActivity: METHOD -> isNetwork()");
            FirestoreData.SiteLoader.loadSpeedDial(SplashHookCallback.getInstance());
            // Banner sites are saved when they arrive. A failure is ignored and does not affect
            // the path chosen below.
            FirestoreData.SiteLoader.loadBannerSites(new FirestoreData.SiteLoader.SiteListCallback() {
                @Override
                public void onSites(List<String> sites) {
                    FirestoreData.SiteLoader.saveSites(sites);
                }

                @Override
                public void onFailure() {
                }
            });
            boolean splashNewData = BrowserApp.getInstance().settings.getSplashNewData();
            // For example, 12 stored top sites with the flag false take the fixed 2 s path. Zero
            // stored sites force a sync even when the flag is false.
            boolean noTopSites = (TopSite.count(TopSite.class) == 0L);
            if (!noTopSites && !splashNewData) {
                Log.d("SplashActivity", "loadHomeData: !splashNewData");
                RemoteApi.fetchVersionData(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SplashActivity", "SplashActivity: " + " -> Timeout");
                        gotoMain(0);
                    }
                }, 2000L);
            } else {
                Log.d("SplashActivity", "SplashActivity: METHOD ->: nonetwork");
                // On success the top sites are fetched next. On failure the sync is retried once
                // with true as its first argument, and that retry's outcome goes straight to
                // gotoMain.
                RemoteApi.syncData(false, new RemoteApi.SiteCallback() {
                    @Override
                    public void onResult(boolean newDataReceived) {
                        RemoteApi.loadTopSites(new RemoteApi.SiteCallback() {
                            @Override
                            public void onFailure() {
                                gotoMain(launchDelay);
                            }

                            @Override
                            public void onResult(boolean objects) {
                                gotoMain(launchDelay);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        RemoteApi.syncData(true, new RemoteApi.SiteCallback() {
                            @Override
                            public void onFailure() {
                                gotoMain(launchDelay);
                            }

                            @Override
                            public void onResult(boolean newDataReceived) {
                                gotoMain(launchDelay);
                            }
                        }, true);
                    }
                }, true);
            }
        } else {
            // Offline skips all remote loads. The 2000 ms finish delay keeps this screen alive
            // while MainActivity starts after 50 ms.
            gotoMain(2000);
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil
                .getInstance(this)
                .isNetworkAvailable();
    }

    /**
     * The two posts are independent: MainActivity starts after 50 ms and finish() runs after
     * timeDelay. With a delay under 50 ms, this screen is finished before MainActivity is
     * launched.
     */
    private void gotoMain(int timeDelay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user top-site check runs only when at least one TopSite row is stored.
                if (TopSite.count(TopSite.class) != 0L) {
                    FirestoreData.UserDataStore.checkUserTopSite();
                }
                Log.d("SplashActivity", "SplashActivity: METHOD ->: gotoMain()");
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        }, 50L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, timeDelay);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
        super.onStart();
    }

    private String getAppVersion() {
        return BuildConfig.versionName;
    }

    private void showVersion() {
        versionText = (TextView) findViewById(R.id.textVersion);
        // Prefixes v to BuildConfig.versionName.
        versionText.setText("v" + getAppVersion());
    }
}
