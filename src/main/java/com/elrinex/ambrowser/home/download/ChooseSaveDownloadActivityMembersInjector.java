/*
 * Dagger members injector for ChooseSaveDownloadActivity: it rejects a null target, runs the
 * BaseChildActivity injector so the inherited fields are filled, then sets downloadPrefs from its
 * AppPreferences provider.
 */
package com.elrinex.ambrowser.home.download;

import com.elrinex.ambrowser.preferences.AppPreferences;
import com.elrinex.ambrowser.core.base.BaseChildActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseSaveDownloadActivityMembersInjector implements MembersInjector<ChooseSaveDownloadActivity> {
  private final MembersInjector<BaseChildActivity> supertypeInjector;
  private final Provider<AppPreferences> downloadPrefsProvider;

  public ChooseSaveDownloadActivityMembersInjector(
      MembersInjector<BaseChildActivity> supertypeInjector,
      Provider<AppPreferences> downloadPrefsProvider) {
    // The assert checks run only when Java assertions are enabled; otherwise a null argument is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert downloadPrefsProvider != null;
    this.downloadPrefsProvider = downloadPrefsProvider;
  }

  @Override
  public void injectMembers(ChooseSaveDownloadActivity instance) {
    // A null target fails here with this message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection comes first, so base-class fields are set before this subclass field.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection; whether it returns a shared instance depends on the
    // provider's binding.
    instance.downloadPrefs = downloadPrefsProvider.get();
  }

  public static MembersInjector<ChooseSaveDownloadActivity> create(
      MembersInjector<BaseChildActivity> supertypeInjector,
      Provider<AppPreferences> downloadPrefsProvider) {
    return new ChooseSaveDownloadActivityMembersInjector(supertypeInjector, downloadPrefsProvider);
  }
}
