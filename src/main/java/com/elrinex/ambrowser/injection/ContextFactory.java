/*
 * Adapts AppModule.provideContext to a Factory, which DaggerAppComponent feeds into the
 * preferences and history store factories.
 */
package com.elrinex.ambrowser.injection;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // Calls getApplicationContext anew on every get(), since nothing is cached at this level.
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
