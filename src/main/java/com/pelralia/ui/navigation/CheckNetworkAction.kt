/*
 * Wraps the network monitor's immediate check as a no-argument callback for UI use.
 */
package com.pelralia.ui.navigation

import com.pelralia.ui.viewmodels.NavViewModel

class CheckNetworkAction(
    private val navViewModel: NavViewModel
) : () -> Unit {
    override fun invoke() {
        navViewModel.networkMonitor.checkNow()
    }
}
