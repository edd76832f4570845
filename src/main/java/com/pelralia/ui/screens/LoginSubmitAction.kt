/*
 * Handles the submit key on the login form: from the id field it advances to the password field,
 * and otherwise it attempts a login.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.pelralia.ui.viewmodels.LoginViewModel

internal class LoginSubmitAction(
    private val passwordFocusRequester: FocusRequester,
    private val viewModel: LoginViewModel,
    private val onLoginSuccess: () -> Unit,
    private val focusedFieldState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // 0 = login id field, 1 = password field
        when (focusedField(focusedFieldState)) {
            0 -> {
                setFocusedField(focusedFieldState, 1)
                passwordFocusRequester.requestFocus()
            }
            else -> {
                // Any index other than 0 lands here; login runs only when both the id and the
                // password contain non-whitespace text, otherwise the press is ignored, and
                // onLoginSuccess is passed to the view model to call later.
                if (viewModel.loginId.isNotBlank() && viewModel.password.isNotBlank()) {
                    viewModel.login(onLoginSuccess)
                }
            }
        }
    }
}
