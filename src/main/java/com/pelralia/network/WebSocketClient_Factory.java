/*
 * Builds WebSocketClient for Dagger from four providers: an OkHttpClient, the SettingsRepository,
 * an AudioPlayer and the Context. create only stores them, and each get resolves all four at call
 * time and passes them to newInstance, which forwards them to the constructor in that order.
 * PttSessionManager_Factory takes a WebSocketClient provider, so this factory feeds session
 * construction.
 */
package com.pelralia.network;

import android.content.Context;

import com.pelralia.audio.AudioPlayer;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class WebSocketClient_Factory implements Factory<WebSocketClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AudioPlayer> audioPlayerProvider;

  private final Provider<Context> contextProvider;

  public WebSocketClient_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public WebSocketClient get() {
    // The four providers run left to right, so the OkHttpClient is resolved first. A failure in
    // any of them aborts the build before the constructor is reached.
    return newInstance(okHttpClientProvider.get(), settingsRepositoryProvider.get(), audioPlayerProvider.get(), contextProvider.get());
  }

  public static WebSocketClient_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AudioPlayer> audioPlayerProvider, Provider<Context> contextProvider) {
    return new WebSocketClient_Factory(okHttpClientProvider, settingsRepositoryProvider, audioPlayerProvider, contextProvider);
  }

  /**
   * Arguments are positional, so this parameter order must match the WebSocketClient constructor.
   */
  public static WebSocketClient newInstance(OkHttpClient okHttpClient,
      SettingsRepository settingsRepository, AudioPlayer audioPlayer, Context context) {
    return new WebSocketClient(okHttpClient, settingsRepository, audioPlayer, context);
  }
}
