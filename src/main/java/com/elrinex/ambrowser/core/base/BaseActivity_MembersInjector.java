/*
 * Dagger injector for BaseActivity. It first lets the injector of the inherited activity class
 * fill that class's fields, then sets preferences and bus from their providers.
 */
package com.elrinex.ambrowser.core.base;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<com.elrinex.ambrowser.custom.activity.BaseActivity> superInjector;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<Bus> busProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<com.elrinex.ambrowser.custom.activity.BaseActivity> superInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<Bus> busProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // as is.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first; each call then takes a fresh get() from each provider.
    superInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.bus = busProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<BaseActivity> create(
      MembersInjector<com.elrinex.ambrowser.custom.activity.BaseActivity> superInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<Bus> busProvider) {  
      return new BaseActivity_MembersInjector(superInjector, preferencesProvider, busProvider);
  }
}
