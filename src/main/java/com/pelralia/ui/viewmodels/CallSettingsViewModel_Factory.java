/*
 * Builds CallSettingsViewModel for Dagger from three providers: SettingsRepository, AudioPlayer
 * and Context. create only stores them, and get resolves each at call time, left to right, and
 * passes the values to newInstance, whose argument order matches the constructor. The same
 * AudioPlayer binding also feeds WebSocketClient_Factory and PttSessionManager_Factory.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.audio.AudioPlayer;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallSettingsViewModel_Factory implements Factory<CallSettingsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Whether this view model and the PttSessionManager share one player depends on how the
   * AudioPlayer binding is scoped.
   */
  private final Provider<AudioPlayer> audioPlayerProvider;

  private final Provider<Context> contextProvider;

  public CallSettingsViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<Context> contextProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CallSettingsViewModel get() {
    return newInstance(settingsRepositoryProvider.get(), audioPlayerProvider.get(), contextProvider.get());
  }

  public static CallSettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<Context> contextProvider) {
    return new CallSettingsViewModel_Factory(settingsRepositoryProvider, audioPlayerProvider, contextProvider);
  }

  /**
   * Offers a direct construction path. The parameter order must match the CallSettingsViewModel
   * constructor.
   */
  public static CallSettingsViewModel newInstance(SettingsRepository settingsRepository,
      AudioPlayer audioPlayer, Context context) {
    return new CallSettingsViewModel(settingsRepository, audioPlayer, context);
  }
}
