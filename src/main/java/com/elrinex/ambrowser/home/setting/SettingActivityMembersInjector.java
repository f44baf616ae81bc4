/*
 * Fills the injectable fields of a SettingActivity: injectMembers first hands the instance to the
 * BaseActivity injector and then assigns preferenceStore from the provider. Both collaborators are
 * fixed at construction, and create is a static factory that does the same as calling the
 * constructor.
 */
package com.elrinex.ambrowser.home.setting;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivityMembersInjector implements MembersInjector<SettingActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<AppPreferences> preferencesProvider;

  public SettingActivityMembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected before this class's own field, so the base-class state is already
    // in place when preferenceStore is set.
    baseMembersInjector.injectMembers(instance);
    // get() is called on every injection, so whether two activities share one AppPreferences
    // depends on how the provider is bound.
    instance.preferenceStore = preferencesProvider.get();
  }

  public static MembersInjector<SettingActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AppPreferences> preferencesProvider) {
    return new SettingActivityMembersInjector(baseMembersInjector, preferencesProvider);
  }
}
