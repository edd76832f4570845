/*
 * Closes the login screen's language picker by setting the shared show flag to false.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginHideLanguageAction(
    private val showLanguageState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowLanguage(showLanguageState, false)
    }
}
