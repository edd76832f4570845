/*
 * Drives a password-reset request screen. requestReset() rejects a blank phone number, then clears
 * earlier messages, sets isLoading and calls the repository with the trimmed number. It turns the
 * result into either a success or a failure string.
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
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    var phone by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)
    var successMessage by mutableStateOf<String?>(null)

    fun requestReset() {
        // isBlank also rejects input made only of spaces, such as "   ", which trimming would turn
        // into an empty string.
        if (phone.isBlank()) {
            errorMessage = context.getString(R.string.fill_all_fields)
            return
        }
        isLoading = true
        errorMessage = null
        successMessage = null
        viewModelScope.launch {
            authRepository.forgotPassword(phone.trim())
                .onSuccess {
                    successMessage = context.getString(R.string.password_reset_requested)
                    isLoading = false
                }
                .onFailure {
                    // The failure's own exception is ignored, so every failure shows the same
                    // fixed message.
                    errorMessage = context.getString(R.string.password_reset_failed)
                    isLoading = false
                }
        }
    }
}
