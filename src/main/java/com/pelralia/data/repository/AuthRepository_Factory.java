/*
 * Builds AuthRepository for Dagger from a PttApi provider and a SettingsRepository provider. Each
 * get resolves both at call time and forwards them to newInstance.
 */
package com.pelralia.data.repository;

import com.pelralia.network.PttApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<PttApi> apiProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AuthRepository_Factory(Provider<PttApi> apiProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(apiProvider.get(), settingsRepositoryProvider.get());
  }

  public static AuthRepository_Factory create(Provider<PttApi> apiProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AuthRepository_Factory(apiProvider, settingsRepositoryProvider);
  }

  /**
   * Offers a direct construction path for callers that already hold both dependencies. The two
   * values reach the AuthRepository constructor unchanged and in this order.
   */
  public static AuthRepository newInstance(PttApi api, SettingsRepository settingsRepository) {
    return new AuthRepository(api, settingsRepository);
  }
}
