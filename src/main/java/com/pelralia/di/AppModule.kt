/*
 * Provides the singleton network stack as a chain: an OkHttpClient carrying AuthInterceptor, then
 * a Retrofit built on that client with BuildConfig.SERVER_URL and Gson conversion, then PttApi
 * created from that Retrofit. Every API call therefore passes through the interceptor.
 */
package com.pelralia.di

import com.pelralia.BuildConfig
import com.pelralia.network.AuthInterceptor
import com.pelralia.network.PttApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    // One client for REST and the WebSocket, so both carry the saved token.
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so SERVER_URL must end with one.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(BuildConfig.SERVER_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    fun providePttApi(retrofit: Retrofit): PttApi = retrofit.create(PttApi::class.java)
}
