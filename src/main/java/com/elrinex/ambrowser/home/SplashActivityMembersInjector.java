/*
 * Injects SplashActivity's dependencies for Dagger. The BaseActivity injector fills inherited
 * members first, then bus and preferences each get one value from their providers. create and the
 * constructor only store the providers.
 */
package com.elrinex.ambrowser.home;

import com.elrinex.ambrowser.custom.activity.BaseActivity;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<Bus> busProvider;
  private final Provider<AppPreferences> preferencesProvider;

  public SplashActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<Bus> busProvider,
      Provider<AppPreferences> preferencesProvider) {
    // These asserts act only with assertions enabled. Otherwise a null provider surfaces later as
    // a NullPointerException during injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first, the same order ActivityMembersInjector uses.
    baseInjector.injectMembers(instance);
    instance.bus = busProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<SplashActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<Bus> busProvider,
      Provider<AppPreferences> preferencesProvider) {  
      return new SplashActivityMembersInjector(baseInjector, busProvider, preferencesProvider);
  }
}
