/*
 * Keeps lifecycle hooks for activities, with app preferences and an event bus supplied by
 * injection. Of the hooks, only onResume does anything: it calls applyIfEnabled, which goes on to
 * applyTheme only when the use-proxy preference is on. The start hook, the stop hook and isEnabled
 * take no preference into account.
 */
package com.elrinex.ambrowser.files;

import android.app.Activity;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.preferences.AppPreferences;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityLifecycleHandler   {

  @Inject AppPreferences userPreferences;
  @Inject Bus bus;

  /**
   * Fills the injected fields through the app component as the object is built, so the app
   * component must already exist.
   */
  @Inject public ActivityLifecycleHandler() {
    BrowserApp.getAppComponent().inject(this);
  }

  public void onStart(Activity activity) {

  }

  public boolean isEnabled(Activity activity) {
    return true;
  }

  public void onStop() {

  }

  private void applyTheme(Activity activity) {
    switch (userPreferences.getProxyChoice()) {
      default: {
      }
    }
  }

  public void onResume(Activity activity) {
    applyIfEnabled(activity);
  }

  public void applyIfEnabled(Activity activity) {
    if (userPreferences.getUseProxy()) {
      applyTheme(activity);
    }
  }

}
