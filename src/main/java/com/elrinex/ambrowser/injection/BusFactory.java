package com.elrinex.ambrowser.injection;

import com.squareup.c.b_2;

import dagger.internal.Factory;

public final class BusFactory implements Factory<b_2> {
  private final AppModule module;

  public BusFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public b_2 get() {
    // Returns the module's single instance on every call, so all consumers share it without a
    // scoping wrapper.
    b_2 provided = module.provideBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<b_2> create(AppModule module) {
    return new BusFactory(module);
  }
}
