/*
 * Builds AuthInterceptor for Dagger from a SettingsRepository provider. get resolves the provider
 * on each call and newInstance passes the repository to the constructor.
 */
package com.pelralia.network;

import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AuthInterceptor_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  /**
   * create only wraps the provider. Nothing is resolved until get is called, so building this
   * factory never touches SettingsRepository.
   */
  public static AuthInterceptor_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AuthInterceptor_Factory(settingsRepositoryProvider);
  }

  public static AuthInterceptor newInstance(SettingsRepository settingsRepository) {
    return new AuthInterceptor(settingsRepository);
  }
}
