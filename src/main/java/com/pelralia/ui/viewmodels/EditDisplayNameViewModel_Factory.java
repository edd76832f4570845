/*
 * Creates an EditDisplayNameViewModel from the settings repository, the auth repository and an
 * Android Context. The providers are kept unchanged from the constructor or create, and get
 * resolves all three afresh and hands them to newInstance, so each call yields a new view model.
 */
package com.pelralia.ui.viewmodels;

import android.content.Context;

import com.pelralia.data.repository.AuthRepository;
import com.pelralia.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditDisplayNameViewModel_Factory implements Factory<EditDisplayNameViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public EditDisplayNameViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EditDisplayNameViewModel get() {
    // Resolution order is settings, auth, then context; a provider that throws stops creation
    // before the view model's constructor runs.
    return newInstance(settingsRepositoryProvider.get(), authRepositoryProvider.get(), contextProvider.get());
  }

  public static EditDisplayNameViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new EditDisplayNameViewModel_Factory(settingsRepositoryProvider, authRepositoryProvider, contextProvider);
  }

  public static EditDisplayNameViewModel newInstance(SettingsRepository settingsRepository,
      AuthRepository authRepository, Context context) {
    // Lets callers that already hold the three dependencies build the view model without any
    // provider.
    return new EditDisplayNameViewModel(settingsRepository, authRepository, context);
  }
}
