/*
 * A Dagger MembersInjector for AdblockActivity. It first runs the BaseChildActivity injector on
 * the instance, then sets adSettings from the AppPreferences provider.
 */
package com.elrinex.ambrowser.adblock;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseChildActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdblockActivity_MembersInjector implements MembersInjector<AdblockActivity> {
  private final MembersInjector<BaseChildActivity> baseInjector;

  private final Provider<AppPreferences> settingsProvider;

  public AdblockActivity_MembersInjector(
      MembersInjector<BaseChildActivity> baseInjector, Provider<AppPreferences> settingsProvider) {
    // Java asserts only run when assertions are enabled, so these checks may not stop a null
    // argument.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(AdblockActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected first, before this class's own field is set.
    baseInjector.injectMembers(instance);
    instance.adSettings = settingsProvider.get();
  }

  public static MembersInjector<AdblockActivity> create(
      MembersInjector<BaseChildActivity> baseInjector, Provider<AppPreferences> settingsProvider) {
    return new AdblockActivity_MembersInjector(baseInjector, settingsProvider);
  }
}
