package com.elrinex.ambrowser.dialog;

import dagger.MembersInjector;

/**
 * Builds a LinkMenuDialog and then sets its fields through the members injector.
 */
public final class LinkMenuDialogFactory implements dagger.a.a_2 {
  private final MembersInjector<LinkMenuDialog> membersInjector;

  @Override
public Object b() { 
	     return newInstance();
	   }

  public LinkMenuDialogFactory(MembersInjector<LinkMenuDialog> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  /**
   * The constructor already injects through the app component; this sets the same fields again
   * from the given providers.
   */
  public LinkMenuDialog newInstance() {
    LinkMenuDialog instance = new LinkMenuDialog();
    membersInjector.a(instance);
    return instance;
  }

  public static dagger.a.a_2<LinkMenuDialog> create(MembersInjector<LinkMenuDialog> membersInjector) {
    return new LinkMenuDialogFactory(membersInjector);
  }
}
