/*
 * Holds the login screen's state as Compose-observable fields and drives sign-in. Startup restores
 * the saved language and, when "remember me" was stored as true, the saved ID and password.
 * setLanguage stores the choice and switches the app locale at once. login checks the fields,
 * disconnects the PTT session, then calls AuthRepository. On success it clears the forced-logout
 * flag, saves or clears credentials, and calls back; on failure it shows the error message.
 */
package com.pelralia.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.R
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.network.AuthInterceptor
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val session: PttSessionManager,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    // 頁面的帳號、密碼欄位
    var loginId by mutableStateOf("")
    var password by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)
    // 預設語言 zh-rTW（繁體中文）
    var selectedLanguage by mutableStateOf("zh-rTW")
    var rememberMe by mutableStateOf(false)

    init {
        // 啟動時從設定取出上次儲存的語言設定
        viewModelScope.launch {
            // Only the first emitted value is read, so later changes to the stored language are
            // not followed; an empty flow or a null value falls back to zh-rTW.
            selectedLanguage = settingsRepository.language.firstOrNull() ?: "zh-rTW"
        }
        // 若上次已勾選「記住登入資訊」，自動填入帳號密碼
        viewModelScope.launch {
            rememberMe = settingsRepository.rememberMe.firstOrNull() ?: false
            // The ID and password are read only when the stored flag is true, so unchecked users
            // start with empty fields.
            if (rememberMe) {
                loginId = settingsRepository.savedLoginId.firstOrNull() ?: ""
                password = settingsRepository.savedPassword.firstOrNull() ?: ""
            }
        }
    }

    // 使用者切換語言時：更新狀態 + 存入設定 + 立即切換 App 語言
    fun setLanguage(lang: String) {
        selectedLanguage = lang
        viewModelScope.launch { settingsRepository.setLanguage(lang) }

        // Any code not listed, including zh-rTW, maps to Traditional Chinese; for example "es"
        // gives Locale("es").
        val locale = when (lang) {
            "zh-rCN" -> java.util.Locale.SIMPLIFIED_CHINESE
            "en"     -> java.util.Locale.ENGLISH
            "es"     -> java.util.Locale("es")
            else     -> java.util.Locale.TRADITIONAL_CHINESE
        }
        // 更新全域預設語系
        java.util.Locale.setDefault(locale)
        // 透過 AppCompat 套用新語言
        androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(
            androidx.core.os.LocaleListCompat.create(locale)
        )
    }

    fun login(onSuccess: () -> Unit) {
        // 若帳號或密碼為空，顯示錯誤提示
        if (loginId.isBlank() || password.isBlank()) {
            // isBlank means fields holding only spaces count as empty; returning here skips the
            // coroutine, so isLoading never turns on.
            errorMessage = context.getString(R.string.fill_all_fields)
            return
        }
        viewModelScope.launch {
            isLoading = true
            errorMessage = null

            // 登入前先確保 PTT session 完整清除
            session.disconnect()

            // The ID is trimmed but the password is sent exactly as typed.
            authRepository.login(loginId.trim(), password).fold(
                onSuccess = {
                    AuthInterceptor.forceLogoutEvent.value = false
                    // 使用者登入成功；依「記住登入資訊」與否分別儲存或清除帳密
                    if (rememberMe) {
                        settingsRepository.saveCredentials(loginId.trim(), password)
                        settingsRepository.setRememberMe(true)
                    } else {
                        settingsRepository.clearCredentials()
                        settingsRepository.setRememberMe(false)
                    }
                    onSuccess()
                },
                onFailure = { errorMessage = it.message },
            )
            // This runs after either fold branch, and after onSuccess() has already run.
            isLoading = false
        }
    }
}
