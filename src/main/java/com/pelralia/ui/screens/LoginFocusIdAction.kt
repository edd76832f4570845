package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class LoginFocusIdAction(
    private val idFocusRequester: FocusRequester,
    private val focusedFieldDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Acts only when the password field (1) has focus; otherwise nothing changes.
        if (focusedField(focusedFieldDelegate) == 1) {
            setFocusedField(focusedFieldDelegate, 0)
            idFocusRequester.requestFocus()
        }
    }
}
