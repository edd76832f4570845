/*
 * Registers ChannelViewModel with Hilt's view model lookup: BindsModule puts the injected instance
 * into a map of ViewModel keyed by its fully qualified class name, and KeyModule adds that same
 * name to the key set.
 */
package com.pelralia.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChannelViewModel_HiltModules {
  private ChannelViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.pelralia.ui.viewmodels.ChannelViewModel")
    public abstract ViewModel binds(ChannelViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds exactly, or the key set and the map will disagree.
      return "com.pelralia.ui.viewmodels.ChannelViewModel";
    }
  }
}
