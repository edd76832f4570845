/*
 * Options for navigating to Login: the back stack is popped up to the existing Login entry, and
 * that entry is removed too.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object LoginNavigateOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) { builder.popUpTo(Screen.Login.route, PopUpToInclusive) }
}
