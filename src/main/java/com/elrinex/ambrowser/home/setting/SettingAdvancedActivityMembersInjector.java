/*
 * Injects a SettingAdvancedActivity in a fixed order. The BaseActivity injector runs first, and
 * then preferences and the Otto event bus are taken from their providers and written into the
 * activity's fields. The three collaborators are set once in the constructor and never change;
 * create is a static factory equivalent to the constructor.
 */
package com.elrinex.ambrowser.home.setting;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingAdvancedActivityMembersInjector
    implements MembersInjector<SettingAdvancedActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<com.squareup.otto.Bus> eventBusProvider;

  public SettingAdvancedActivityMembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<com.squareup.otto.Bus> eventBusProvider) {
    // Each assert guards one constructor argument and runs only when assertions are enabled for
    // the JVM.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(SettingAdvancedActivity instance) {
    // Rejecting null up front means no provider is consulted for an activity that cannot receive
    // the values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<SettingAdvancedActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider,
      Provider<com.squareup.otto.Bus> eventBusProvider) {
    return new SettingAdvancedActivityMembersInjector(
        baseMembersInjector, preferencesProvider, eventBusProvider);
  }
}
