/*
 * Fills HistoryActivity's injected fields. The parent injector handles BaseChildActivity's members
 * first, then eventBus is taken from the Bus provider. create is a static factory around the same
 * constructor.
 */
package com.elrinex.ambrowser.home.history;

import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final MembersInjector<BaseChildActivity> parentInjector;
  private final Provider<Bus> busProvider;

  public HistoryActivity_MembersInjector(
      MembersInjector<BaseChildActivity> parentInjector, Provider<Bus> busProvider) {
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // as given.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // A null activity fails here with a NullPointerException instead of inside the parent
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Calls get on each injection; whether that returns the same Bus depends on the provider's
    // binding.
    instance.eventBus = busProvider.get();
  }

  public static MembersInjector<HistoryActivity> create(
      MembersInjector<BaseChildActivity> parentInjector, Provider<Bus> busProvider) {
    return new HistoryActivity_MembersInjector(parentInjector, busProvider);
  }
}
