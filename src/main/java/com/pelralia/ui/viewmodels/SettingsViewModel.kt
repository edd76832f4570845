/*
 * Backs a settings screen with Compose state. It loads the saved language once and mirrors the
 * current user's profile, showing each date as a slash-separated day. Choosing a language updates
 * the state, saves it in the background and applies the matching locale right away. Logout
 * disconnects the session and then the account before running the caller's callback. Feedback is
 * trimmed and posted, the result is shown with a toast, and a sending flag is raised for the
 * duration.
 */
package com.pelralia.ui.viewmodels

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.network.FeedbackRequest
import com.pelralia.network.PttApi
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val session: PttSessionManager,
    private val settingsRepository: SettingsRepository,
    private val pttApi: PttApi,
    @ApplicationContext private val context: Context
) : ViewModel() {

    var selectedLanguage by mutableStateOf("zh-rTW")
    var showLangDialog by mutableStateOf(false)

    // User info
    var userLoginId  by mutableStateOf("")
    var userName     by mutableStateOf("")
    var createdAt    by mutableStateOf("")
    var expiresAt    by mutableStateOf("")

    init {
        viewModelScope.launch {
            // Only the first emitted value is read, so later changes to the stored language are
            // not followed. A null or empty flow falls back to "zh-rTW".
            selectedLanguage = settingsRepository.language.firstOrNull() ?: "zh-rTW"
        }
        viewModelScope.launch {
            // Collects for the ViewModel's lifetime, and a null user resets every profile field to
            // empty text.
            authRepository.currentUser.collect { user ->
                userLoginId = user?.login_id  ?: ""
                userName    = user?.display_name ?: ""
                createdAt   = fmtDate(user?.created_at)
                expiresAt   = fmtDate(user?.expires_at)
            }
        }
    }

    private fun fmtDate(iso: String?): String {
        if (iso.isNullOrBlank()) return ""
        // Keeps the first ten characters and turns dashes into slashes, so "YYYY-MM-DDThh:mm"
        // becomes "YYYY/MM/DD". Strings shorter than ten characters are returned unchanged.
        return if (iso.length >= 10) iso.substring(0, 10).replace("-", "/") else iso
    }

    fun setLanguage(lang: String) {
        selectedLanguage = lang
        showLangDialog   = false
        viewModelScope.launch { settingsRepository.setLanguage(lang) }
        // Any code other than the three listed ones, including "zh-rTW", maps to Traditional
        // Chinese.
        val locale = when (lang) {
            "zh-rCN" -> Locale.SIMPLIFIED_CHINESE
            "en"     -> Locale.ENGLISH
            "es"     -> Locale("es")
            else     -> Locale.TRADITIONAL_CHINESE
        }
        Locale.setDefault(locale)
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.create(locale)
        )
    }

    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            // These steps run in sequence, so the callback fires only after both have returned. An
            // exception in either step skips the callback.
            session.disconnect()
            authRepository.logout()
            onLoggedOut()
        }
    }

    // Feedback
    var showFeedbackDialog by mutableStateOf(false)
    var feedbackText        by mutableStateOf("")
    var feedbackSending     by mutableStateOf(false)
    var feedbackStatus      by mutableStateOf("")

    fun submitFeedback() {
        val content = feedbackText.trim()
        // Blank or whitespace-only text sends nothing and leaves the sending flag untouched.
        if (content.isEmpty()) return
        viewModelScope.launch {
            feedbackSending = true
            try {
                val resp = pttApi.submitFeedback(FeedbackRequest(content))
                if (resp.isSuccessful) {
                    feedbackText = ""
                    showFeedbackDialog = false
                    android.widget.Toast.makeText(
                        context,
                        context.getString(com.pelralia.R.string.feedback_sent),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                } else {
                    android.widget.Toast.makeText(
                        context,
                        context.getString(com.pelralia.R.string.feedback_failed),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // A thrown exception gets the same failure toast as an unsuccessful response. In
                // both cases the text and dialog are kept so the user can retry.
                android.widget.Toast.makeText(
                    context,
                    context.getString(com.pelralia.R.string.feedback_failed),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
            // Cleared after any outcome, since every Exception is caught above.
            feedbackSending = false
        }
    }
}
