/*
 * Wraps KeyModule.provide as a Dagger factory for AutoLoginViewModel's key string. create always
 * returns one shared instance, which InstanceHolder builds on first use.
 */
package com.pelralia.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AutoLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AutoLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws at once if provide ever returns null.
    return Preconditions.checkNotNullFromProvides(AutoLoginViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AutoLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AutoLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
