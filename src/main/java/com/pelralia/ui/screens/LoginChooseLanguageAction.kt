package com.pelralia.ui.screens

import androidx.compose.runtime.MutableState
import com.pelralia.ui.viewmodels.LoginViewModel

internal class LoginChooseLanguageAction(
    private val viewModel: LoginViewModel,
    private val code: String,
    private val showLangDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Same two steps as LoginSelectLanguageAction: set the language, then hide the choice.
        viewModel.setLanguage(code)
        setShowLanguage(showLangDelegate, false)
    }
}
