/*
 * Navigation options that clear the back stack up to and including login, so back cannot return
 * there.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

/** 導航時將堆疊彈出至登入頁（含登入頁本身）。 */
internal object NavGraphLoginNavigate : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigateOptions: NavOptionsBuilder) {
        navigateOptions.popUpTo(Screen.Login.route) { inclusive = true }
    }
}
