/*
 * Turns AppModule's providePttApi into a Dagger factory. get resolves the Retrofit provider and
 * passes the result to the method on AppModule's shared INSTANCE.
 */
package com.pelralia.di;

import com.pelralia.network.PttApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvidePttApiFactory implements Factory<PttApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvidePttApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PttApi get() {
    return providePttApi(retrofitProvider.get());
  }

  public static AppModule_ProvidePttApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvidePttApiFactory(retrofitProvider);
  }

  public static PttApi providePttApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so get never yields a
    // null PttApi.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePttApi(retrofit));
  }
}
