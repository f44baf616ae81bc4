/*
 * One shared callback instance forwards the speed-dial load's completion to
 * SplashActivity.triggerHook, whose target method has an empty body.
 */
package com.elrinex.ambrowser.home;

import com.galdanix.browser.FirestoreData;

final class SplashHookCallback implements FirestoreData.SiteLoader.SimpleCallback {
    private static final SplashHookCallback instance = new SplashHookCallback();

    private SplashHookCallback() {
    }

    public static FirestoreData.SiteLoader.SimpleCallback getInstance() {
        return instance;
    }

    @Override
    public void onFinished() {
        SplashActivity.triggerHook();
    }
}
