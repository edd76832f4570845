/*
 * Moves keyboard focus forward from the login id field to the password field, recording index 1 in
 * the shared state before requesting focus.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class LoginFocusPasswordAction(
    private val passwordFocusRequester: FocusRequester,
    private val focusedFieldState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // A no-op whenever any field other than the id field (0) is current.
        if (focusedField(focusedFieldState) == 0) {
            setFocusedField(focusedFieldState, 1)
            passwordFocusRequester.requestFocus()
        }
    }
}
