/*
 * Adapts AppModule.provideBus to a Factory and adds no caching of its own.
 */
package com.elrinex.ambrowser.injection;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class BusFactory implements Factory<Bus> {
  private final AppModule module;

  public BusFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    // Each get() asks the module again. Callers share one Bus only because AppModule holds a
    // single instance.
    Bus provided = module.provideBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(AppModule module) {
    return new BusFactory(module);
  }
}
