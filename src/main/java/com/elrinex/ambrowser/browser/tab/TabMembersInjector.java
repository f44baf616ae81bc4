/*
 * Dagger members injector for Tab: create builds it from five providers, and injectMembers is
 * called on each tab. Every call overwrites all five fields, so injecting the same tab twice
 * replaces them with whatever the providers give at that point. No supertype injector runs, so
 * only Tab's own injected fields are set.
 */
package com.elrinex.ambrowser.browser.tab;

import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.injection2.Tab;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of a Tab; each provider is asked once per injectMembers call.
 */
public final class TabMembersInjector implements MembersInjector<Tab> {
  private final Provider<Bus> busProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<LinkMenuDialog> linkMenuDialogProvider;
  private final Provider<ActivityLifecycleHandler> handlerProvider;
  private final Provider<HistoryStore> historyStoreProvider;

  public TabMembersInjector(Provider<Bus> busProvider, Provider<AppPreferences> preferencesProvider,
      Provider<LinkMenuDialog> linkMenuDialogProvider, Provider<ActivityLifecycleHandler> handlerProvider,
      Provider<HistoryStore> historyStoreProvider) {
    this.busProvider = busProvider;
    this.preferencesProvider = preferencesProvider;
    this.linkMenuDialogProvider = linkMenuDialogProvider;
    this.handlerProvider = handlerProvider;
    this.historyStoreProvider = historyStoreProvider;
  }

  @Override
  public void injectMembers(Tab instance) {
    // The null check runs first so no provider is asked for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order; whether two tabs share a bus, dialog or store depends
    // on each provider's scoping, not on this code.
    instance.bus = busProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.linkMenuDialog = linkMenuDialogProvider.get();
    instance.handler = handlerProvider.get();
    instance.historyStore = historyStoreProvider.get();
  }

  public static MembersInjector<Tab> create(Provider<Bus> busProvider, Provider<AppPreferences> preferencesProvider,
      Provider<LinkMenuDialog> linkMenuDialogProvider, Provider<ActivityLifecycleHandler> handlerProvider,
      Provider<HistoryStore> historyStoreProvider) {
    return new TabMembersInjector(busProvider, preferencesProvider, linkMenuDialogProvider, handlerProvider, historyStoreProvider);
  }
}
