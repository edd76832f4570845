/*
 * Holds the registration form's fields as Compose state and registers through AuthRepository once
 * they pass validation. register() runs its checks in a fixed order and stops at the first failure
 * with a localized message. When all checks pass, it sets isLoading, clears the error and launches
 * the repository call, whose result fills either generatedLoginId or errorMessage.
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
class RegisterViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    var password by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var displayName by mutableStateOf("")
    var phone by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)

    /**
     * Null until a registration succeeds, then holds the returned user's login_id.
     */
    var generatedLoginId by mutableStateOf<String?>(null)

    fun register() {
        // isBlank also rejects whitespace-only input such as "   ".
        if (password.isBlank() || confirmPassword.isBlank() || displayName.isBlank() || phone.isBlank()) {
            errorMessage = context.getString(R.string.fill_all_fields)
            return
        }

        // Phone must be "04" followed by nine digits
        if (!phone.trim().matches(Regex("^04\\d{9}$"))) {
            errorMessage = context.getString(R.string.invalid_phone)
            return
        }

        // Length is taken untrimmed, so "ab " counts as 3 characters and passes.
        if (displayName.length !in 3..10) {
            errorMessage = context.getString(R.string.display_name_3_10)
            return
        }

        // Mismatch is checked before length, so "ab" against "abc" reports a mismatch rather than
        // a short password.
        if (password != confirmPassword) {
            errorMessage = context.getString(R.string.password_mismatch)
            return
        }

        if (password.length < 4) {
            errorMessage = context.getString(R.string.password_min_4)
            return
        }

        isLoading = true
        errorMessage = null

        viewModelScope.launch {
            // The phone is sent trimmed, the same value the pattern check matched.
            authRepository.register(password, displayName, phone.trim())
                .onSuccess { user ->
                    generatedLoginId = user.login_id
                    isLoading = false
                }
                .onFailure { e ->
                    errorMessage = e.message ?: context.getString(R.string.register_failed)
                    isLoading = false
                }
        }
    }
}
