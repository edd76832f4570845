/*
 * Holds the Compose state for a screen that edits the local display name. On creation it loads the
 * stored name into currentName, falling back to a default string. save() checks the trimmed
 * newName, stores it locally and, if a user is signed in, also stores it as that user's nickname.
 * The UI reads isLoading, errorMessage, successMessage and saved to show progress and results.
 */
package com.pelralia.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelralia.R
import com.pelralia.data.repository.AuthRepository
import com.pelralia.data.repository.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class EditDisplayNameViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    var currentName by mutableStateOf("")

    var newName by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)
    var successMessage by mutableStateOf<String?>(null)
    var saved by mutableStateOf(false)

    init {
        viewModelScope.launch {
            // Only the first emitted value is used, and an empty flow or a null value falls back
            // to the default string resource.
            currentName = settingsRepository.localDisplayName
                .firstOrNull() ?: context.getString(R.string.default_display_name)
            newName = ""
        }
    }

    fun save() {
        val trimmed = newName.trim()
        // Length is checked after trimming, so "  Al  " becomes "Al" (2 characters) and is
        // rejected.
        if (trimmed.length < 3 || trimmed.length > 10) {
            errorMessage = context.getString(R.string.display_name_3_10)
            return
        }
        // The comparison is case-sensitive, so "alice" counts as a change from "Alice".
        if (trimmed == currentName) {
            errorMessage = context.getString(R.string.name_unchanged)
            return
        }

        isLoading = true
        errorMessage = null

        viewModelScope.launch {
            try {
                // The local name is written first, so if a later step throws, the local change
                // stays but currentName and saved are not updated.
                settingsRepository.setLocalDisplayName(trimmed)
                val userId = authRepository.currentUser.firstOrNull()?.id
                if (userId != null) {
                    settingsRepository.setNickname(userId, trimmed)
                }
                currentName = trimmed
                successMessage = context.getString(R.string.name_saved)
                saved = true
            } catch (e: Exception) {
                errorMessage = e.message ?: context.getString(R.string.change_failed)
            }
            isLoading = false
        }
    }
}
