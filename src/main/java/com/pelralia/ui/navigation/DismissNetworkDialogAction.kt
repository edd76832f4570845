/*
 * Callback that marks the network dialog as dismissed by setting the shared state to true.
 */
package com.pelralia.ui.navigation

import androidx.compose.runtime.MutableState

class DismissNetworkDialogAction(
    private val networkDialogDismissed: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        networkDialogDismissed.value = true
    }
}
