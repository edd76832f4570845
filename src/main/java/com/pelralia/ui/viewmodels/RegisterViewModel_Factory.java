/*
 * Builds RegisterViewModel from an AuthRepository and a Context. Both providers are stored as
 * given, and get reads them in that order each time it is called and passes the values to
 * newInstance, so each call yields a new view model.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public RegisterViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RegisterViewModel get() {
    return newInstance(authRepositoryProvider.get(), contextProvider.get());
  }

  public static RegisterViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new RegisterViewModel_Factory(authRepositoryProvider, contextProvider);
  }

  /**
   * Lets code that already holds both dependencies create the view model without going through a
   * provider.
   */
  public static RegisterViewModel newInstance(AuthRepository authRepository, Context context) {
    return new RegisterViewModel(authRepository, context);
  }
}
