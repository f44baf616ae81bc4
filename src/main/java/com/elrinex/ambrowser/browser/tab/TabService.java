/*
 * Holds two field-injected helpers, package-private so TabServiceMembersInjector can assign them;
 * both stay null until injection.
 */
package com.elrinex.ambrowser.browser.tab;

import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.preferences.AppPreferences;

import javax.inject.Inject;

/**
 * Holds the lifecycle handler and preferences the app component injects for tab work.
 */
public class TabService {
    @Inject
    ActivityLifecycleHandler handler;
    @Inject
    AppPreferences preferences;
}
