/*
 * Dagger members injector that writes the AppPreferences from its provider into
 * DownloadStartListener's package-private downloadPathProvider field. It must stay in that package
 * to reach the field.
 */
package com.elrinex.ambrowser.download;

import dagger.MembersInjector;

import com.elrinex.ambrowser.preferences.AppPreferences;

import javax.inject.Provider;

public final class DownloadStartListenerMembersInjector implements MembersInjector<DownloadStartListener> {
  private final Provider<AppPreferences> downloadPathProvider;
  public DownloadStartListenerMembersInjector(
      Provider<AppPreferences> downloadPathProvider) {  		assert downloadPathProvider != null;
    this.downloadPathProvider = downloadPathProvider;
  }

  @Override
  public void injectMembers(DownloadStartListener instance) {
    // Failing here gives a clear message, rather than an error at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.downloadPathProvider= downloadPathProvider.get();
  }

  public static MembersInjector<DownloadStartListener> create(
		     Provider<AppPreferences> downloadPathProvider ){
    return new DownloadStartListenerMembersInjector(downloadPathProvider);
  }

}
