/*
 * Builds AutoLoginViewModel for Dagger from an AuthRepository provider and a SettingsRepository
 * provider. Each get resolves both at call time and forwards them to newInstance.
 * AuthRepository_Factory also pulls a SettingsRepository, so the view model and its repository
 * each get theirs from a separate provider call. Hilt finds this view model through the key
 * registered in AutoLoginViewModel_HiltModules.
 */
package com.pelralia.ui.viewmodels;

import com.pelralia.data.repository.AuthRepository;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoLoginViewModel_Factory implements Factory<AutoLoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AutoLoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public AutoLoginViewModel get() {
    return newInstance(authRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static AutoLoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AutoLoginViewModel_Factory(authRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * Arguments go to the AutoLoginViewModel constructor by position and unchanged.
   */
  public static AutoLoginViewModel newInstance(AuthRepository authRepository,
      SettingsRepository settingsRepository) {
    return new AutoLoginViewModel(authRepository, settingsRepository);
  }
}
