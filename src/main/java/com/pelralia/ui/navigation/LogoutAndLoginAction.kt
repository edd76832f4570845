/*
 * Callback that clears the kicked message, disconnects the session and navigates to Login.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController
import com.pelralia.ui.viewmodels.AutoLoginViewModel
import com.pelralia.ui.viewmodels.NavViewModel

class LogoutAndLoginAction(
    private val navViewModel: NavViewModel,
    private val autoLoginViewModel: AutoLoginViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // kickedMessage is reset before the session is disconnected.
        navViewModel.kickedMessage = null
        navViewModel.session.disconnect()
        // Unlike LoginRedirectCollector, this pops only back to an existing Login entry rather
        // than to id 0.
        navController.navigate(Screen.Login.route, LoginRouteSingleTopOptions)
    }
}
