/*
 * Runs an automatic login with the credentials saved in SettingsRepository and exposes its
 * progress as Compose-observable state. start() launches one coroutine that reads the saved ID and
 * password once, then calls AuthRepository.login in a loop, waiting longer after each failure,
 * until a success sets loggedIn and isDone. endSession() stops that coroutine from outside and can
 * also clear the saved password. isLoggingIn is the guard against two loops running at once, so
 * every path that ends a run must reset it.
 */
package com.pelralia.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.network.AuthInterceptor
import com.pelralia.ui.navigation.activeMainTab
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class AutoLoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    var isLoggingIn by mutableStateOf(false)
        private set

    var error: String? by mutableStateOf(null)
        private set

    var isDone by mutableStateOf(false)
        private set

    var loggedIn by mutableStateOf(false)
        private set

    private var loginJob: Job? = null

    fun start() {
        // Without this guard a second call would overwrite loginJob and leave the earlier loop
        // running where endSession could no longer cancel it.
        if (isLoggingIn) return
        isLoggingIn = true
        error = null
        isDone = false
        loggedIn = false

        loginJob = viewModelScope.launch {
            // firstOrNull takes only the current value and stops collecting, so credentials
            // changed later do not reach this run.
            val loginId = settingsRepository.savedLoginId.firstOrNull()
            val password = settingsRepository.savedPassword.firstOrNull()
            // A missing or blank credential ends the run at once with isDone true, loggedIn false
            // and no error, which lets observers tell "nothing saved" apart from a success.
            if (loginId.isNullOrBlank()) {
                isDone = true
                isLoggingIn = false
                return@launch
            }
            if (password.isNullOrBlank()) {
                isDone = true
                isLoggingIn = false
                return@launch
            }

            var attempt = 0
            // Retries without limit until a login succeeds or endSession cancels the run, which
            // also ends a request or delay already under way.
            while (true) {
                if (isDone) break
                val result = authRepository.login(loginId, password)
                result
                    .onSuccess {
                        AuthInterceptor.onLoginSuccess()
                        activeMainTab = 1
                        loggedIn = true
                        isDone = true
                    }
                    .onFailure { e ->
                        error = e.message
                    }
                // A failure leaves isDone false, so the loop waits and retries; after a success
                // isDone is true and the loop exits.
                if (!isDone) {
                    // Exponential backoff: 5s, 10s, 20s, 40s, then capped at 60s
                    delay(((1L shl attempt.coerceAtMost(4)) * 5000L).coerceAtMost(60000L))
                    attempt++
                } else {
                    break
                }
            }
            // Reached only when a success ends the loop; a cancelled run never gets here, which is
            // why endSession clears isLoggingIn itself.
            isLoggingIn = false
        }
    }

    /**
     * The running loop is cancelled, and the start() guard is released, so a later start() runs
     * alone.
     */
    fun endSession(clearPassword: Boolean) {
        loginJob?.cancel()
        isDone = true
        isLoggingIn = false
        if (clearPassword) {
            // The password is cleared in its own coroutine, so cancelling loginJob does not stop
            // it.
            viewModelScope.launch {
                settingsRepository.clearSavedPassword()
            }
        }
    }
}
