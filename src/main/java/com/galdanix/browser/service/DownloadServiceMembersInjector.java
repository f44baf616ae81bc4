/*
 * Dagger members injector for DownloadService: its fields inherited from the supertype are filled
 * first, and then the settings field gets a value from its provider.
 */
package com.galdanix.browser.service;

import com.elrinex.ambrowser.preferences.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the supertype's fields first, then DownloadService's settings.
 */
public final class DownloadServiceMembersInjector implements MembersInjector<DownloadService> {
  private final MembersInjector<? super DownloadService> supertypeInjector;
  private final Provider<AppPreferences> settingsProvider;

  public DownloadServiceMembersInjector(MembersInjector<? super DownloadService> supertypeInjector,
      Provider<AppPreferences> settingsProvider) {
    this.supertypeInjector = supertypeInjector;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(DownloadService instance) {
    // Fails at once on null instead of failing inside the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Takes a value from the provider on each injection, so each service instance is injected
    // separately.
    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<DownloadService> create(MembersInjector<? super DownloadService> supertypeInjector,
      Provider<AppPreferences> settingsProvider) {
    return new DownloadServiceMembersInjector(supertypeInjector, settingsProvider);
  }
}
