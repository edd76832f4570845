/*
 * Creates NavViewModel from a PttSessionManager and a NetworkMonitor. get asks each stored
 * provider for a value, session first, and passes both to newInstance, which calls the
 * constructor; nothing is cached, so each call returns a new view model.
 */
package com.pelralia.ui.viewmodels;

import com.pelralia.audio.PttSessionManager;
import com.pelralia.network.NetworkMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavViewModel_Factory implements Factory<NavViewModel> {
  private final Provider<PttSessionManager> sessionProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public NavViewModel_Factory(Provider<PttSessionManager> sessionProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.sessionProvider = sessionProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public NavViewModel get() {
    return newInstance(sessionProvider.get(), networkMonitorProvider.get());
  }

  /**
   * Gives the same result as the constructor; being static, it lets callers build the factory from
   * providers alone.
   */
  public static NavViewModel_Factory create(Provider<PttSessionManager> sessionProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new NavViewModel_Factory(sessionProvider, networkMonitorProvider);
  }

  public static NavViewModel newInstance(PttSessionManager session,
      NetworkMonitor networkMonitor) {
    return new NavViewModel(session, networkMonitor);
  }
}
