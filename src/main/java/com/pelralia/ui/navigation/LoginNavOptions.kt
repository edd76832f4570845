/*
 * Navigation options that pop the back stack up to id 0, applying PopUpToInclusive.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

object LoginNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0, PopUpToInclusive)
    }
}
