/*
 * Builds ChannelViewModel instances for Dagger from four providers: a PttSessionManager and the
 * settings, channel and auth repositories. The constructor or the static create method stores the
 * providers, and each get call pulls one value from every provider and passes them to newInstance,
 * which runs the view model's constructor. Nothing is cached here, so every get returns a new view
 * model.
 */
package com.pelralia.ui.viewmodels;

import com.pelralia.audio.PttSessionManager;
import com.pelralia.data.repository.AuthRepository;
import com.pelralia.data.repository.ChannelRepository;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelViewModel_Factory implements Factory<ChannelViewModel> {
  private final Provider<PttSessionManager> sessionProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public ChannelViewModel_Factory(Provider<PttSessionManager> sessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ChannelViewModel get() {
    // Providers are asked in argument order, session first, at call time rather than at
    // construction, so whether the dependencies are shared depends on how each provider is scoped.
    return newInstance(sessionProvider.get(), settingsRepositoryProvider.get(), channelRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static ChannelViewModel_Factory create(
      Provider<PttSessionManager> sessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ChannelViewModel_Factory(sessionProvider, settingsRepositoryProvider, channelRepositoryProvider, authRepositoryProvider);
  }

  public static ChannelViewModel newInstance(PttSessionManager session,
      SettingsRepository settingsRepository, ChannelRepository channelRepository,
      AuthRepository authRepository) {
    return new ChannelViewModel(session, settingsRepository, channelRepository, authRepository);
  }
}
