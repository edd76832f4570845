/*
 * Constructs ForgotPasswordViewModel from an AuthRepository and a Context. The stored providers
 * are read only when get runs, which calls each once, auth first, and passes the results to
 * newInstance; no instance is cached, so repeated calls produce distinct view models.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ForgotPasswordViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    return newInstance(authRepositoryProvider.get(), contextProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    // Equivalent to calling the public constructor with the same two providers.
    return new ForgotPasswordViewModel_Factory(authRepositoryProvider, contextProvider);
  }

  public static ForgotPasswordViewModel newInstance(AuthRepository authRepository,
      Context context) {
    return new ForgotPasswordViewModel(authRepository, context);
  }
}
