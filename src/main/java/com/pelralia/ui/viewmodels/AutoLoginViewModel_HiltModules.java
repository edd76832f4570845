/*
 * Registers AutoLoginViewModel with Hilt's view model lookup. BindsModule puts the view model into
 * the ViewModel map under its fully qualified class name, and KeyModule adds the same name to the
 * key set.
 */
package com.pelralia.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AutoLoginViewModel_HiltModules {
  private AutoLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string KeyModule returns must match exactly, or a lookup by name will
     * not find the binding.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.pelralia.ui.viewmodels.AutoLoginViewModel")
    public abstract ViewModel binds(AutoLoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.pelralia.ui.viewmodels.AutoLoginViewModel";
    }
  }
}
