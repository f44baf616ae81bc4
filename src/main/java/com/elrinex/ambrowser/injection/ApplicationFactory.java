/*
 * Adapts AppModule.provideApplication to a Factory. DaggerAppComponent uses it only to fill
 * TabManager's Application field.
 */
package com.elrinex.ambrowser.injection;

import android.app.Application;

import dagger.internal.Factory;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.provideApplication();
    // A module built with a null BrowserApp fails here, on the first get(), rather than when the
    // module is constructed.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
