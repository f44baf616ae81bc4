/*
 * Builds ActivityLifecycleHandler instances for the dependency graph. It pairs the no-argument
 * constructor with a members injector that assigns the handler's preference and bus fields.
 */
package com.elrinex.ambrowser.files;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class HandlerFactory implements Factory<ActivityLifecycleHandler> {
  private final MembersInjector<ActivityLifecycleHandler> membersInjector;

  @Override
  public ActivityLifecycleHandler get() {
    return createInstance();
  }

  public HandlerFactory(MembersInjector<ActivityLifecycleHandler> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  /**
   * Each call creates a new handler. Its constructor already injects through the app component,
   * and then the members injector assigns both fields a second time.
   */
  public ActivityLifecycleHandler createInstance() {
    ActivityLifecycleHandler instance = new ActivityLifecycleHandler();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ActivityLifecycleHandler> create(MembersInjector<ActivityLifecycleHandler> membersInjector) {
    return new HandlerFactory(membersInjector);
  }

}
