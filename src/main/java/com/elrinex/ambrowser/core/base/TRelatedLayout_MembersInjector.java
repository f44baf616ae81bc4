/*
 * Dagger injector for TRelatedLayout: runs the RelativeLayout-level injector, then sets bus from
 * its provider.
 */
package com.elrinex.ambrowser.core.base;

import android.widget.RelativeLayout;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TRelatedLayout_MembersInjector implements MembersInjector<TRelatedLayout> {
  private final MembersInjector<RelativeLayout> superInjector;
  private final Provider<Bus> busProvider;

  public TRelatedLayout_MembersInjector(
      MembersInjector<RelativeLayout> superInjector, Provider<Bus> busProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TRelatedLayout instance) {
    // A null instance is refused with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, then bus gets a fresh get() on every call.
    superInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<TRelatedLayout> create(
      MembersInjector<RelativeLayout> superInjector, Provider<Bus> busProvider) {  
      return new TRelatedLayout_MembersInjector(superInjector, busProvider);
  }
}
