/*
 * Exposes KeyModule.provide as a Dagger factory for CallSettingsViewModel's key string. create
 * returns one shared instance, built lazily by InstanceHolder on first access.
 */
package com.pelralia.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CallSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws instead of passing on a null key.
    return Preconditions.checkNotNullFromProvides(CallSettingsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CallSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
