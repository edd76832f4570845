package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Inclusive removes the old Login entry along with everything above it.
 */
object LoginRoutePopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
