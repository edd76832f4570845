package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Shared by every popUpTo that removes its target too.
 */
object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    /**
     * Inclusive: the popUpTo target itself is also removed.
     */
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
