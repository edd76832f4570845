/*
 * Builds ChangePasswordViewModel for Dagger from an AuthRepository provider and a Context
 * provider. get resolves both on each call and forwards them to newInstance. The AuthRepository
 * comes from AuthRepository_Factory, which pulls its own PttApi and SettingsRepository.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ChangePasswordViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    return newInstance(authRepositoryProvider.get(), contextProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new ChangePasswordViewModel_Factory(authRepositoryProvider, contextProvider);
  }

  /**
   * Arguments pass straight to the ChangePasswordViewModel constructor in the same order.
   */
  public static ChangePasswordViewModel newInstance(AuthRepository authRepository, Context context) {
    return new ChangePasswordViewModel(authRepository, context);
  }
}
