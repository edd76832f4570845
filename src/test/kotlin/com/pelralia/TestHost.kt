package com.pelralia

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.pelralia.data.repository.SettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.StubBackend

/**
 * One replacement backend for the whole test run, on a free port; the app's server setting points
 * at it before any app class reads it.
 */
object TestBackend {
    val backend: StubBackend by lazy {
        StubBackend().also {
            it.start(0)
            System.setProperty("pelralia.server", it.url)
        }
    }
}

/**
 * Does the host's part before the app starts: a network with internet access, and settings left
 * over from an earlier test cleared (the app's DataStore outlives one test's Application).
 */
class HostRule : ExternalResource() {
    override fun before() {
        TestBackend.backend
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        runBlocking {
            SettingsRepository(app).apply {
                clearAuthToken(); clearCredentials(); clearUserInfo(); setRememberMe(false)
            }
        }
    }
}
