/*
 * Builds ChannelRepository for Dagger from a single PttApi provider, which get resolves on every
 * call before handing it to newInstance.
 */
package com.pelralia.data.repository;

import com.pelralia.network.PttApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
  private final Provider<PttApi> apiProvider;

  public ChannelRepository_Factory(Provider<PttApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ChannelRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ChannelRepository_Factory create(Provider<PttApi> apiProvider) {
    return new ChannelRepository_Factory(apiProvider);
  }

  /**
   * Builds the repository directly when a PttApi is already at hand.
   */
  public static ChannelRepository newInstance(PttApi api) {
    return new ChannelRepository(api);
  }
}
