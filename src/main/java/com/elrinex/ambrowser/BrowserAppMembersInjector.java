/*
 * Dagger members injector for BrowserApp, built by create from a supertype injector and two
 * providers.
 */
package com.elrinex.ambrowser;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserAppMembersInjector implements MembersInjector<BrowserApp> {
  private final MembersInjector<? super BrowserApp> supertypeInjector;
  private final Provider<Bus> busProvider;
  private final Provider<AppPreferences> settingsProvider;

  public BrowserAppMembersInjector(MembersInjector<? super BrowserApp> supertypeInjector,
      Provider<Bus> busProvider, Provider<AppPreferences> settingsProvider) {
    this.supertypeInjector = supertypeInjector;
    this.busProvider = busProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(BrowserApp instance) {
    // Null is rejected before any injection, so nothing is left partly filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first, then bus, then settings; each provider is asked once per call,
    // and a second call replaces both fields.
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<BrowserApp> create(MembersInjector<? super BrowserApp> supertypeInjector,
      Provider<Bus> busProvider, Provider<AppPreferences> settingsProvider) {
    return new BrowserAppMembersInjector(supertypeInjector, busProvider, settingsProvider);
  }
}
