package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class LoginFocusPasswordAction(
    private val passwordFocusRequester: FocusRequester,
    private val focusedFieldDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Moves focus only from the id field (0) to password (1). Repeat calls do nothing.
        if (focusedField(focusedFieldDelegate) == 0) {
            setFocusedField(focusedFieldDelegate, 1)
            passwordFocusRequester.requestFocus()
        }
    }
}
