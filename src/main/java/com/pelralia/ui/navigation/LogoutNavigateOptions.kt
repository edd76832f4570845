package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object LogoutNavigateOptions : (NavOptionsBuilder) -> Unit {
    /**
     * Pops through any Login entry before pushing a fresh Login.
     */
    override fun invoke(builder: NavOptionsBuilder) { builder.popUpTo(Screen.Login.route, LogoutPopUpToInclusive) }
}
