/*
 * Dagger members injector for TabService, built through create from a supertype injector and two
 * providers; injectMembers sets fields from the top of the class hierarchy down.
 */
package com.elrinex.ambrowser.browser.tab;

import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.preferences.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the supertype's fields first, then TabService's handler and preferences.
 */
public final class TabServiceMembersInjector implements MembersInjector<TabService> {
  private final MembersInjector<? super TabService> supertypeInjector;
  private final Provider<ActivityLifecycleHandler> handlerProvider;
  private final Provider<AppPreferences> preferencesProvider;

  public TabServiceMembersInjector(MembersInjector<? super TabService> supertypeInjector,
      Provider<ActivityLifecycleHandler> handlerProvider, Provider<AppPreferences> preferencesProvider) {
    this.supertypeInjector = supertypeInjector;
    this.handlerProvider = handlerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(TabService instance) {
    // Fails fast on null before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields go first, so this class's own assignments come last.
    supertypeInjector.injectMembers(instance);
    instance.handler = handlerProvider.get();
    // Each provider is asked once per call.
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<TabService> create(MembersInjector<? super TabService> supertypeInjector,
      Provider<ActivityLifecycleHandler> handlerProvider, Provider<AppPreferences> preferencesProvider) {
    return new TabServiceMembersInjector(supertypeInjector, handlerProvider, preferencesProvider);
  }
}
