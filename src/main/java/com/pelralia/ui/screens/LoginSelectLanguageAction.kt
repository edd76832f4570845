/*
 * Applies the chosen language code through the view model and then closes the language picker, so
 * a single tap both selects and dismisses.
 */
package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import com.pelralia.ui.viewmodels.LoginViewModel

internal class LoginSelectLanguageAction(
    private val viewModel: LoginViewModel,
    private val code: String,
    private val showLanguageState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setLanguage(code)
        setShowLanguage(showLanguageState, false)
    }
}
