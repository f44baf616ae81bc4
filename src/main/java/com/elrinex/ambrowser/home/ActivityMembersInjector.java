/*
 * Injects BrowserActivity's dependencies for Dagger. injectMembers first lets the BaseActivity
 * injector fill inherited members, then takes one value from each of five providers. Two targets,
 * bus and settings, are static fields, so each injection overwrites the value that every
 * BrowserActivity instance reads. create and the constructor only capture the providers; nothing
 * is fetched until injectMembers runs.
 */
package com.elrinex.ambrowser.home;

import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMembersInjector implements MembersInjector<BrowserActivity> {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<HistoryStore> historyStoreProvider;
  private final Provider<Bus> busProvider;
  private final Provider<LinkMenuDialog> linkMenuDialogProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<ActivityLifecycleHandler> handlerProvider;

  public ActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HistoryStore> historyStoreProvider,
      Provider<Bus> busProvider,
      Provider<LinkMenuDialog> linkMenuDialogProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ActivityLifecycleHandler> handlerProvider) {
    // These asserts act only when the JVM has assertions enabled. Otherwise a null provider is
    // stored anyway and fails later with a NullPointerException inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert historyStoreProvider != null;
    this.historyStoreProvider = historyStoreProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert linkMenuDialogProvider != null;
    this.linkMenuDialogProvider = linkMenuDialogProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public void injectMembers(BrowserActivity instance) {
    // A null instance is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members go first, so BaseActivity state exists before the subclass fields are set.
    // get() is called once per field per injection, and whether it yields a fresh object depends
    // on each provider's binding.
    baseInjector.injectMembers(instance);
    instance.historyStore = historyStoreProvider.get();
    BrowserActivity.bus = busProvider.get();
    instance.linkMenuDialog = linkMenuDialogProvider.get();
    BrowserActivity.settings = preferencesProvider.get();
    instance.lifecycleHandler = handlerProvider.get();
  }

  public static MembersInjector<BrowserActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HistoryStore> historyStoreProvider,
      Provider<Bus> busProvider,
      Provider<LinkMenuDialog> linkMenuDialogProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ActivityLifecycleHandler> handlerProvider) {  
      return new ActivityMembersInjector(
          baseInjector, historyStoreProvider, busProvider, linkMenuDialogProvider, preferencesProvider, handlerProvider);
  }
}
