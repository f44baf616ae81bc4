/*
 * Completes injection for a SettingUserDataActivity: after the BaseActivity injector has run, the
 * preferences field is set from the provider. That field is the one SettingUserDataActivity reads
 * in loadSwitchStates and writes through in onKViewChanged. create is a static factory equivalent
 * to the constructor.
 */
package com.elrinex.ambrowser.home.setting;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingUserDataActivityMembersInjector
    implements MembersInjector<SettingUserDataActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<AppPreferences> preferencesProvider;

  public SettingUserDataActivityMembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider) {
    // These argument checks run only with assertions enabled; otherwise the constructor accepts
    // whatever it is given.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(SettingUserDataActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first, and then preferences. The activity reads preferences right
    // after this in onCreate.
    baseMembersInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<SettingUserDataActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider) {
    return new SettingUserDataActivityMembersInjector(baseMembersInjector, preferencesProvider);
  }
}
