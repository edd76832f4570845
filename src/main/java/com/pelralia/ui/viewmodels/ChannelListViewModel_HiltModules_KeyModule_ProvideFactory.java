/*
 * Wraps KeyModule.provide as a Dagger factory for ChannelListViewModel's key string. create always
 * returns one shared instance, which InstanceHolder builds on first use.
 */
package com.pelralia.ui.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChannelListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChannelListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide ever returns null.
    return Preconditions.checkNotNullFromProvides(ChannelListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ChannelListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
