package com.pelralia.ui.navigation

/**
 * A shared callback with no state. Every call sets activeMainTab to 1, the channels tab.
 */
internal object NavGraphSelectChannelsTab : () -> Unit {
    override fun invoke() {
        activeMainTab = 1
    }
}
