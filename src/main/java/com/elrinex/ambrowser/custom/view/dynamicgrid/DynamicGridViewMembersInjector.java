/*
 * Dagger members injector for DynamicGridView, reached through the component's inject from the
 * view's constructors.
 */
package com.elrinex.ambrowser.custom.view.dynamicgrid;

import android.widget.GridView;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DynamicGridView's injected bus after the GridView-level members.
 */
public final class DynamicGridViewMembersInjector implements MembersInjector<DynamicGridView> {
  private final MembersInjector<GridView> superInjector;
  private final Provider<Bus> busProvider;

  public DynamicGridViewMembersInjector(MembersInjector<GridView> superInjector, Provider<Bus> busProvider) {
    this.superInjector = superInjector;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(DynamicGridView instance) {
    // Throws on null before either injector or provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // GridView-level injection runs first, then the bus, so this class's own field is set last.
    superInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  public static MembersInjector<DynamicGridView> create(MembersInjector<GridView> superInjector, Provider<Bus> busProvider) {
    return new DynamicGridViewMembersInjector(superInjector, busProvider);
  }
}
