/*
 * Dagger factory that builds a LinkMenuDialog and then fills its fields through the given members
 * injector. The dialog's constructor already injects itself, so the injector assigns the same
 * fields a second time.
 */
package com.elrinex.ambrowser.dialog;

import dagger.MembersInjector;

public final class LinkMenuDialogFactory implements dagger.internal.Factory<LinkMenuDialog> {
  private final MembersInjector<LinkMenuDialog> membersInjector;

  @Override
public LinkMenuDialog get() { 
	     return newInstance();
	   }

  public LinkMenuDialogFactory(MembersInjector<LinkMenuDialog> membersInjector) {
    // The assert runs only when assertions are enabled; otherwise a null injector fails later, in
    // newInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public LinkMenuDialog newInstance() {
    LinkMenuDialog instance = new LinkMenuDialog();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static dagger.internal.Factory<LinkMenuDialog> create(MembersInjector<LinkMenuDialog> membersInjector) {
    return new LinkMenuDialogFactory(membersInjector);
  }
}
