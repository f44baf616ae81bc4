/*
 * Dagger factory that builds AppPreferences from a Context provider. Every get() creates a new
 * instance, so any singleton behavior must come from the component scoping that wraps this
 * factory.
 */
package com.elrinex.ambrowser.preferences;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {

    private final Provider<Context> contextProvider;

    public AppPreferencesFactory(Provider<Context> contextProvider) {
        // Java assertions run only when enabled, so a null provider normally fails later, at the
        // first get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppPreferences get() {
        return newInstance();
    }

    public AppPreferences newInstance() {
        return new AppPreferences(contextProvider.get());
    }

    public static Factory<AppPreferences> create(Provider<Context> contextProvider) {
        return new AppPreferencesFactory(contextProvider);
    }
}
