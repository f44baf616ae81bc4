/*
 * A lazily created singleton that keeps one button reference and writes the AdBlock preference;
 * each setAdblockButton call overwrites the stored button.
 */
package com.elrinex.ambrowser.adblock;

import android.view.View;

import com.elrinex.ambrowser.BrowserApp;

/**
 * Holds the address bar's ad-block button and turns ad blocking on and off.
 */
public class AdblockManager {
    private static AdblockManager instance;

    private View adblockButton;

    /**
     * Synchronized so two first callers can't create separate instances; the object then lives for
     * the whole process.
     */
    public static synchronized AdblockManager getInstance() {
        if (instance == null) {
            instance = new AdblockManager();
        }
        return instance;
    }

    /**
     * Null until the browser screen has registered its button.
     */
    public View getAdblockButton() {
        return adblockButton;
    }

    public void setAdblockButton(View adblockButton) {
        this.adblockButton = adblockButton;
    }

    /**
     * Saves the "AdBlock" setting the tabs filter by; safe off the main thread.
     */
    public void setAdblockEnabled(boolean enabled) {
        // Writes only the preference and leaves the registered button's look untouched.
        BrowserApp.getInstance().settings.setAdBlock(enabled);
    }
}
