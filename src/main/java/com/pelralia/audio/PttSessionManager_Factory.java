/*
 * Supplies PttSessionManager to Dagger by holding six providers, one for each constructor
 * argument. create wraps them once, and each get resolves all six at call time and hands the
 * values to newInstance. The AudioPlayer and WebSocketClient it pulls come from bindings that
 * other factories in this document also use, so the session sits at the top of that chain.
 */
package com.pelralia.audio;

import android.content.Context;

import com.pelralia.data.repository.SettingsRepository;
import com.pelralia.network.PttApi;
import com.pelralia.network.WebSocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PttSessionManager_Factory implements Factory<PttSessionManager> {
  private final Provider<Context> contextProvider;

  private final Provider<WebSocketClient> webSocketClientProvider;

  /**
   * WebSocketClient_Factory also asks for an AudioPlayer. Whether the session and its socket
   * client hold the same player depends on how that binding is scoped.
   */
  private final Provider<AudioPlayer> audioPlayerProvider;

  private final Provider<AudioRecorder> audioRecorderProvider;

  private final Provider<PttApi> pttApiProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public PttSessionManager_Factory(Provider<Context> contextProvider,
      Provider<WebSocketClient> webSocketClientProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<AudioRecorder> audioRecorderProvider,
      Provider<PttApi> pttApiProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.webSocketClientProvider = webSocketClientProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.audioRecorderProvider = audioRecorderProvider;
    this.pttApiProvider = pttApiProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public PttSessionManager get() {
    // The providers are resolved left to right in argument order. If any provider throws, the
    // build stops before the PttSessionManager constructor runs.
    return newInstance(contextProvider.get(), webSocketClientProvider.get(), audioPlayerProvider.get(), audioRecorderProvider.get(), pttApiProvider.get(), settingsRepositoryProvider.get());
  }

  public static PttSessionManager_Factory create(Provider<Context> contextProvider,
      Provider<WebSocketClient> webSocketClientProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<AudioRecorder> audioRecorderProvider,
      Provider<PttApi> pttApiProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    return new PttSessionManager_Factory(contextProvider, webSocketClientProvider, audioPlayerProvider, audioRecorderProvider, pttApiProvider, settingsRepositoryProvider);
  }

  /**
   * Arguments are passed by position, so this parameter order must match the PttSessionManager
   * constructor exactly.
   */
  public static PttSessionManager newInstance(Context context, WebSocketClient webSocketClient,
      AudioPlayer audioPlayer, AudioRecorder audioRecorder, PttApi pttApi,
      SettingsRepository settingsRepository) {
    return new PttSessionManager(context, webSocketClient, audioPlayer, audioRecorder, pttApi, settingsRepository);
  }
}
