/*
 * Dagger members injector for TabController: the component passes a built controller to
 * injectMembers, which sets its fields from two providers. There is no supertype injector, so only
 * these two fields are set.
 */
package com.elrinex.ambrowser.browser.tab;

import com.elrinex.ambrowser.injection2.TabController;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected preferences and bus of a TabController.
 */
public final class TabControllerMembersInjector implements MembersInjector<TabController> {
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<Bus> busProvider;

  public TabControllerMembersInjector(Provider<AppPreferences> preferencesProvider, Provider<Bus> busProvider) {
    this.preferencesProvider = preferencesProvider;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TabController instance) {
    // Rejects null before any provider is called, so a failed call leaves no provider touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Preferences are set before the bus; each provider is asked once per call.
    instance.preferences = preferencesProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<TabController> create(Provider<AppPreferences> preferencesProvider, Provider<Bus> busProvider) {
    return new TabControllerMembersInjector(preferencesProvider, busProvider);
  }
}
