package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Pops to id 0, inclusive, clearing the stack for the next route.
 */
object PopUpToNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0, PopUpToInclusive)
    }
}
