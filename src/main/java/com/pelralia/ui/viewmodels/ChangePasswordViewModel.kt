/*
 * Drives a two-step password change screen through Compose state: verifyPassword checks
 * currentPassword with AuthRepository and sets isPasswordVerified, then changePassword validates
 * the new entries locally and sends old and new passwords to the repository. Each call sets its
 * busy flag and clears errorMessage before launching in viewModelScope, and clears the flag on
 * both success and failure. User-facing text comes from string resources via the application
 * Context.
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
class ChangePasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    // شیوه‌های فاز ۱: تائید رمز فعلی
    var currentPassword by mutableStateOf("")
    /**
     * Becomes true only after a successful verifyPassword and returns to false after a successful
     * change.
     */
    var isPasswordVerified by mutableStateOf(false)
    var isVerifyingPassword by mutableStateOf(false)

    // شیوه‌های فاز ۲: تغییر رمز
    var newPassword by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var isChangingPassword by mutableStateOf(false)

    // پیام‌ها و خطاها
    var errorMessage by mutableStateOf<String?>(null)
    var successMessage by mutableStateOf<String?>(null)

    /**
     * فاز ۱: بررسی صحت رمز عبور فعلی
     */
    fun verifyPassword() {
        // Only an empty string is rejected here; whitespace-only input still goes to the
        // repository.
        if (currentPassword.isEmpty()) {
            errorMessage = context.getString(R.string.fill_all_fields)
            return
        }

        isVerifyingPassword = true
        errorMessage = null



        // Any failure from the repository shows the same incorrect-password message, whatever its
        // cause.
        viewModelScope.launch {
            val verifyResult = authRepository.verifyPassword(currentPassword)

            verifyResult
                .onSuccess {
                    isPasswordVerified = true
                    errorMessage = null
                    isVerifyingPassword = false
                }
                .onFailure {
                    errorMessage = context.getString(R.string.password_incorrect)
                    isVerifyingPassword = false
                }
        }
    }

    /**
     * فاز ۲: تغییر رمز عبور جدید
     */
    fun changePassword() {
        // Checks stop at the first failure, so empty fields report fill_all_fields even when the
        // two entries also differ.
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            errorMessage = context.getString(R.string.fill_all_fields)
            return
        }

        if (newPassword != confirmPassword) {
            errorMessage = context.getString(R.string.password_mismatch)
            return
        }

        // "abc" in both fields passes the match check but stops here; "abcd" passes.
        if (newPassword.length < 4) {
            errorMessage = context.getString(R.string.password_min_4)
            return
        }

        isChangingPassword = true
        errorMessage = null



        viewModelScope.launch {
            // The already verified currentPassword is sent again alongside the new one.
            val result = authRepository.changePassword(currentPassword, newPassword)

            result
                .onSuccess {
                    successMessage = context.getString(R.string.password_changed)
                    // Clearing the flag and all three fields returns the screen to phase one,
                    // while successMessage stays set.
                    isPasswordVerified = false
                    currentPassword = ""
                    newPassword = ""
                    confirmPassword = ""
                    isChangingPassword = false
                }
                .onFailure { exception ->
                    errorMessage = exception.message ?: context.getString(R.string.change_failed)
                    // On failure the typed passwords are kept, and the exception's own message is
                    // preferred over change_failed.
                    isChangingPassword = false
                }
        }
    }
}
