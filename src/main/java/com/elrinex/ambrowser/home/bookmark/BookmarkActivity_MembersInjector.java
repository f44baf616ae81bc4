/*
 * Dagger members injector for BookmarkActivity, built from a base-class injector and an Otto Bus
 * provider. Both are held for the injector's lifetime and used again on each injectMembers call;
 * create is a static factory for the constructor.
 */
package com.elrinex.ambrowser.home.bookmark;

import com.elrinex.ambrowser.core.base.BaseChildActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector for BookmarkActivity: fills the BaseChildActivity members first, then eventBus.
 */
public final class BookmarkActivity_MembersInjector
    implements MembersInjector<BookmarkActivity> {
  private final MembersInjector<BaseChildActivity> baseInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;

  public BookmarkActivity_MembersInjector(
      MembersInjector<BaseChildActivity> baseInjector, Provider<com.squareup.otto.Bus> busProvider) {
    // Java asserts run only when assertions are enabled; otherwise null arguments are stored
    // without a check.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(BookmarkActivity instance) {
    // Fails before touching either dependency, so a null instance gets no partial injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // The provider is asked on every call, so whether all activities share one Bus depends on the
    // provider's scope.
    instance.eventBus = busProvider.get();
  }

  public static MembersInjector<BookmarkActivity> create(
      MembersInjector<BaseChildActivity> baseInjector, Provider<com.squareup.otto.Bus> busProvider) {
    return new BookmarkActivity_MembersInjector(baseInjector, busProvider);
  }
}
