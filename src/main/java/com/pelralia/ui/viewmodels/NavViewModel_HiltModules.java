/*
 * Adds NavViewModel to Hilt's map of view models keyed by class name, and lists that same name in
 * the matching key set.
 */
package com.pelralia.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NavViewModel_HiltModules {
  private NavViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry's key is this StringKey string; the instance itself comes from NavViewModel's
     * own binding.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.pelralia.ui.viewmodels.NavViewModel")
    public abstract ViewModel binds(NavViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay equal to the StringKey on binds.
      return "com.pelralia.ui.viewmodels.NavViewModel";
    }
  }
}
