/*
 * Dagger members injector for LinkMenuDialog: it keeps one provider for each injected field and,
 * on each injectMembers call, writes each provider's current value into the matching
 * package-private field. It must stay in LinkMenuDialog's package, because those fields have
 * default access.
 */
package com.elrinex.ambrowser.dialog;

import dagger.MembersInjector;

import com.elrinex.ambrowser.browser.history.HistoryStore;
import com.elrinex.ambrowser.preferences.AppPreferences;

import javax.inject.Provider;

public final class LinkMenuDialogMembersInjector implements MembersInjector<LinkMenuDialog> {
  private final Provider<HistoryStore> historyStoreProvider;
  private final Provider<AppPreferences> downloadPathProvider;
  private final Provider<com.squareup.otto.Bus> busProvider;
  /**
   * These asserts are checked only when assertions are enabled, so a null provider may go
   * unnoticed until injectMembers runs.
   */
  public LinkMenuDialogMembersInjector(
      Provider<HistoryStore> historyStoreProvider,
      Provider<AppPreferences> downloadPathProvider,
      Provider<com.squareup.otto.Bus> busProvider) {  		assert historyStoreProvider != null;
    this.historyStoreProvider = historyStoreProvider;
    assert downloadPathProvider != null;
	this.downloadPathProvider = downloadPathProvider;
assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(LinkMenuDialog instance) {
    // Failing here gives a clear message, rather than an error at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.historyStore = historyStoreProvider.get();
	instance.downloadPathProvider= downloadPathProvider.get();
instance.bus = busProvider.get();
  }

  /**
   * Static entry point that generated component code can use in place of the constructor.
   */
  public static MembersInjector<LinkMenuDialog> create(
		     Provider<HistoryStore> historyStoreProvider,
		     Provider<AppPreferences> downloadPathProvider,
		     Provider<com.squareup.otto.Bus> busProvider ){
    return new LinkMenuDialogMembersInjector(historyStoreProvider,downloadPathProvider,busProvider);
  }

}
