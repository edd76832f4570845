/*
 * Builds an AudioPlayer for Dagger from a Context provider and a SettingsRepository provider.
 * create only stores the two providers, and get resolves both each time it is called before
 * passing them to newInstance.
 */
package com.pelralia.audio;

import android.content.Context;

import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioPlayer_Factory implements Factory<AudioPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AudioPlayer_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public AudioPlayer get() {
    // Both providers are read on every call rather than at construction. Whether repeated calls
    // see the same Context and repository depends on how those providers are scoped.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get());
  }

  public static AudioPlayer_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AudioPlayer_Factory(contextProvider, settingsRepositoryProvider);
  }

  /**
   * Offers a direct build that skips providers. Its arguments pass straight to the AudioPlayer
   * constructor in the same order.
   */
  public static AudioPlayer newInstance(Context context, SettingsRepository settingsRepository) {
    return new AudioPlayer(context, settingsRepository);
  }
}
