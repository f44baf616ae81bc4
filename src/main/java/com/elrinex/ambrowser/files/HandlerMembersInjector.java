/*
 * Assigns the handler's preferences and bus fields from two providers passed in at construction.
 * The fields are assigned directly, so they must stay visible within this package.
 */
package com.elrinex.ambrowser.files;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

public final class HandlerMembersInjector implements MembersInjector<ActivityLifecycleHandler> {
  private final Provider<AppPreferences> userPreferencesProvider;
  private final Provider<Bus> busProvider;

  public HandlerMembersInjector(
      Provider<AppPreferences> userPreferencesProvider, Provider<Bus> busProvider) {
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ActivityLifecycleHandler instance) {
    // A null instance fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The providers are queried on every injection rather than once at construction, so each
    // handler gets what they return at that moment.
    instance.userPreferences = userPreferencesProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<ActivityLifecycleHandler> create(
      Provider<AppPreferences> userPreferencesProvider, Provider<Bus> busProvider) {
    return new HandlerMembersInjector(userPreferencesProvider, busProvider);
  }

}
