package com.elrinex.ambrowser.core.event;

/**
 * Night flag as an object; reads Events.currentTheme.
 */
public final class NightMode {
    public static final NightMode INSTANCE = new NightMode();
    public static final NightMode instance = INSTANCE;

    private NightMode() {
    }

    public boolean isNightMode() {
        return Events.currentTheme.getDark();
    }

    public boolean isEnabled() {
        return Events.currentTheme.getDark();
    }
}
