/*
 * Dagger factory for HistoryStore: the component calls get, which asks the context provider and
 * builds a store.
 */
package com.elrinex.ambrowser.browser.history;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryStoreFactory implements Factory<HistoryStore> {
  private final Provider<Context> contextProvider;

  public HistoryStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HistoryStore get() {
    // Builds a new store on every call; any single shared instance comes from scoping outside this
    // factory.
    return new HistoryStore(contextProvider.get());
  }

  public static Factory<HistoryStore> create(Provider<Context> contextProvider) {
    return new HistoryStoreFactory(contextProvider);
  }
}
