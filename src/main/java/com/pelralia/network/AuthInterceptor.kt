package com.pelralia.network

import com.pelralia.data.repository.SettingsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the saved token as a Bearer header. A 401 on a request that carried a token raises
 * forceLogoutEvent once; a later login re-arms it.
 */
class AuthInterceptor @Inject constructor(
    private val settingsRepository: SettingsRepository
) : Interceptor {

    companion object {
        val forceLogoutEvent = MutableStateFlow(false)

        @Volatile private var armed = true

        fun onLoginSuccess() {
            armed = true
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = runBlocking { settingsRepository.authToken.firstOrNull() }
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        val response = chain.proceed(request)
        if (response.code == 401 && !token.isNullOrEmpty() && armed) {
            armed = false
            forceLogoutEvent.value = true
        }
        return response
    }
}
