/*
 * Dagger injector for TLinearLayout: runs the LinearLayout-level injector, then sets bus from its
 * provider.
 */
package com.elrinex.ambrowser.core.base;

import android.widget.LinearLayout;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TLinearLayout_MembersInjector implements MembersInjector<TLinearLayout> {
  private final MembersInjector<LinearLayout> superInjector;
  private final Provider<Bus> busProvider;

  public TLinearLayout_MembersInjector(
      MembersInjector<LinearLayout> superInjector, Provider<Bus> busProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TLinearLayout instance) {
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
  public static MembersInjector<TLinearLayout> create(
      MembersInjector<LinearLayout> superInjector, Provider<Bus> busProvider) {  
      return new TLinearLayout_MembersInjector(superInjector, busProvider);
  }
}
