/*
 * Registers RegisterViewModel for Hilt: BindsModule maps the fully qualified class name to the
 * instance typed as ViewModel, and KeyModule puts the same name into the key set.
 */
package com.pelralia.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.pelralia.ui.viewmodels.RegisterViewModel")
    public abstract ViewModel binds(RegisterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Any change here must be mirrored in the StringKey on binds, or the key set will name an
      // entry that is not in the map.
      return "com.pelralia.ui.viewmodels.RegisterViewModel";
    }
  }
}
