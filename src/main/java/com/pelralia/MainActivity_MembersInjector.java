/*
 * Fills MainActivity's injected fields. The constructor stores three providers, and injectMembers
 * asks each provider for a value and writes it into the audio player, settings repository and PTT
 * session manager fields, in that order.
 */
package com.pelralia;

import com.pelralia.audio.AudioPlayer;
import com.pelralia.audio.PttSessionManager;
import com.pelralia.data.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // Each provider is asked again on every injectMembers call, so whether the activity gets a
  // shared or a fresh object depends on how that binding is scoped, not on this class.
  private final Provider<AudioPlayer> audioPlayerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PttSessionManager> pttSessionManagerProvider;

  public MainActivity_MembersInjector(Provider<AudioPlayer> audioPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> pttSessionManagerProvider) {
    this.audioPlayerProvider = audioPlayerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.pttSessionManagerProvider = pttSessionManagerProvider;
  }

  // Static factory that the component uses; it does the same as calling the constructor with the
  // three providers.
  public static MembersInjector<MainActivity> create(Provider<AudioPlayer> audioPlayerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> pttSessionManagerProvider) {
    return new MainActivity_MembersInjector(audioPlayerProvider, settingsRepositoryProvider, pttSessionManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectAudioPlayer(instance, audioPlayerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectPttSessionManager(instance, pttSessionManagerProvider.get());
  }

  // The static setters assign a single field from a value already in hand, with no provider
  // involved. Because they write the fields directly, those MainActivity fields cannot be private.
  public static void injectAudioPlayer(MainActivity instance, AudioPlayer audioPlayer) {
    instance.audioPlayer = audioPlayer;
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectPttSessionManager(MainActivity instance,
      PttSessionManager pttSessionManager) {
    instance.pttSessionManager = pttSessionManager;
  }
}
