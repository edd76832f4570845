/*
 * Logs out in a fixed order: the NavViewModel session is disconnected, Login is navigated to with
 * LoginNavigateOptions, and logoutRequest is incremented.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController
import com.pelralia.ui.viewmodels.NavViewModel

internal class LogoutCallback(
    private val navViewModel: NavViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navViewModel.session.disconnect()
        navController.navigate(Screen.Login.route, LoginNavigateOptions)
        // This is a counter rather than a flag, so each logout produces a new value.
        logoutRequest++
    }
}
