/*
 * Produces LoginViewModel instances from four providers: the auth and settings repositories, the
 * PttSessionManager and an Android Context. Construction only stores the providers; get pulls one
 * value from each and forwards them through newInstance to the view model's constructor. Each call
 * builds a new view model, while sharing of the dependencies themselves is left to the providers'
 * own scope.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.audio.PttSessionManager;
import com.pelralia.data.repository.AuthRepository;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PttSessionManager> sessionProvider;

  private final Provider<Context> contextProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> sessionProvider, Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments are evaluated left to right, so the auth repository is requested first and the
    // context last; a throwing provider stops the later ones from being asked.
    return newInstance(authRepositoryProvider.get(), settingsRepositoryProvider.get(), sessionProvider.get(), contextProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PttSessionManager> sessionProvider, Provider<Context> contextProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, settingsRepositoryProvider, sessionProvider, contextProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      SettingsRepository settingsRepository, PttSessionManager session, Context context) {
    return new LoginViewModel(authRepository, settingsRepository, session, context);
  }
}
