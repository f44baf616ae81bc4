/*
 * Dagger injector for TTextView: runs the TextView-level injector, then sets bus from its
 * provider.
 */
package com.elrinex.ambrowser.core.base;

import android.widget.TextView;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TTextView_MembersInjector implements MembersInjector<TTextView> {
  private final MembersInjector<TextView> superInjector;
  private final Provider<Bus> busProvider;

  public TTextView_MembersInjector(
      MembersInjector<TextView> superInjector, Provider<Bus> busProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TTextView instance) {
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
  public static MembersInjector<TTextView> create(
      MembersInjector<TextView> superInjector, Provider<Bus> busProvider) {  
      return new TTextView_MembersInjector(superInjector, busProvider);
  }
}
