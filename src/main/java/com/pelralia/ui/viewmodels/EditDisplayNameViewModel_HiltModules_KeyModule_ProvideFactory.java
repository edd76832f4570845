/*
 * Exposes the EditDisplayNameViewModel key string as a Dagger factory; the class holds no state,
 * so one instance serves every caller.
 */
package com.pelralia.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditDisplayNameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditDisplayNameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always returns the same object, built the first time InstanceHolder is initialized.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module method raises NullPointerException here instead of entering the key
    // set.
    return Preconditions.checkNotNullFromProvides(EditDisplayNameViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditDisplayNameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditDisplayNameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
