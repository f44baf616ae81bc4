/*
 * Returns a per-install identifier, cached in a static field and persisted under the "browser_did"
 * preference so calls and restarts see the same value. When neither holds one, it tries the
 * telephony device id, and each later source (ANDROID_ID, then a random UUID) is tried only when
 * the one before throws.
 */
package com.elrinex.ambrowser.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elrinex.ambrowser.BrowserApp;

import java.util.UUID;

public class DeviceIdUtil {
    private static String deviceId = "";

    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = BrowserApp.getPreferenceHelper().getString("browser_did");
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {
                    try {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e2) {
                        deviceId = UUID.randomUUID().toString();
                    }
                }
                // A source that returns null instead of throwing skips the later sources and lands
                // here, so the current time in milliseconds becomes the stored id.
                if (deviceId == null) {
                    deviceId = String.valueOf(System.currentTimeMillis());
                }
                BrowserApp.getPreferenceHelper().putString("browser_did", deviceId);
            }
        }
        return deviceId;
    }
}
