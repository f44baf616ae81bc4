package com.elrinex.ambrowser.home;

import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.dialog.LinkMenuDialog;
import com.elrinex.ambrowser.files.ActivityLifecycleHandler;
import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for BrowserActivity. It runs the BaseActivity injection, then fills the
 * fields from the providers.
 */
public final class ActivityMembersInjector implements MembersInjector<BrowserActivity> {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<HistoryStore> preferencesProvider;
  private final Provider<Bus> busProvider;
  private final Provider<LinkMenuDialog> cacheProvider;
  private final Provider<AppPreferences> tracerProvider;
  private final Provider<ActivityLifecycleHandler> settingsProvider;

  public ActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HistoryStore> preferencesProvider,
      Provider<Bus> busProvider,
      Provider<LinkMenuDialog> cacheProvider,
      Provider<AppPreferences> tracerProvider,
      Provider<ActivityLifecycleHandler> settingsProvider) {
    // These asserts check only when assertions are enabled. Otherwise a null provider is stored
    // and fails on its first get().
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert tracerProvider != null;
    this.tracerProvider = tracerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(BrowserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are injected first, so BaseActivity state exists before the subclass fields are
    // set.
    baseInjector.injectMembers(instance);
    instance.prefsHelper = preferencesProvider.get();
    // bus and settings are static on BrowserActivity. Each injection overwrites them for every
    // instance.
    BrowserActivity.bus2 = busProvider.get();
    instance.bookmarkManager = cacheProvider.get();
    BrowserActivity.settings = tracerProvider.get();
    instance.lifecycleHelper = settingsProvider.get();
  }

  /**
   * Factory equivalent to calling the constructor.
   */
  public static MembersInjector<BrowserActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HistoryStore> preferencesProvider,
      Provider<Bus> busProvider,
      Provider<LinkMenuDialog> cacheProvider,
      Provider<AppPreferences> tracerProvider,
      Provider<ActivityLifecycleHandler> settingsProvider) {  
      return new ActivityMembersInjector(
          baseInjector, preferencesProvider, busProvider, cacheProvider, tracerProvider, settingsProvider);
  }
}
