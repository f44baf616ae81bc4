/*
 * Implements Dagger's MembersInjector for OfflineActivity and is built through the static create
 * factory from the parent class's injector and a Bus provider. pageOpener is package-private,
 * which lets this class in the same package assign it directly.
 */
package com.elrinex.ambrowser.home.main;

import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the BaseChildActivity members first, then pageOpener, reading a value from the provider on
 * each injection.
 */
public final class OfflineActivityMembersInjector implements MembersInjector<OfflineActivity> {
  private final MembersInjector<BaseChildActivity> baseInjector;

  private final Provider<Bus> pageOpenerProvider;

  public OfflineActivityMembersInjector(
      MembersInjector<BaseChildActivity> baseInjector,
      Provider<Bus> pageOpenerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert pageOpenerProvider != null;
    this.pageOpenerProvider = pageOpenerProvider;
  }

  @Override
  public void injectMembers(OfflineActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    instance.pageOpener = pageOpenerProvider.get();
  }

  public static MembersInjector<OfflineActivity> create(
      MembersInjector<BaseChildActivity> baseInjector,
      Provider<Bus> pageOpenerProvider) {

    return new OfflineActivityMembersInjector(
      baseInjector, pageOpenerProvider);
  }
}
