/*
 * Builds ChannelListViewModel for Dagger from five providers: ChannelRepository, PttApi,
 * SettingsRepository, PttSessionManager and Context. create only stores the providers, and each
 * get resolves all five in order and forwards them to newInstance. The view model takes PttApi
 * both directly and through ChannelRepository, whose factory pulls its own PttApi, so the API
 * reaches it by two routes.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.audio.PttSessionManager;
import com.pelralia.data.repository.ChannelRepository;
import com.pelralia.data.repository.SettingsRepository;
import com.pelralia.network.PttApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelListViewModel_Factory implements Factory<ChannelListViewModel> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<PttApi> pttApiProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Resolving this provider may in turn run PttSessionManager_Factory, which pulls six
   * dependencies of its own, including a WebSocketClient.
   */
  private final Provider<PttSessionManager> sessionProvider;

  private final Provider<Context> contextProvider;

  public ChannelListViewModel_Factory(Provider<ChannelRepository> channelRepositoryProvider,
      Provider<PttApi> pttApiProvider, Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> sessionProvider, Provider<Context> contextProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.pttApiProvider = pttApiProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChannelListViewModel get() {
    // If any of the five providers throws, the build stops before the constructor runs. Later
    // providers are then never resolved.
    return newInstance(channelRepositoryProvider.get(), pttApiProvider.get(), settingsRepositoryProvider.get(), sessionProvider.get(), contextProvider.get());
  }

  public static ChannelListViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider, Provider<PttApi> pttApiProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> sessionProvider, Provider<Context> contextProvider) {
    return new ChannelListViewModel_Factory(channelRepositoryProvider, pttApiProvider, settingsRepositoryProvider, sessionProvider, contextProvider);
  }

  /**
   * Arguments are positional and must match the ChannelListViewModel constructor order.
   */
  public static ChannelListViewModel newInstance(ChannelRepository channelRepository, PttApi pttApi,
      SettingsRepository settingsRepository, PttSessionManager session, Context context) {
    return new ChannelListViewModel(channelRepository, pttApi, settingsRepository, session, context);
  }
}
