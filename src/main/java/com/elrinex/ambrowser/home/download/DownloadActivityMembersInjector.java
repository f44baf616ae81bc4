/*
 * Dagger members injector for DownloadActivity: it rejects a null target, runs the
 * BaseChildActivity injector first, then fills the activity's bus field from the Otto Bus
 * provider.
 */
package com.elrinex.ambrowser.home.download;

import com.elrinex.ambrowser.core.base.BaseChildActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadActivityMembersInjector implements MembersInjector<DownloadActivity> {
  private final MembersInjector<BaseChildActivity> supertypeInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;

  public DownloadActivityMembersInjector(
      MembersInjector<BaseChildActivity> supertypeInjector, Provider<com.squareup.otto.Bus> busProvider) {
    // The assert checks run only when Java assertions are enabled; otherwise a null argument is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(DownloadActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Set after the base-class fields, with one get() on the provider per injection.
    instance.bus = busProvider.get();
  }

  public static MembersInjector<DownloadActivity> create(
      MembersInjector<BaseChildActivity> supertypeInjector, Provider<com.squareup.otto.Bus> busProvider) {
    return new DownloadActivityMembersInjector(supertypeInjector, busProvider);
  }
}
