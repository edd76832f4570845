package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Same inclusive rule as the Login variant, kept as a separate object.
 */
object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    /**
     * Inclusive: the popUpTo target itself is also removed.
     */
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
