/*
 * Assembles SettingsViewModel from five providers: the auth and settings repositories, the
 * PttSessionManager, a PttApi and an Android Context. The constructor and create only store the
 * providers; each get call resolves all five and passes them, in the view model's constructor
 * order, through newInstance. A new view model results from every call, while reuse of the
 * dependencies depends on the providers.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.audio.PttSessionManager;
import com.pelralia.data.repository.AuthRepository;
import com.pelralia.data.repository.SettingsRepository;
import com.pelralia.network.PttApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PttSessionManager> sessionProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PttApi> pttApiProvider;

  private final Provider<Context> contextProvider;

  /**
   * No null checks are made; a null provider fails only once get is called.
   */
  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PttSessionManager> sessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider, Provider<PttApi> pttApiProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.pttApiProvider = pttApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Evaluation runs left to right, auth first and context last; if one provider throws, later
    // ones are not asked and no view model is built.
    return newInstance(authRepositoryProvider.get(), sessionProvider.get(), settingsRepositoryProvider.get(), pttApiProvider.get(), contextProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PttSessionManager> sessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider, Provider<PttApi> pttApiProvider,
      Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, sessionProvider, settingsRepositoryProvider, pttApiProvider, contextProvider);
  }

  public static SettingsViewModel newInstance(AuthRepository authRepository,
      PttSessionManager session, SettingsRepository settingsRepository, PttApi pttApi,
      Context context) {
    return new SettingsViewModel(authRepository, session, settingsRepository, pttApi, context);
  }
}
