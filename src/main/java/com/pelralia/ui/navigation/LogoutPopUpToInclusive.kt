package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object LogoutPopUpToInclusive : (PopUpToBuilder) -> Unit {
    /**
     * Same rule as PopUpToInclusive: the Login target is popped too.
     */
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
