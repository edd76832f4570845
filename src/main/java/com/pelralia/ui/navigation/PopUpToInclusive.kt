package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : PopUpToBuilder.() -> Unit {
    /**
     * Inclusive: the popUpTo target itself is also removed.
     */
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
