/*
 * Moves keyboard focus back from the password field to the login id field, storing the new index
 * in the shared state before requesting focus.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class LoginFocusIdAction(
    private val idFocusRequester: FocusRequester,
    private val focusedFieldState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing unless the password field (1) is currently focused.
        if (focusedField(focusedFieldState) == 1) {
            setFocusedField(focusedFieldState, 0)
            idFocusRequester.requestFocus()
        }
    }
}
