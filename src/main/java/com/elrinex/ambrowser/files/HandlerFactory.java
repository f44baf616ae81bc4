package com.elrinex.ambrowser.files;

import dagger.MembersInjector;
import dagger.a.a_2;

public final class HandlerFactory implements a_2 {
  private final MembersInjector<ActivityLifecycleHandler> membersInjector;

  @Override
  public Object b() {
    return createInstance();
  }

  public HandlerFactory(MembersInjector<ActivityLifecycleHandler> membersInjector) {
    // The assert runs only when assertions are enabled, so a null may pass.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public ActivityLifecycleHandler createInstance() {
    ActivityLifecycleHandler instance = new ActivityLifecycleHandler();
    // Runs after the constructor has already requested injection, so the values set here are
    // applied last.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static a_2<ActivityLifecycleHandler> create(MembersInjector<ActivityLifecycleHandler> membersInjector) {
    return new HandlerFactory(membersInjector);
  }

}
