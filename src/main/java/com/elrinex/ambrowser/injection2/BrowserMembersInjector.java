/*
 * Dagger members injector that fills a TabManager's preferences, history store, bus and
 * application fields from four providers, with a static create factory that builds it from the
 * same providers.
 */
package com.elrinex.ambrowser.injection2;

import android.app.Application;

import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.preferences.AppPreferences;

import dagger.MembersInjector;

public final class BrowserMembersInjector implements dagger.MembersInjector<TabManager> {
  private final javax.inject.Provider<AppPreferences> preferencesProvider;
  private final javax.inject.Provider<HistoryStore> historyStoreProvider;
  private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;
  private final javax.inject.Provider<Application> applicationProvider;

  public BrowserMembersInjector(javax.inject.Provider<AppPreferences> preferencesProvider, javax.inject.Provider<HistoryStore> historyStoreProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider, javax.inject.Provider<Application> applicationProvider) {  
      // These null checks run only when Java assertions are enabled.
      assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert historyStoreProvider != null;
    this.historyStoreProvider = historyStoreProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override 
  public void injectMembers(TabManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets a fresh get() from its provider on every injection; whether that returns a
    // shared instance depends on the provider's binding.
    instance.preferences = preferencesProvider.get();
    instance.historyStore = historyStoreProvider.get();
    instance.bus = busProvider.get();
    instance.application = applicationProvider.get();
  }

  /**
   * Equivalent to calling the constructor with the same four providers.
   */
  public static MembersInjector<TabManager> create(javax.inject.Provider<AppPreferences> preferencesProvider, javax.inject.Provider<HistoryStore> historyStoreProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider, javax.inject.Provider<Application> applicationProvider) {  
      return new BrowserMembersInjector(preferencesProvider, historyStoreProvider, busProvider, applicationProvider);
  }
}
