/*
 * Dagger injector for TButton: runs the Button-level injector, then sets bus from its provider.
 */
package com.elrinex.ambrowser.core.base;

import android.widget.Button;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TButton_MembersInjector implements MembersInjector<TButton> {
  private final MembersInjector<Button> superInjector;
  private final Provider<Bus> busProvider;

  public TButton_MembersInjector(
      MembersInjector<Button> superInjector, Provider<Bus> busProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TButton instance) {
    // A null instance is refused with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from busProvider after the superclass fields are filled.
    superInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<TButton> create(
      MembersInjector<Button> superInjector, Provider<Bus> busProvider) {  
      return new TButton_MembersInjector(superInjector, busProvider);
  }
}
