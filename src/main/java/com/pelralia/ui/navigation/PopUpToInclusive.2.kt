package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Same inclusive rule as the Login variant, kept as a separate object.
 */
object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
